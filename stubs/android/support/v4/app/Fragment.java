package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: arouter-compiler looks this type up while it
 * generates the route table, and ARouter's fragment routes would set its arguments. The app has
 * no fragment routes.
 */
public class Fragment {
    public void setArguments(android.os.Bundle args) {
    }
}
