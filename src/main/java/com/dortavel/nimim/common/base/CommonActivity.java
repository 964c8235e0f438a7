package com.dortavel.nimim.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the IM chat screens.
 */
public abstract class CommonActivity extends AppCompatActivity {
}
