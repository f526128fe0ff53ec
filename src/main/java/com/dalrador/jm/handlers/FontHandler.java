/*
 * Loads Roboto typefaces from the app's assets/fonts folder into a cache and hands them out by
 * file name. getInstance lazily creates the single instance with double-checked locking. init must
 * be called with a Context before getFontTypeFace returns anything, because fonts are loaded only
 * there. Several role constants share a file name, so the cache holds just four keys:
 * RobotoCondensed-Bold, Roboto-Bold, Roboto-Regular and Roboto-Light.
 */
package com.dalrador.jm.handlers;

import android.content.Context;
import android.graphics.Typeface;

import java.text.MessageFormat;
import java.util.HashMap;

public class FontHandler {
    private static FontHandler instance;
    /**
     * Keyed by the asset file name rather than by role, so roles that share a file share one
     * Typeface.
     */
    private HashMap<String, Typeface> font_map;
    private Context context;
    private static final String PATH = "fonts/";
    public static final String TITLE_FONT = "RobotoCondensed-Bold.ttf";
    public static final String LIST_TITLE_FONT = "RobotoCondensed-Bold.ttf";
    public static final String BUTTON_TEXT_FONT = "Roboto-Bold.ttf";
    public static final String CONTENT_FONT = "Roboto-Regular.ttf";
    public static final String CONTENT_BOLD_FONT = "Roboto-Bold.ttf";
    public static final String SHORT_TEXT_FONT = "Roboto-Regular.ttf";
    public static final String HTML_FONT = "Roboto-Light.ttf";
    public static final String DASHBOARD_ITEMS_FONT = "Roboto-Bold.ttf";
    public static final String METEO_TEMP = "Roboto-Bold.ttf";
    public static final String METEO_LOCAL = "Roboto-Bold.ttf";
    public static final String METEO_DESCRIPTION = "Roboto-Bold.ttf";
    public static final String METEO_ROW = "Roboto-Bold.ttf";
    public static final String METEO_MIN_MAX = "Roboto-Bold.ttf";

    /**
     * Creates only the empty map; no fonts exist until init runs.
     */
    protected FontHandler() {
        font_map = new HashMap<String, Typeface>();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static FontHandler getInstance() {
        if (FontHandler.instance == null) {
            synchronized (FontHandler.class) {
                if (FontHandler.instance == null) {
                    FontHandler.instance = new FontHandler();
                }
            }
        }

        return FontHandler.instance;
    }

    /**
     * Each call replaces the stored context and reloads every font into the map.
     */
    public void init(Context context) {
        this.context = context;

        setFontFace();
    }

    /**
     * Puts under a key that is already present overwrite the earlier entry, so repeated file names
     * load the same file more than once and keep the last copy.
     */
    private void setFontFace() {
        // MessageFormat joins the folder and the file name, giving "fonts/Roboto-Bold.ttf";
        // createFromAsset throws if that asset is missing.
        font_map.put(BUTTON_TEXT_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, BUTTON_TEXT_FONT)));

        // Title
        font_map.put(TITLE_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, TITLE_FONT)));

        // Content
        font_map.put(CONTENT_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, CONTENT_FONT)));
        font_map.put(CONTENT_BOLD_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, CONTENT_BOLD_FONT)));

        font_map.put(HTML_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, HTML_FONT)));

        font_map.put(LIST_TITLE_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, LIST_TITLE_FONT)));

        font_map.put(SHORT_TEXT_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, SHORT_TEXT_FONT)));

        font_map.put(DASHBOARD_ITEMS_FONT, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, DASHBOARD_ITEMS_FONT)));

        font_map.put(METEO_TEMP, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, METEO_TEMP)));
        font_map.put(METEO_LOCAL, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, METEO_LOCAL)));
        font_map.put(METEO_MIN_MAX, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, METEO_MIN_MAX)));
        font_map.put(METEO_DESCRIPTION, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, METEO_DESCRIPTION)));
        font_map.put(METEO_ROW, Typeface.createFromAsset(context.getAssets(), MessageFormat.format("{0}{1}", PATH, METEO_ROW)));
    }

    /**
     * Returns null before init or for any name that is not one of the four loaded file names.
     */
    public Typeface getFontTypeFace(String name) {
        if (font_map.containsKey(name)) {
            return font_map.get(name);
        }

        return null;
    }

}
