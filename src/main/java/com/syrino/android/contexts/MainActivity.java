package com.syrino.android.contexts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's one activity.
 */
public class MainActivity extends AppCompatActivity
{
}
