package com.myapp.Monkey.Wallpaper;

/**
 * The app's switches; this build offers the wallpaper action.
 */
public final class FeatureFlags
{
    public static boolean isWallpaperDisabled()
    {
        return false;
    }
}
