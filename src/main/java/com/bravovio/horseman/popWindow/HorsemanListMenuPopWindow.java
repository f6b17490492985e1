package com.bravovio.horseman.popWindow;

import android.widget.PopupWindow;

/**
 * Menu popup of the rider list. The main screen only keeps a field of this type; nothing builds
 * or shows one.
 */
public class HorsemanListMenuPopWindow extends PopupWindow {
}
