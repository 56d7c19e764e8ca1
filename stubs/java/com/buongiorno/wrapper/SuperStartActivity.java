/*
 * Stand-in for the publisher's launch wrapper (a host, not rebuilt): the activity base class.
 */
package com.buongiorno.wrapper;

import android.app.Activity;

public class SuperStartActivity extends Activity {
}
