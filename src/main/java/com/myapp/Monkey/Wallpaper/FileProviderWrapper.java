package com.myapp.Monkey.Wallpaper;

import android.support.v4.content.FileProvider;

/**
 * Thin wrapper around the support library's FileProvider.
 */
public class FileProviderWrapper extends FileProvider
{
    // This class is intentionally empty.
}
