/*
 * Tests the image and video screens, opened with the path extra that the grids send. Every test
 * starts on the same emptied external storage. The tests cover the shown image and the played
 * video, sharing through a FileProvider content URI, and downloads into StatusWithdraw/ with their
 * toasts. They also check the gallery insert and setting the wallpaper.
 */
package com.dordelor.statuswithdraw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The image and video screens, opened with the intent that the grids build. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {

    @Before
    public void setUp() throws Exception {
        // Empties the shared storage and points Environment at it, so files from an earlier test
        // never leak in.
        Statuses.useOneStorage();
    }

    /**
     * A 4 by 3 PNG in one colour; the wallpaper test checks its width and a pixel's colour.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static <T extends Activity> T open(Class<T> screen, String extra, File file) {
        // Only the extra's key and the absolute path are read by the screens; the action is
        // incidental.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(extra, file.getAbsolutePath());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Shares the file and checks that the chooser hands on a readable content URI of its bytes. */
    private static void assertShares(Activity screen, String type, byte[] bytes) throws Exception {
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dordelor.statuswithdraw.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        // Reading the URI back through the resolver proves it maps to the same bytes as the shared
        // file.
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Downloads the file and checks the copy in StatusWithdraw/ and the toast. */
    private static void assertDownloads(Activity screen, File file) throws Exception {
        screen.findViewById(R.id.download).performClick();
        // The copy keeps the source's file name.
        File copy = new File(Environment.getExternalStorageDirectory(), "StatusWithdraw/" + file.getName());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("DownloadComplete", ShadowToast.getTextOfLatestToast());

        // Deleting the source makes the second click fail, which must give the failure toast.
        Files.delete(file.toPath());
        screen.findViewById(R.id.download).performClick();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageScreenShowsAndSharesTheImage() throws Exception {
        byte[] bytes = png(Color.RED);
        ImageViewActivity screen = open(ImageViewActivity.class, "imagePath", Statuses.write("a.jpg", bytes));
        ImageView image = screen.findViewById(R.id.singleImageView);

        // Glide decodes on its own threads and sets the drawable from the main looper.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
        assertShares(screen, "image/png", bytes);
    }

    @Test
    public void imageScreenDownloadsACopyAndOffersItToTheGallery() throws Exception {
        File file = Statuses.write("a.jpg", png(Color.RED));
        ImageViewActivity screen = open(ImageViewActivity.class, "imagePath", file);

        assertDownloads(screen, file);
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        // The first insert made on the resolver goes to the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());

        // A second download of the same status overwrites the earlier copy.
        Files.write(file.toPath(), png(Color.BLUE));
        assertDownloads(screen, file);
    }

    @Test
    public void imageScreenSetsTheWallpaper() throws Exception {
        ImageViewActivity screen = open(ImageViewActivity.class, "imagePath", Statuses.write("a.jpg", png(Color.RED)));

        screen.findViewById(R.id.wallpaper).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(4, wallpaper.getWidth());
        // Pixel (1, 1) lies inside the 4 by 3 image, so it shows whether the red bitmap was set.
        assertEquals(Color.RED, wallpaper.getPixel(1, 1));
        assertEquals("WallPaper Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoScreenPlaysSharesAndDownloads() throws Exception {
        // Only these exact bytes matter, since share and download compare them byte for byte.
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        File file = Statuses.write("c.mp4", bytes);
        VideoViewActivity screen = open(VideoViewActivity.class, "videoPath", file);

        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.singleVideoView));
        // The video view gets the very path passed in the extra.
        assertEquals(file.getAbsolutePath(), video.getVideoPath());
        // START means playback was started when the screen opened.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertShares(screen, "video/*", bytes);
        assertDownloads(screen, file);
    }
}
