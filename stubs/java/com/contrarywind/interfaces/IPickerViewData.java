/*
 * Stand-in for the contrarywind WheelView interfaces (not served by any registry): an item that
 * gives the text a picker wheel shows for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
