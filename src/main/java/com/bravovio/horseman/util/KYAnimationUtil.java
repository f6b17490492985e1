package com.bravovio.horseman.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the tab indicators and the drawer button; the view stays where the
 * animation ends.
 */
public class KYAnimationUtil {

    /**
     * Moves by pixels from (fromX, fromY) to (toX, toY) over duration ms, after startOffset ms.
     */
    public static Animation setTranslate(float fromX, float toX, float fromY, float toY, long duration, long startOffset) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Moves horizontally by fractions of the view's own width, e.g. 0 to -0.5 slides half its width
     * to the left.
     */
    public static Animation getXTranslateAnimation(float fromXRatio, float toXRatio, long duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXRatio, Animation.RELATIVE_TO_SELF, toXRatio,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
