package com.myapp.Monkey.Wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the subclass gives its layout and parents through the hooks below,
 * and the layout's Toolbar becomes the action bar, with Up when a parent can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
    public static class ParentHelper
    {
        /**
         * True when the activity's parent list names an existing class other than its own.
         */
        public boolean isReachable(AndromoActivity activity, String theme)
        {
            String[] parentClassNames = activity.getParentClassNamesArray();

            if (parentClassNames != null)
            {
                for (String parentClassName : parentClassNames)
                {
                    try
                    {
                        if (Class.forName(parentClassName) != activity.getClass())
                        {
                            return true;
                        }
                    } catch (ClassNotFoundException cnf)
                    {
                        // Not part of this build
                    }
                }
            }
            return false;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    public void onDelayedAdLoad()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled())
        {
            setSupportActionBar(findViewById(R.id.toolbar));
            if (isParentReachable())
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if ((item.getItemId() == android.R.id.home) && isParentReachable())
        {
            try
            {
                Intent upIntent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));

                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                return true;
            } catch (ClassNotFoundException cnf)
            {
                // Up does nothing without its parent
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId)
    {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null)
        {
            actionBar.setTitle(titleId);
        }
    }
}
