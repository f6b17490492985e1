package com.bravovio.horseman.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * null or "" (no trimming).
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Amount with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatPrice(double price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A virtual (relay) number carries an extension after a separator, e.g. "13800138000_1234" or
     * "13800138000,1234".
     */
    public static boolean isVirtualPhone(String phone) {
        if (isBlank(phone)) {
            return false;
        }
        return phone.contains("_") || phone.contains(",") || phone.contains("#") || phone.contains("转");
    }

    /**
     * Number to dial: an extension separator becomes "," (a dial pause), spaces and dashes go.
     */
    public static String getPhoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.trim().replace(" ", "").replace("-", "").replace("_", ",").replace("#", ",").replace("转", ",");
    }

    /**
     * text with every occurrence of key coloured blue.
     */
    public static CharSequence setKeyColor(String key, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return spannable;
        }
        int start = text.indexOf(key);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3985FD")), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(key, start + key.length());
        }
        return spannable;
    }

    /**
     * Cuts text longer than maxLength to maxLength characters plus "...".
     */
    public static String showStrFormat(String str, int maxLength) {
        if (str == null) {
            return "";
        }
        if (str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + "...";
    }
}
