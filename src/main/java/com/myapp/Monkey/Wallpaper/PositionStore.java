package com.myapp.Monkey.Wallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The last viewed position, kept in the app's preferences.
 */
public final class PositionStore
{
    private static final String KEY_POSITION = "saved_position";

    public static int getSavedPosition(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_POSITION, -1);
    }
}
