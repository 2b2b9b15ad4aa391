/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;

public class FakeLauncher extends Activity {
}
