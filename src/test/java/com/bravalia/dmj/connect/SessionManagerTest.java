package com.bravalia.dmj.connect;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void loadLocaleRestoresSavedLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        new SessionManager(context).loadLocale();
        assertEquals(before, Locale.getDefault());

        new SessionManager(context).saveLocale("hi");
        new SessionManager(context).loadLocale();
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("hi", context.getResources().getConfiguration().locale.getLanguage());
    }
}
