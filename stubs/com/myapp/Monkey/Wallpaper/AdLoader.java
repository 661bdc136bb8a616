package com.myapp.Monkey.Wallpaper;

/**
 * Stand-in for the ad service, which can't be had here: it loads and shows no ads.
 */
public final class AdLoader
{
    public static void loadAds()
    {
    }
}
