package harmony.java.awt;

/**
 * Stand-in for the AWT port's Color (origin not served): a packed ARGB colour with the constants
 * the pen menu picks from.
 */
public class Color {

    public static final Color black = new Color(0, 0, 0);
    public static final Color RED = new Color(255, 0, 0);
    public static final Color GREEN = new Color(0, 255, 0);
    public static final Color BLUE = new Color(0, 0, 255);
    public static final Color YELLOW = new Color(255, 255, 0);

    private final int value;

    public Color(int r, int g, int b) {
        value = 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    public int getRGB() {
        return value;
    }
}
