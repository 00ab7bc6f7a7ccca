package com.vellefen.client.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the customer chose ("id" or "en", Indonesian until one is chosen), kept in the
 * app's preferences and applied to the default locale and the resources.
 */
public final class LocaleHelper {
    public static final LocaleHelper INSTANCE = new LocaleHelper();
    private static final String PREF_NAME = "VellefenLocale";
    private static final String KEY = "language";

    private LocaleHelper() {
    }

    public final String getSelectedLang(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY, "id");
    }

    public final void setSelectedLang(Context context, String lang) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY, lang).commit();
        setLocale(context);
    }

    public final void setLocale(Context context) {
        Locale locale = new Locale(getSelectedLang(context));
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
