package com.bravalia.dmj.connect;

import android.support.v7.app.AppCompatActivity;

/**
 * The main screen of a logged-in user.
 */
public class Main_LogIn extends AppCompatActivity {
}
