/*
 * Plays one video whose path comes in the "videoPath" extra and offers share and download buttons.
 * onCreate binds the views, then reads the path and starts playback, then attaches handlers that
 * use the same videoUrl field. Download copies the file into a StatusWithdraw folder and has the
 * media scanner index it; share passes a FileProvider content URI to a chooser.
 */
package com.dordelor.statuswithdraw;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class VideoViewActivity extends AppCompatActivity {
    VideoView videoView;
    Intent intent;
    /**
     * Absolute file path; null when the extra is missing.
     */
    String videoUrl;
    FloatingActionButton share,download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        FindViews();
        GetIntent();
        OnClicks();
    }

    private void FindViews(){
        videoView = findViewById(R.id.singleVideoView);
        share = findViewById(R.id.share);
        download = findViewById(R.id.download);
    }

    private void GetIntent(){
        intent = getIntent();
        videoUrl = intent.getStringExtra("videoPath");
        // Calling start() right after setVideoPath works because VideoView defers playback until
        // the media is prepared.
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    public void OnClicks(){
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareVideo();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean from DownloadVideo picks which toast appears.
                if (DownloadVideo(VideoViewActivity.this,videoUrl)) {
                    Toasty.success(VideoViewActivity.this,"DownloadComplete",Toast.LENGTH_SHORT,true).show();
                } else {
                    Toast.makeText(VideoViewActivity.this,"Download failed",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Saves a copy under the same file name in the StatusWithdraw folder on external storage,
     * replacing any earlier copy. copyFile creates the folder when it is missing. The media scanner
     * then adds the copy to the gallery. Returns false if the copy fails.
     */
    public boolean DownloadVideo(Context context,String videoUrl) {

        File video = new File(videoUrl);
        // Example: a source /x/.Statuses/v.mp4 is saved as StatusWithdraw/v.mp4 under the external
        // storage root.
        String myPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/StatusWithdraw" + "/" + video.getName();
        File savedVideo = new File(myPath);
        try {
            FileUtils.copyFile(video,savedVideo);
            // No decode is needed here: scanFile indexes the copy where it lies, asynchronously,
            // with no MIME type hint and no completion callback.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{myPath}, null, null);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void ShareVideo() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Title");
        share.putExtra(Intent.EXTRA_TEXT, "Subtitle");
        // The authority must match the declared FileProvider and the file must fall under a path
        // it exposes, or getUriForFile throws IllegalArgumentException.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.dordelor.statuswithdraw.fileprovider", new File(videoUrl)));
        share.setType("video/*");
        // Grants the chosen app read access to this one URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "send"));
    }
}
