/*
 * Holds one float scale value in a static field.
 */
package com.solsatra.nvslib;

public class ScaleHolder {
    public static float scale;
}
