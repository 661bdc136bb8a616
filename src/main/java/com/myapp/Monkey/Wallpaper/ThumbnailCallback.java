package com.myapp.Monkey.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded thumbnail on its view, unless the view was recycled for another photo meanwhile.
 */
public class ThumbnailCallback
{
    private final ImageView view;
    private final String assetPath;

    public ThumbnailCallback(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable)
    {
        if (assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
