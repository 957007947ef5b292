package com.bravalia.dmj.connect;

import android.support.v7.app.AppCompatActivity;

/**
 * The login screen, opened from the register screen.
 */
public class LoginActivity extends AppCompatActivity {
}
