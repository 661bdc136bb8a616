package com.myapp.Monkey.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for setting a wallpaper: the set-as (ACTION_ATTACH_DATA) chooser, and
 * the wallpaper picker (ACTION_SET_WALLPAPER) that takes over when no app answers that chooser.
 */
public final class WallpaperCompat
{
    private static boolean canAnswer(Intent intent)
    {
        PackageManager packageManager = AndromoApplication.getInstance().getPackageManager();

        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean supportsSetAsChooser()
    {
        return canAnswer(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean isDesktopWallpaperAvailable()
    {
        return canAnswer(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openDesktopWallpaper(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
