package com.bravalia.dmj.connect;

import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.RegisterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registrations through RegisterActivity, answered by the stand-in register server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private RegisterServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    // Fills the form, picks Goa and South Goa, registers and waits for Volley's answer
    private static RegisterActivity register(String email) throws InterruptedException {
        RegisterActivity activity = RegisterActivityTest.start();
        ((EditText) activity.findViewById(R.id.name)).setText("Asha Rao");
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        ((EditText) activity.findViewById(R.id.phone_number)).setText("9876543210");
        RegisterActivityTest.pick(activity.findViewById(R.id.spinner1), 5);
        RegisterActivityTest.pick(activity.findViewById(R.id.spinner2), 1);
        activity.findViewById(R.id.btnRegister).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void fullFormRegisters() throws Exception {
        server = new RegisterServer();
        RegisterActivity activity = register("asha@example.com");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Map<String, String> user = server.users.get("asha@example.com");
        assertEquals("Asha Rao", user.get("name"));
        assertEquals("secret", user.get("password"));
        assertEquals("9876543210", user.get("phone"));
        assertEquals("Goa", user.get("state"));
        assertEquals("South Goa", user.get("constituency"));
    }

    @Test
    public void sameEmailTwiceIsRefused() throws Exception {
        server = new RegisterServer();
        // Started activities are kept app-wide: take the first registration's away
        shadowOf(register("ravi@example.com")).getNextStartedActivity();
        RegisterActivity again = register("ravi@example.com");
        assertEquals("User already existed with ravi@example.com", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void noServerShowsVolleyError() throws Exception {
        register("nobody@example.com");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertFalse(ShadowToast.showedToast("User successfully registered. Try login now!"));
    }
}
