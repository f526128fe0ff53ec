/*
 * Holds app-wide mutable statics: the main activity class and a background image path.
 */
package com.dalrador.jm.constants;

import com.dalrador.jm.activities.main.MainActivity;

public class AppPrefs {
    public static Class<?> mainActivity = MainActivity.class;
    public static String backgroundImagePath = "";
}
