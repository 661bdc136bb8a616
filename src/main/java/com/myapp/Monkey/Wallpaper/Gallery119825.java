/*
 * Shows the bundled gallery photos as a grid of square thumbnails and lets the user open one, set
 * it as wallpaper or share it from a long-press context menu. PhotoAdapter binds asset paths to
 * ThumbnailHolder views, and each holder reports taps and menu choices back to the activity by
 * adapter position. Setting a wallpaper first secures permission to write to external storage. It
 * then either writes the asset stream straight to WallpaperManager or copies the asset into the
 * public Pictures folder, registers the copy with MediaStore and offers a "set as" chooser. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast after a direct
 * wallpaper set.
 */
package com.myapp.Monkey.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that displays a grid of gallery photos which can be set as
 * wallpaper or shared.
 */
public class Gallery119825 extends AndromoActivity implements PhotoSelectListener
{
    /**
     * Turns the photo_index_files name array into thumbnails. An item's index in that array is the
     * position passed to the listener and used as its context menu item id.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Holds one grid cell. It forwards taps and builds the long-press menu, both keyed by the
         * holder's current adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoSelectListener clickListener;

            public ThumbnailHolder(View v, int thumbnailSize, PhotoSelectListener listener)
            {
                super(v);
                this.clickListener = listener;
                v.setOnClickListener(this);
                // The menu listener is attached only when at least one entry would be shown, so
                // with both features off a long press builds no menu.
                if ((wallpaperEnabled == true) || (shareEnabled == true))
                {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Makes each cell a square whose side is the column width computed in
                    // onCreate, so thumbnails fill the grid columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (this.clickListener != null)
                {
                    // The position is read when the tap happens rather than stored, so it reflects
                    // what the holder is bound to at that moment.
                    this.clickListener.openPhoto(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled == true)
                {
                    // The item id carries the photo position and the group id carries the action;
                    // onContextItemSelected decodes both.
                    menu.add(PhotoAdapter.MENU_GROUP_WALLPAPER, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled == true)
                {
                    menu.add(PhotoAdapter.MENU_GROUP_SHARE, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Group ids that onContextItemSelected switches on to tell a wallpaper request from a
         * share request.
         */
        private static final int MENU_GROUP_WALLPAPER = 1;
        private static final int MENU_GROUP_SHARE = 3;
        private ThumbnailLoader imageLoader = null;
        /**
         * The string array of thumbnail file names; its length sets the item count.
         */
        int photoArrayId = R.array.Gallery119825_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoSelectListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ThumbnailLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(this.photoArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if ((thumbnailHolder == null) || (thumbnailHolder.thumbnail == null))
            {
                return;
            }
            String photoFileName = photoFiles[position];
            // Thumbnails are looked up by their full asset path under the gallery folder, the same
            // prefix that getPhotoPath adds.
            String photoAssetPath = "Gallery119825/gallery_0/" + photoFileName;
            ThumbnailCallback callback = new ThumbnailCallback(thumbnailHolder.thumbnail, photoAssetPath);

            // The tag records which path this view is waiting for while a load may still finish
            // later. It is cleared below when a cached drawable is applied at once.
            thumbnailHolder.thumbnail.setTag(photoAssetPath);

            BitmapDrawable cachedImage = this.imageLoader.loadThumbnail(photoAssetPath, callback);

            if (cachedImage != null)
            {
                thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

            return (new ThumbnailHolder(itemView, this.thumbnailSize, this.clickListener));
        }
    }

    /**
     * Runs on every wallpaper change while registered, but shows its toast only when this activity
     * started a direct set. It then clears the flag so later changes stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending == true)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Read once when the class loads. The holder, the context menu handler and both wallpaper
     * methods check it.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    int permissionRequestCode;
    /**
     * -1 means no position has been restored yet; onCreate then fills it from PositionStore.
     */
    int savedPosition = -1;
    /**
     * The photo position kept across the permission request, so the wallpaper action can resume in
     * onRequestPermissionsResult.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * Set just before a direct WallpaperManager write. It is cleared if the write fails or when
     * WallpaperSetReceiver sees the change.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 0 selects a vertical list and 1 a grid; any other value falls back to the list.
     */
    private int layoutMode = 1; // Start with grid mode by default

    private Uri copyToPictures(int position, boolean wallpaper)
    {
        Uri photoUri = null;
        String photoPath = getPhotoPath(position);

        if (photoPath != "")
        {
            photoUri = Uri.parse(photoPath);
            if (photoUri != null)
            {
                File wallpaperDestinationFile = null;
                Uri wallpaperUri = null;
                String photoFileFullName = photoUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "a.jpg" gives ".jpg"; a name without a dot has none.
                String photoFileExtension = (photoFileFullName != null) && (photoFileFullName.lastIndexOf(".") >= 0) ? photoFileFullName.substring(photoFileFullName.lastIndexOf(".")) : "";
                String photoFileName;

                if (wallpaper == true)
                {
                    photoFileName = "wallpaper";
                    if ((photoFileFullName != null) && (!"".equals(photoFileFullName)) && (photoFileFullName.lastIndexOf(".") >= 0))
                    {
                        photoFileExtension = photoFileFullName.substring(photoFileFullName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    } else
                    {
                        photoFileExtension = ".jpg";
                        photoFileName = "wallpaper";
                    }
                } else
                {
                    photoFileName = photoFileFullName;
                    if ((photoFileFullName == null) || ("".equals(photoFileFullName)))
                    {
                        photoFileExtension = ".jpg";
                        photoFileName = "image";
                    }
                }
                File externalPhotoDir;
                // Before API 8 there is no call for the public Pictures directory, so the folder
                // path is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    externalPhotoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Monkey Wallpaper");
                } else
                {
                    externalPhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Monkey Wallpaper");
                }
                if (!externalPhotoDir.exists())
                {
                    // If the folder can't be created, the copy below fails with an IOException and
                    // the method returns null.
                    externalPhotoDir.mkdirs();
                }
                String externalPhotoDirPath = externalPhotoDir.getAbsolutePath();
                if (externalPhotoDirPath != null)
                {
                    externalPhotoDirPath = buildUniqueFilePath(externalPhotoDirPath, photoFileName, photoFileExtension);
                }
                if (externalPhotoDirPath != null)
                {
                    wallpaperUri = Uri.parse(externalPhotoDirPath);
                    if (wallpaperUri != null)
                    {
                        wallpaperDestinationFile = new File(wallpaperUri.getPath());
                    }
                }
                if (wallpaperDestinationFile != null)
                {
                    try
                    {
                        AssetFileDescriptor wallpaperSourceAfd = this.getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(wallpaperSourceAfd, wallpaperDestinationFile);
                        // Asks the media scanner to index the new file so that other apps can see
                        // it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                        // Clearing the URI makes the method return null, which callers treat as
                        // failure.
                        wallpaperUri = null;
                    }
                }

                photoUri = wallpaperUri;
            }
        }

        return photoUri;
    }

    /**
     * Returns the MediaStore content URI for an image file. An existing row is matched by its DATA
     * path; otherwise a new row is inserted if the file exists. It returns null when no row
     * matches and the file is missing, or when the insert yields no URI.
     */
    private static Uri getOrInsertMediaUri(Context context, File file)
    {
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        String[] mediaStoreImagesProjection =
        {
            MediaStore.Images.ImageColumns._ID
        };
        String mediaStoreImagesSelectClause = MediaStore.Images.ImageColumns.DATA + "=? ";
        String[] mediaStoreImagesSelectArgs =
        {
            filePath
        };

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaStoreImagesProjection, mediaStoreImagesSelectClause, mediaStoreImagesSelectArgs, null);
        if ((cursor != null) && (cursor.moveToFirst() == true))
        {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int imageId = cursor.getInt(columnIndex);

            // Appending the row's _ID to the images URI gives its content URI; for example, id 42
            // becomes ".../images/media/42".
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        } else if (file.exists() == true)
        {
            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, including when no row matched.
        if (cursor != null)
        {
            cursor.close();
        }

        return uri;
    }

    private static String buildUniqueFilePath(String filePath, String fileNameBase, String fileExtension)
    {
        String fileName = fileNameBase + fileExtension;
        File file = new File(filePath, fileName);

        for (int i = 1; file.exists(); i++)
        {
            fileName = fileNameBase + i + fileExtension;
            file = new File(filePath, fileName);
        }

        return "file://" + filePath + File.separator + fileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetAfd, File destinationFile) throws IOException
    {
        InputStream wallpaperIs = null;
        OutputStream wallpaperOs = null;

        try
        {
            // Copies in 8 KB chunks. write is given length because the last read usually fills
            // only part of the buffer.
            byte[] buffer = new byte[8192];
            int length;

            wallpaperIs = new BufferedInputStream(assetAfd.createInputStream());
            wallpaperOs = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while ((length = wallpaperIs.read(buffer)) != -1)
            {
                wallpaperOs.write(buffer, 0, length);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        } finally
        {
            // Closes both streams even when copying failed. A close failure is printed and
            // rethrown, replacing any exception from the copy.
            try
            {
                if (wallpaperIs != null)
                {
                    wallpaperIs.close();
                }
                if (wallpaperOs != null)
                {
                    wallpaperOs.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the photo's asset path under the gallery folder, or to "" when the
     * array entry is empty. The position must be a valid index into the photo_files array.
     */
    private String getPhotoPath(int position)
    {
        String retval = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery119825_photo_files);

        if (photoFiles[position] != "")
        {
            retval = "Gallery119825/gallery_0/" + photoFiles[position];
        }

        return retval;
    }

    private void setAsWallpaper(int position)
    {
        if (wallpaperEnabled == false)
        {
            return;
        }
        // Only on releases before API 9 without chooser support is the asset streamed straight to
        // WallpaperManager; everywhere else the chooser path runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && (!WallpaperCompat.supportsSetAsChooser()))
        {
            String wallpaperPath = this.getPhotoPath(position);

            if (wallpaperPath != "")
            {
                try
                {
                    // Set before the write so that the wallpaper-changed broadcast it triggers is
                    // recognized as this activity's own.
                    this.wallpaperPending = true;

                    InputStream is = this.getResources().getAssets().open(wallpaperPath);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally
                    {
                        is.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e)
                {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else
        {
            this.openSetAsChooser(position);
        }
    }

    /**
     * Copies the photo to Pictures, finds its MediaStore URI and offers it to apps that accept
     * ACTION_ATTACH_DATA. If no activity can handle the chooser, it falls back first to
     * WallpaperCompat's desktop handler, then to a direct WallpaperManager write.
     */
    private void openSetAsChooser(int position)
    {
        if (wallpaperEnabled == false)
        {
            return;
        }

        String wallpaperPath = this.getPhotoPath(position);

        if (wallpaperPath != "")
        {
            // wallpaperEnabled is true here, since the method returned earlier otherwise, so the
            // copy gets the "wallpaper" base name.
            Uri wallpaperUri = this.copyToPictures(position, wallpaperEnabled);
            if (wallpaperUri == null)
            {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File wallpaperFile = new File(wallpaperUri.getPath());
            // The receiving app is given a MediaStore content URI rather than the file URI.
            Uri mediaUri = getOrInsertMediaUri(this, wallpaperFile);

            if (mediaUri != null)
            {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                Intent chooserIntent;

                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grant flags let the chosen app read and write the image through this URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK starts the chooser in its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try
                {
                    this.startActivity(chooserIntent);
                } catch (ActivityNotFoundException anf)
                {
                    if (WallpaperCompat.isDesktopWallpaperAvailable() == true)
                    {
                        // No chooser available; fall back to the device-specific handler
                        WallpaperCompat.openDesktopWallpaper(this);
                    } else
                    {
                        try
                        {
                            if (wallpaperPath != "")
                            {
                                try
                                {
                                    // The same direct write as in setAsWallpaper, used only when
                                    // neither the chooser nor the desktop handler can be started.
                                    this.wallpaperPending = true;

                                    InputStream is = this.getResources().getAssets().open(wallpaperPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally
                                    {
                                        is.close();
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException e)
                                {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ne)
                        {
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhoto(int position)
    {
        try
        {
            // The detail activity is looked up by name, so a tap does nothing when that class
            // can't be loaded.
            Class<?> photoClass = Class.forName("com.myapp.Monkey.Wallpaper.Gallery119825_Content");
            Intent intent = new Intent(this, photoClass);

            // If the detail activity is already in the task, CLEAR_TOP closes the activities above
            // it and delivers the intent to it rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the tapped position under the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnf)
        {
            // No content activity to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return this.getString(R.string.Gallery119825_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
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
        return false;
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
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The item id is the photo position set in onCreateContextMenu. With selectedIndex still at
     * -1, an item built while the holder had no position (RecyclerView.NO_POSITION, -1) is passed
     * to the superclass instead.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();

        if (itemId != this.selectedIndex)
        {
            switch (item.getGroupId())
            {
            case PhotoAdapter.MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled == true)
                {
                    // Request code 2 is the one onRequestPermissionsResult matches to resume the
                    // wallpaper action for pendingPosition.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // If the user denied the permission before, a dialog explains why storage
                        // access is needed. Only OK goes on to the system request; Cancel just
                        // dismisses the dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String permissionMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        ActivityCompat.requestPermissions(Gallery119825.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery119825.this.permissionRequestCode);
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);

                            builder.setMessage(permissionMessage);
                            builder.setPositiveButton(android.R.string.ok, buttonClickListener);
                            builder.setNegativeButton(android.R.string.cancel, buttonClickListener);
                            builder.create().show();
                        } else
                        {
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, this.permissionRequestCode);
                        }
                    } else
                    {
                        this.setAsWallpaper(pendingPosition);
                    }
                }
                return (true);
            // The holder's menu never adds group 2; such an item is consumed with no action.
            case 2:
                return (true);
            case PhotoAdapter.MENU_GROUP_SHARE:
                if (shareEnabled == true)
                {
                    Intent shareIntent = null;

                    if (shareEnabled == true)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String contentUriPath = getPhotoPath(itemId);

                        if (contentUriPath != "")
                        {
                            // The asset path becomes the URI path after the authority.
                            // FileAssetProvider reads that path, minus its leading slash, as the
                            // asset name.
                            Uri contentUri = Uri.parse("content://com.myapp.Monkey.Wallpaper.provider.FileAssetProvider/" + contentUriPath);

                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            // Wrapped in a chooser so the user picks the target app each time.
                            shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                        } else
                        {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                return (true);
            default:
                return super.onContextItemSelected(item);
            }
        } else
        {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up to receive wallpaper-change notifications
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver listens for the
        // activity's whole lifetime.
        this.registerReceiver(this.wallpaperReceiver, filter);

        // Restore last viewed position if none is set
        if (this.savedPosition == -1)
        {
            this.savedPosition = PositionStore.getSavedPosition(this);
        }

        setToolbarTitle(R.string.Gallery119825_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Aims for about three cells across the shorter screen side, then rounds the column
            // count up and splits the width evenly. For example, 1000x1800 gives min(333, 600) =
            // 333, and 1000/333 = 3, which is below 3.003, so the grid gets 4 columns of 250 px. A
            // 1080x1920 screen gives 3 columns of 360 px.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (display.getWidth() / (double) columnWidth))
            {
                spanCount++;
            }
            columnWidth = (display.getWidth() / spanCount);
            // Tells RecyclerView that item changes don't alter its own size.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode)
            {
                case 0:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1:
                {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is built after columnWidth reaches its final value, since each holder
            // sizes its square thumbnail from it.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1)
            {
                // Spacing is added only in grid mode; the list layout has none.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAds();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver doesn't outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // grantResults can be empty, so the wallpaper action resumes only on an explicit
                // grant of the single permission that was requested.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    setAsWallpaper(this.pendingPosition);
                }

                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // onCreate sets up the grid only if this layout contains R.id.recycler.
        setContentView(R.layout.photo_index_main);
    }
}
