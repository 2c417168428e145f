/*
 * Stand-in for the WheelView library (com.contrarywind:wheelview, not served).
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
