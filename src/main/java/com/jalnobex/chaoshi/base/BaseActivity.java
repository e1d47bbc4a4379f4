package com.jalnobex.chaoshi.base;

import android.app.Activity;

/**
 * Common parent of the app's plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {
}
