// Stand-in for the WheelView library's com.contrarywind.adapter.WheelAdapter (not served on Maven Central).
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
