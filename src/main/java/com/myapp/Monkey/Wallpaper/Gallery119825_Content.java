/*
 * Shows one photo full size: the "index_position" extra picks a file name from the
 * Gallery119825_photo_files array, and that file is read from the Gallery119825/gallery_0/ asset
 * folder and decoded into the photo view. The base onCreate runs first, placing the
 * photo_content_main layout and turning the toolbar into the action bar, so the title and the view
 * lookup come after it. Up appears only when ParentHelper finds a class in activity_000_classes
 * other than this one.
 */
package com.myapp.Monkey.Wallpaper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity that displays one gallery photo, the one at the "index_position" extra.
 */
public class Gallery119825_Content extends AndromoActivity
{
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return this.getString(R.string.Gallery119825_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery119825_activity_title);

        // A missing extra gives 0, the first photo in the array.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoFileName = getResources().getStringArray(R.array.Gallery119825_photo_files)[position];

        try (InputStream is = getAssets().open("Gallery119825/gallery_0/" + photoFileName))
        {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(is, photoFileName));
        } catch (IOException e)
        {
            // A failed open is only logged, and the photo view then gets no drawable from this
            // code.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_content_main);
    }
}
