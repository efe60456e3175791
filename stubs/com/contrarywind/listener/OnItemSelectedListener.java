// Stand-in for the WheelView library's com.contrarywind.listener.OnItemSelectedListener (not served on Maven Central).
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
