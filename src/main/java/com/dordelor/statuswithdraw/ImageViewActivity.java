/*
 * Shows one image whose file path arrives as the "imagePath" extra, loaded with Glide, and offers
 * three buttons on it. onCreate binds the views, reads the extra into imageUrl, then attaches the
 * listeners, since the load and every handler use those fields. Share hands the file to other apps
 * through the app's FileProvider, download copies it into a StatusWithdraw folder on external
 * storage, and wallpaper decodes it and sets it as the device wallpaper.
 */
package com.dordelor.statuswithdraw;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ImageViewActivity extends AppCompatActivity {
    ImageView singleImageView;
    FloatingActionButton share, download, wallpaper;
    Intent intent;
    /**
     * An absolute file path, not a web address; MainActivity builds it as the statuses folder path
     * plus "/" plus the file name.
     */
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Order matters: GetIntent loads into singleImageView, so FindViews must run first, and
        // the click handlers read imageUrl, which GetIntent sets.
        FindViews();
        GetIntent();
        OnClicks();
    }

    public void FindViews() {
        singleImageView = findViewById(R.id.singleImageView);
        share = findViewById(R.id.share);
        download = findViewById(R.id.download);
        wallpaper = findViewById(R.id.wallpaper);
    }

    public void GetIntent() {
        intent = getIntent();
        // Null when the launching intent carries no "imagePath" extra.
        imageUrl = intent.getStringExtra("imagePath");
        Glide.with(this).load(imageUrl).into(singleImageView);

    }

    public void OnClicks() {

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareImage();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DownloadImage reports its outcome through its return value, which picks the
                // Toasty success toast or a plain failure toast.
                if (DownloadImage(ImageViewActivity.this,imageUrl)) {
                    Toasty.success(ImageViewActivity.this,"DownloadComplete",Toast.LENGTH_SHORT,true).show();
                } else {
                    Toast.makeText(ImageViewActivity.this,"Download failed",Toast.LENGTH_SHORT).show();
                }

            }
        });

        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAsWallpaper();
                Toasty.success(ImageViewActivity.this,"WallPaper Set",Toast.LENGTH_SHORT,true).show();
            }
        });
    }

    /**
     * Copies the file into a StatusWithdraw folder on external storage under its own name, so
     * saving the same status twice overwrites the earlier copy. Commons IO's copyFile creates that
     * folder if it does not exist. The copy is then decoded and inserted into MediaStore so it
     * shows in the gallery. Returns false if the copy fails.
     */
    public boolean DownloadImage(Context context,String imageUrl) {

        File image = new File(imageUrl);
        String myPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/StatusWithdraw" + "/" + image.getName();
        File savedImage = new File(myPath);
        try {
            FileUtils.copyFile(image,savedImage);
            Bitmap mainImage = BitmapFactory.decodeFile(myPath);
            // insertImage writes the decoded bitmap as a new MediaStore entry, with an empty title
            // and description.
            MediaStore.Images.Media.insertImage(context.getApplicationContext().getContentResolver(), mainImage, "", "");

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the whole file into a Bitmap and hands it to WallpaperManager; an IOException from
     * setBitmap is only printed, so the caller gets no signal either way.
     */
    public void SetAsWallpaper() {
        File image = new File(imageUrl);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getBaseContext());
        Bitmap loadedImage = BitmapFactory.decodeFile(image.getAbsolutePath());
        try {
            wallpaperManager.setBitmap(loadedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ShareImage() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Title");
        share.putExtra(Intent.EXTRA_TEXT, "Subtitle");
        // The authority must equal the one declared for the FileProvider, and the file must lie
        // under a path its configuration exposes, or getUriForFile throws
        // IllegalArgumentException.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.dordelor.statuswithdraw.fileprovider", new File(imageUrl)));
        share.setType("image/png");
        // Lets the receiving app read the content URI without holding a storage permission of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "send"));
    }
}
