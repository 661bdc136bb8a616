/*
 * Serves files bundled in the app's assets as JPEG content through the ContentProvider interface.
 * onCreate stores the AssetManager that the asset-opening methods and query use. The URI path,
 * minus its leading slash, is taken as the asset name: a path of "/Gallery119825/gallery_0/a.jpg"
 * opens the asset "Gallery119825/gallery_0/a.jpg". Opening returns the asset's own descriptor, and
 * query reports one metadata row for it. Insert, update and delete change nothing.
 */
package com.myapp.Monkey.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Set in onCreate, so the open and query methods depend on onCreate having run.
     */
    private AssetManager am;

    /**
     * Builds the localized text for each FileNotFoundException thrown here by filling the URI into
     * a string resource.
     */
    private static String getOpenErrorMessage(Uri uri)
    {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Every URI reports the same JPEG type, whatever asset it names.
        return("image/jpeg");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        am = getContext().getAssets();
        return(true);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // substring(1) drops the leading '/' so the rest of the path matches the asset's name.
        String assetName = uri.getPath().substring(1);

        if (assetName != null)
        {
            try
            {
                return(am.openFd(assetName));
            } catch(IOException e)
            {
                // A missing or unopenable asset raises an IOException, which is rethrown as
                // FileNotFoundException, the checked exception this method declares.
                throw(new FileNotFoundException(getOpenErrorMessage(uri)));
            }
        } else
        {
            throw(new FileNotFoundException(getOpenErrorMessage(uri)));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        // Uses the same lookup as openAssetFile and does not consult the MIME filter or the
        // options.
        String assetName = uri.getPath().substring(1);

        if (assetName != null)
        {
            try
            {
                return(am.openFd(assetName));
            } catch(IOException e)
            {
                throw(new FileNotFoundException(getOpenErrorMessage(uri)));
            }
        } else
        {
            throw(new FileNotFoundException(getOpenErrorMessage(uri)));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Opens the asset only to learn its length, then closes the descriptor straight away.
        String assetName = uri.getPath().substring(1);
        long fileSize = 0L;

        if (assetName != null)
        {
            try
            {
                AssetFileDescriptor afd = am.openFd(assetName);

                if (afd != null)
                {
                    fileSize = afd.getLength();
                    try
                    {
                        afd.close();
                    } catch(IOException e)
                    {
                    }
                } else
                {
                    fileSize = 0L;
                }
            } catch(IOException e)
            {
                // A failed open leaves the size at 0, which the steps below treat as unknown.
                fileSize = 0L;
            }
        } else
        {
            fileSize = 0L;
        }

        String[] columnTitles = null;

        // When the size is unknown, the SIZE column is left out rather than reported as 0, so the
        // cursor has 3 columns instead of 4.
        if (fileSize == 0)
        {
            columnTitles = new String[]
            {
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
            };
        } else
        {
            columnTitles = new String[]
            {
                OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor mc = new MatrixCursor(columnTitles);

        Object rowData[] = null;

        if (fileSize == 0)
        {
            // The display name and DATA both hold the last path segment, e.g. "a.jpg" for
            // ".../gallery_0/a.jpg". Each row follows the column order chosen above.
            rowData = new Object[]
            {
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            };
        } else
        {
            rowData = new Object[]
            {
                uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()
            };
        }
        mc.addRow(rowData);

        return(mc);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
