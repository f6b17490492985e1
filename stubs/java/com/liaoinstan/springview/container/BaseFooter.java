/*
 * Stand-in for SpringView (liaoinstan, not served by any registry): base of a pull-up footer;
 * SpringView puts the view from getView() below its content and calls the drag callbacks.
 */
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseFooter implements SpringView.DragHandler {
}
