/*
 * Static helpers that read, write, remove and check keys in SharedPreferences files. Each getter
 * writes the value it read straight back, so reading a missing key stores its default and makes
 * the key exist from then on. getOnce builds on this: it reads with write-back and then removes
 * the key, so the key is always absent afterwards. The batch methods only loop over the single-key
 * methods, so each name costs its own synchronous commit and there is no atomic batch.
 */
package com.dalrador.jm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrador.jm.activities.splash.SplashActivity;
import com.dalrador.jm.util.BooleanNameValuePair;
import com.dalrador.jm.util.IntNameValuePair;
import com.dalrador.jm.util.StringNameValuePair;

import java.util.ArrayList;

/**
 * Static wrappers over SharedPreferences. Overloads without prefs_name use
 * SplashActivity.PREFS_NAME. Every write calls commit(), which writes to
 * disk synchronously, so each call blocks until the write finishes.
 */
public class PreferencesHandler {

    public static void put(Context context, String name, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static void put(Context context, String name, String value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void put(Context context, String name, int value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void put(Context context, String name, String value, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void put(Context context, String name, int value, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void put(Context context, String name, boolean value, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * The only float setter. It always writes to the default file, because no overload takes a
     * prefs_name for floats.
     */
    public static void put(Context context, String name, float value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(name, value);
        editor.commit();
    }

    /**
     * Stores the same string under every name with a separate commit per name, so n names cost n
     * blocking disk writes. An empty array writes nothing.
     */
    public static void putAll(Context context, String[] names, String value) {
        for (int i = 0; i < names.length; i++)
            put(context, names[i], value);
    }

    /**
     * Int counterpart of the string putAll; afterwards every listed name holds the same int.
     */
    public static void putAll(Context context, String[] names, int value) {
        for (int i = 0; i < names.length; i++)
            put(context, names[i], value);
    }

    public static void putAll(Context context, String[] names, boolean value) {
        for (int i = 0; i < names.length; i++)
            put(context, names[i], value);
    }

    /**
     * Writes each pair's value under its name in list order, so if a name appears twice the later
     * pair's value is the one kept.
     */
    public static void putStringArray(Context context, ArrayList<StringNameValuePair> pref_array) {
        for (int i = 0; i < pref_array.size(); i++)
            put(context, pref_array.get(i).getName(), pref_array.get(i).getValue());
    }

    /**
     * Each value is unboxed with intValue(), so a pair with a null value throws
     * NullPointerException and ends the loop, with earlier pairs already committed.
     */
    public static void putIntegerArray(Context context, ArrayList<IntNameValuePair> pref_array) {
        for (int i = 0; i < pref_array.size(); i++)
            put(context, pref_array.get(i).getName(), pref_array.get(i).getValue().intValue());
    }

    /**
     * Boolean counterpart of putStringArray, with one commit per pair.
     */
    public static void putBooleanArray(Context context, ArrayList<BooleanNameValuePair> pref_array) {
        for (int i = 0; i < pref_array.size(); i++)
            put(context, pref_array.get(i).getName(), pref_array.get(i).getValue());
    }

    /**
     * Reads the flag and writes the result back, so a missing key is persisted with its default.
     * For example, get(ctx, "x", true) on an empty file returns true, and afterwards contains(ctx,
     * "x") is true.
     */
    public static boolean get(Context context, String name, boolean default_value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        boolean value = settings.getBoolean(name, default_value);
        put(context, name, value);
        return value;
    }

    /**
     * Same read-then-write-back pattern. When the key is absent and default_value is null,
     * putString with null acts as remove, so the key stays absent.
     */
    public static String get(Context context, String name, String default_value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        String value = settings.getString(name, default_value);
        put(context, name, value);
        return value;
    }

    /**
     * Int read with write-back. If the key holds a value of another type, getInt throws
     * ClassCastException before anything is written.
     */
    public static int get(Context context, String name, int default_value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        int value = settings.getInt(name, default_value);
        put(context, name, value);
        return value;
    }

    /**
     * Reads and writes back in the named file, so a missing key's default is persisted there and
     * not in SplashActivity.PREFS_NAME.
     */
    public static int get(Context context, String name, int default_value, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        int value = settings.getInt(name, default_value);
        put(context, name, value, prefs_name);
        return value;
    }

    public static boolean get(Context context, String name, boolean default_value, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        boolean value = settings.getBoolean(name, default_value);
        put(context, name, value, prefs_name);
        return value;
    }

    public static String get(Context context, String name, String default_value, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        String value = settings.getString(name, default_value);
        put(context, name, value, prefs_name);
        return value;
    }

    /**
     * Float read with write-back. As with the float put, only the default file can be reached.
     */
    public static float get(Context context, String name, float default_value) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        float value = settings.getFloat(name, default_value);
        put(context, name, value);
        return value;
    }

    /**
     * Returns the stored value, or the default if there is none, and leaves the key absent. get
     * first persists the value, then remove deletes it, so each call makes two commits.
     */
    public static boolean getOnce(Context context, String name, boolean default_value) {
        boolean result = get(context, name, default_value);
        remove(context, name);
        return result;
    }

    public static String getOnce(Context context, String name, String default_value) {
        String result = get(context, name, default_value);
        remove(context, name);
        return result;
    }

    public static int getOnce(Context context, String name, int default_value) {
        int result = get(context, name, default_value);
        remove(context, name);
        return result;
    }

    /**
     * Same read-then-remove as the default-file getOnce, with both steps aimed at prefs_name.
     */
    public static boolean getOnce(Context context, String name, boolean default_value, String prefs_name) {
        boolean result = get(context, name, default_value, prefs_name);
        remove(context, name, prefs_name);
        return result;
    }

    public static String getOnce(Context context, String name, String default_value, String prefs_name) {
        String result = get(context, name, default_value, prefs_name);
        remove(context, name, prefs_name);
        return result;
    }

    public static int getOnce(Context context, String name, int default_value, String prefs_name) {
        int result = get(context, name, default_value, prefs_name);
        remove(context, name, prefs_name);
        return result;
    }

    /**
     * Builds one pair per name in the order given, using the write-back get, so every missing name
     * is stored with default_value as a side effect.
     */
    public static ArrayList<StringNameValuePair> getStringArray(Context context, String[] names, String default_value) {
        ArrayList<StringNameValuePair> pref_array = new ArrayList<StringNameValuePair>();
        for (int i = 0; i < names.length; i++) {
            StringNameValuePair temp = new StringNameValuePair(names[i], get(context, names[i], default_value));
            pref_array.add(temp);
        }
        return pref_array;
    }

    /**
     * Same reads as getStringArray but returns only the values, index-aligned with names.
     */
    public static String[] getStringArrayValues(Context context, String[] names, String default_value) {
        String[] prefs = new String[names.length];
        for (int i = 0; i < names.length; i++)
            prefs[i] = get(context, names[i], default_value);
        return prefs;
    }

    /**
     * default_value is unboxed inside the loop, so a null default throws NullPointerException only
     * when names is non-empty.
     */
    public static ArrayList<IntNameValuePair> getIntArray(Context context, String[] names, Integer default_value) {
        ArrayList<IntNameValuePair> pref_array = new ArrayList<IntNameValuePair>();
        for (int i = 0; i < names.length; i++) {
            IntNameValuePair temp = new IntNameValuePair(names[i], get(context, names[i], default_value.intValue()));
            pref_array.add(temp);
        }
        return pref_array;
    }

    /**
     * Each int that is read is boxed into the Integer array at the same index as its name.
     */
    public static Integer[] getIntArrayValues(Context context, String[] names, Integer default_value) {
        Integer[] prefs = new Integer[names.length];
        for (int i = 0; i < names.length; i++)
            prefs[i] = get(context, names[i], default_value.intValue());
        return prefs;
    }

    /**
     * Returns boolean pairs in the order of names; any missing name is persisted as default_value.
     */
    public static ArrayList<BooleanNameValuePair> getBooleanArray(Context context, String[] names, boolean default_value) {
        ArrayList<BooleanNameValuePair> pref_array = new ArrayList<BooleanNameValuePair>();
        for (int i = 0; i < names.length; i++) {
            BooleanNameValuePair temp = new BooleanNameValuePair(names[i], get(context, names[i], default_value));
            pref_array.add(temp);
        }
        return pref_array;
    }

    /**
     * Returns a primitive array indexed like names; an empty names array gives an empty array and
     * touches no storage.
     */
    public static boolean[] getBooleanArrayValues(Context context, String[] names, boolean default_value) {
        boolean[] prefs = new boolean[names.length];
        for (int i = 0; i < names.length; i++)
            prefs[i] = get(context, names[i], default_value);
        return prefs;
    }


    /**
     * Deletes a key from the default file. Removing a key that is not there still commits and has
     * no other effect.
     */
    public static void remove(Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        editor.commit();
    }

    public static void remove(Context context, String name, String prefs_name) {
        SharedPreferences settings = context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        editor.commit();
    }

    /**
     * Only the names in the pairs are used; their values are ignored, and removal always targets
     * the default file.
     */
    public static void removeStringArray(Context context, ArrayList<StringNameValuePair> pref_array) {
        for (int i = 0; i < pref_array.size(); i++)
            remove(context, pref_array.get(i).getName());
    }

    public static void removeIntegerArray(Context context, ArrayList<IntNameValuePair> pref_array) {
        for (int i = 0; i < pref_array.size(); i++)
            remove(context, pref_array.get(i).getName());
    }

    public static void removeBooleanArray(Context context, ArrayList<BooleanNameValuePair> pref_array) {
        for (int i = 0; i < pref_array.size(); i++)
            remove(context, pref_array.get(i).getName());
    }

    /**
     * Removes each name from the default file, with a separate commit per name.
     */
    public static void removeNames(Context context, String[] names) {
        for (int i = 0; i < names.length; i++)
            remove(context, names[i]);
    }

    /**
     * Checks the default file only; there is no prefs_name variant.
     */
    public static boolean contains(Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.contains(name);
    }

    /**
     * Stops at the first absent name and returns false. An empty array returns true because the
     * loop never runs.
     */
    public static boolean containsAllNames(Context context, String[] names) {
        for (int i = 0; i < names.length; i++)
            if (!contains(context, names[i]))
                return false;
        return true;
    }

}
