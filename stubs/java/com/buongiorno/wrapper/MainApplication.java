/*
 * Stand-in for the publisher's launch wrapper (a host, not rebuilt): the application base class.
 */
package com.buongiorno.wrapper;

import android.app.Application;

public class MainApplication extends Application {
}
