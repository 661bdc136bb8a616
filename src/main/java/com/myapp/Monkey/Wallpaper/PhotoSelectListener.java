/*
 * One-method callback that takes the position of the photo to open.
 */
package com.myapp.Monkey.Wallpaper;

public interface PhotoSelectListener
{
    void openPhoto(int position);
}
