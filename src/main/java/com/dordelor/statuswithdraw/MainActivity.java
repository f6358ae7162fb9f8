/*
 * Main screen: lists image files from WhatsApp's hidden .Statuses folder on external storage in a
 * three-column grid and opens ImageViewActivity on a tap, passing the full path. Two floating
 * buttons hide the grid and swap an ImageFragment or VideoFragment into the linearLayout
 * container, adding each swap to the back stack. Storage and wallpaper permissions are checked in
 * onCreate; when both are granted the activity recreates itself, so the folder is listed again.
 * The options menu links to the store page, an about screen and a share-the-app text.
 */
package com.dordelor.statuswithdraw;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.dordelor.statuswithdraw.Adapters.ImageAdapter;
import com.dordelor.statuswithdraw.Fragments.ImageFragment;
import com.dordelor.statuswithdraw.Fragments.VideoFragment;
import com.dordelor.statuswithdraw.Listener.RecyclerTouchListener;
import com.dordelor.statuswithdraw.Utils.HelpperMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import static android.Manifest.permission.SET_WALLPAPER;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {
    FloatingActionButton images, videos;
    FrameLayout frameLayout;
    Fragment imageFragment, videoFragment;
    /**
     * Set by SetUpImages and read by the grid's tap handler, so it is assigned before any tap can
     * reach the grid.
     */
    File hiddenPath;
    RecyclerView imageRecyclerViewMain;
    ImageAdapter imageAdapter;
    /**
     * Holds names only, not paths; positions match the adapter's, so the tap handler rebuilds each
     * path from hiddenPath.
     */
    ArrayList<String> imageFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.HCC_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar; the title is hidden
        // only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        }

        // Any exception from the check or the request is swallowed, so startup continues either
        // way.
        try {
            // The request is asynchronous, so onCreate carries on and lists the folder without
            // waiting for the user's answer; onRequestPermissionsResult lists it again.
            if (!checkPermission()) {
                requestPermission();
            }
        } catch (Exception e) {

        }


        FindViews();
        // Marks the image button as selected at start, matching the grid of images shown first.
        images.setImageResource(R.drawable.ic_picture_selected);
        OnClicks();
        // Runs after FindViews, since SetUpImages fills imageRecyclerViewMain.
        SetUpImages();

    }

    public void FindViews() {
        images = findViewById(R.id.images);
        videos = findViewById(R.id.videos);
        frameLayout = findViewById(R.id.frameLayout);
        imageRecyclerViewMain = findViewById(R.id.imageRecyclerViewMain);
    }

    public void OnClicks() {
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                images.setImageResource(R.drawable.ic_picture_selected);
                videos.setImageResource(R.drawable.ic_video_camera);
                // Hiding the grid lets the fragment in linearLayout take its place; no code in
                // this class sets the grid visible again.
                imageRecyclerViewMain.setVisibility(View.GONE);
                LoadImageFragment();
            }
        });

        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                images.setImageResource(R.drawable.ic_picture);
                videos.setImageResource(R.drawable.ic_video_camera_selected);
                imageRecyclerViewMain.setVisibility(View.GONE);
                LoadVideoFragment();
            }
        });
    }

    /**
     * Builds a new fragment on each tap and replaces whatever the container holds;
     * addToBackStack(null) makes Back undo the swap before it leaves the activity.
     */
    public void LoadImageFragment() {
        imageFragment = new ImageFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.linearLayout, imageFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Same as LoadImageFragment, with a VideoFragment.
     */
    public void LoadVideoFragment() {
        videoFragment = new VideoFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.linearLayout, videoFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void SetUpImages() {
        //this path is hidden i.e. .Statuses should be in WhatsApp Folder
        hiddenPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/" + ".Statuses/");
        String[] files = hiddenPath.list();

        imageFiles = new ArrayList<>();
        // list() returns null when the folder is missing or not readable
        if (files != null) {
            for (String file : files) {
                // Keeps only names that HelpperMethods.isImage accepts; their order is whatever
                // list() returns, which File does not promise to be sorted.
                if (HelpperMethods.isImage(file)) {
                    imageFiles.add(file);
                }
            }
        }
        // Runs even when the list is empty, so the grid is still set up with zero items.
        AddRecyclerView();
    }

    public void AddRecyclerView() {
        imageRecyclerViewMain.setHasFixedSize(true);
        imageRecyclerViewMain.smoothScrollToPosition(0);
        imageRecyclerViewMain.setNestedScrollingEnabled(false);

        // Three columns, vertical scrolling, not reversed.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 3, RecyclerView.VERTICAL, false);
        imageRecyclerViewMain.setLayoutManager(layoutManager);
        // The adapter gets the same list and the folder path, so grid item i is imageFiles.get(i).
        imageAdapter = new ImageAdapter(MainActivity.this, imageFiles, hiddenPath.getAbsolutePath());
        imageRecyclerViewMain.setAdapter(imageAdapter);

        // RecyclerTouchListener turns touches into position callbacks; only a tap opens the
        // viewer, and a long press does nothing.
        imageRecyclerViewMain.addOnItemTouchListener(new RecyclerTouchListener(MainActivity.this, imageRecyclerViewMain, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(MainActivity.this,ImageViewActivity.class);
                // Example: with external storage at /storage/emulated/0 and a file a.jpg, this
                // gives /storage/emulated/0/WhatsApp/Media/.Statuses/a.jpg.
                String imageUrl = hiddenPath.getAbsolutePath() + "/" + imageFiles.get(position);
                intent.putExtra("imagePath",imageUrl);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * True only when both WRITE_EXTERNAL_STORAGE and SET_WALLPAPER are granted; one missing is
     * enough for onCreate to request both again.
     */
    private boolean checkPermission() {
        int storage = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int wallpaper = ContextCompat.checkSelfPermission(getApplicationContext(), SET_WALLPAPER);
        return storage == PackageManager.PERMISSION_GRANTED && wallpaper == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, SET_WALLPAPER}, PERMISSION_REQUEST_CODE);

    }

    /**
     * Matched in onRequestPermissionsResult, so results of other requests are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults follows the order of the requested array: index 0 is storage and index 1 is
        // wallpaper.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean wallpaper = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (storage && wallpaper) {
                // recreate() reruns onCreate, so SetUpImages lists the folder again now that
                // storage can be read.
                recreate();
            }

            if (!storage || !wallpaper) {
                // shouldShowRequestPermissionRationale exists only from API 23, hence the check;
                // it is true after a plain denial and false once the user chose not to be asked
                // again, in which case no dialog appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                        showMessageOKCancel("You need to allow access to both the permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK requests both permissions again with the same code,
                                        // which brings control back to this method.
                                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,
                                                SET_WALLPAPER}, PERMISSION_REQUEST_CODE);
                                    }
                                });
                        return;
                    }
                }
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Not cancelable, so the dialog closes only through OK or Cancel; Cancel has no listener
        // and just dismisses it.
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .setCancelable(false)
                .setInverseBackgroundForced(true)
                .create()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.rate):
                // The market scheme opens the store app; if nothing handles it, startActivity
                // throws ActivityNotFoundException and the https page opens instead.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                return true;

            case (R.id.about):
                startActivity(new Intent(MainActivity.this,AboutActivity.class));
                return true;
            case (R.id.share):
                // Any exception while building or starting the share chooser is caught, and the
                // item still counts as handled.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Tour of Ahmedabad");
                    String text = "\nLet me recommend you this application\n\n";
                    // The package id is written out literally here, while the rate link reads it
                    // from getPackageName().
                    text = text + "https://play.google.com/store/apps/details?id=" + "com.dordelor.statuswithdraw" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                    return true;
                }


                return true;
            default:
                break;
        }
        // Items not matched above go to the superclass, which handles items such as the home
        // button.
        return super.onOptionsItemSelected(item);
    }


}
