/*
 * Key names for three stored preferences: last check, first intro and languages.
 */
package com.dalrador.jm.constants;

public class PrefsKeyConstants{
    public static final String PREFS_KEY_SPLASH_LAST_CHECK = "lastCheck";
    public static final String PREFS_KEY_SPLASH_FIRST_INTRO = "firstIntro";
    public static final String PREFS_KEY_SPLASH_LANGUAGES = "languages";
}
