package com.bravovio.horseman.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Puts a watermark image on photos (ID cards).
 */
public class WatermarkUtil {

    public static int dp2px(float dp) {
        return UIUtils.dip2px(dp);
    }

    /**
     * A copy of src with watermark drawn centred horizontally, paddingBottom dp above the bottom
     * edge. The watermark is shrunk to the photo's width when wider.
     */
    public static Bitmap createWaterMaskCenterBottom(Bitmap src, Bitmap watermark, int paddingBottom) {
        if (src == null) {
            return null;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark == null) {
            return result;
        }
        Bitmap mark = watermark;
        if (mark.getWidth() > result.getWidth()) {
            int height = Math.max(1, mark.getHeight() * result.getWidth() / mark.getWidth());
            mark = Bitmap.createScaledBitmap(mark, result.getWidth(), height, true);
        }
        Canvas canvas = new Canvas(result);
        float left = (result.getWidth() - mark.getWidth()) / 2f;
        float top = result.getHeight() - mark.getHeight() - dp2px(paddingBottom);
        canvas.drawBitmap(mark, left, Math.max(0, top), null);
        return result;
    }
}
