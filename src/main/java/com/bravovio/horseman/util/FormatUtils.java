/*
 * Tests trimmed text against one email pattern; null gives false.
 */
package com.bravovio.horseman.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class FormatUtils {
    /**
     * The domain must end with a dot and two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
