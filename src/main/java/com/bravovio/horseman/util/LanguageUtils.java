package com.bravovio.horseman.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's own language setting (Simplified Chinese unless the rider picked another), kept in
 * preferences and applied to the resources of the app and of each screen.
 */
public class LanguageUtils {
    private static final String PREF_NAME = "language_setting";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    private static Context appContext;

    /**
     * Applies the saved language to the application's resources.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!isSameWithSetting(appContext)) {
            applyLocale(appContext, getAppLocale(appContext));
        }
    }

    public static Locale getAppLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String language = prefs.getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        return new Locale(language, prefs.getString(KEY_COUNTRY, ""));
    }

    /**
     * Whether the context's resources already use the app's language.
     */
    public static boolean isSameWithSetting(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        Locale setting = getAppLocale(context);
        return current != null && current.getLanguage().equals(setting.getLanguage())
                && current.getCountry().equals(setting.getCountry());
    }

    /**
     * Saves the language and applies it to context and to the application.
     */
    public static void changeAppLanguage(Context context, Locale locale) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .apply();
        applyLocale(context, locale);
        Context application = context.getApplicationContext();
        if (application != null && application != context) {
            applyLocale(application, locale);
        }
        if (appContext != null && appContext != context && appContext != application) {
            applyLocale(appContext, locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
