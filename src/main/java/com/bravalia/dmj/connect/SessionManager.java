/*
 * Keeps a login flag and a saved language code in a private shared preferences file, and applies
 * the saved language to the default locale and the app resources. Every write goes through the one
 * editor created in the constructor and is committed right away.
 */
package com.bravalia.dmj.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "PrefLogin";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private static final String Locale_KeyValue = "Saved Locale";

    public SessionManager(Context context) {
        this._context = context;
        // Private mode: only this app can read the file.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit writes synchronously, so a later isLoggedIn call returns the new value.
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn(){
        // Returns false when the flag was never written.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public void saveLocale (String lang) {
        editor.putString(Locale_KeyValue, lang);
        editor.commit();
    }

    private static Locale myLocale;
    public void loadLocale(){
        String language = pref.getString(Locale_KeyValue,"");
        // Nothing saved: the locale stays as it is
        if (language.isEmpty())
            return;
        // The saved code becomes both the JVM default locale and the resources configuration
        // locale.
        myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = _context.getResources().getConfiguration();
        config.locale = myLocale;
        _context.getResources().updateConfiguration(config, _context.getResources().getDisplayMetrics());
    }
}
