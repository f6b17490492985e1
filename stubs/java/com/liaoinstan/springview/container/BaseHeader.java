/*
 * Stand-in for SpringView (liaoinstan, not served by any registry): base of a pull-down header;
 * SpringView puts the view from getView() above its content and calls the drag callbacks.
 */
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHandler {
}
