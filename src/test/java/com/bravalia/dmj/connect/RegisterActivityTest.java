package com.bravalia.dmj.connect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    static RegisterActivity start() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stateListFillsConstituencyList() {
        RegisterActivity activity = start();
        Spinner states = activity.findViewById(R.id.spinner1);
        Spinner constituencies = activity.findViewById(R.id.spinner2);
        assertEquals("Andhra Pradesh", states.getSelectedItem());
        assertEquals("Araku", constituencies.getSelectedItem());

        pick(states, 5);
        assertEquals("Goa", states.getSelectedItem());
        assertEquals(2, constituencies.getCount());
        assertEquals("North Goa", constituencies.getItemAtPosition(0));
        assertEquals("South Goa", constituencies.getItemAtPosition(1));

        // Punjab's 13 constituencies, Patiala last
        pick(states, 20);
        assertEquals(13, constituencies.getCount());
        assertEquals("Sangrur", constituencies.getItemAtPosition(11));
        assertEquals("Patiala", constituencies.getItemAtPosition(12));

        pick(states, 31);
        assertEquals("Puducherry", states.getSelectedItem());
        assertEquals("Mannadipet", constituencies.getSelectedItem());
    }

    @Test
    public void emptyFieldSendsNothing() {
        RegisterActivity activity = start();
        ((EditText) activity.findViewById(R.id.name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.email)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please enter your details!", ShadowToast.getTextOfLatestToast());
        // The progress dialog shows only while a request runs
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginLinkOpensLogin() {
        RegisterActivity activity = start();
        activity.findViewById(R.id.btnLinkToLoginScreen).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInSessionOpensMain() {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        RegisterActivity activity = start();
        assertEquals(Main_LogIn.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        RegisterActivity activity = start();
        AlertDialog dialog = back(activity);
        assertEquals("Are you sure you want to exit?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog back(RegisterActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }
}
