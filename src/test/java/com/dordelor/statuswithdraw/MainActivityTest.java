/*
 * Robolectric tests of the main screen. start() writes two images, one video and one text file
 * into the status folder, then builds MainActivity. The tests check the main grid, the two tabs'
 * grids and icons, and the paths that taps open. They also cover the permission request and its
 * rationale dialog, relisting after a grant, the toolbar menu, a missing folder and how file types
 * are matched. tapAll sends real down and up events through the grid, so the RecyclerTouchListener
 * path is exercised rather than adapter calls.
 */
package com.dordelor.statuswithdraw;

import static android.Manifest.permission.SET_WALLPAPER;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dordelor.statuswithdraw.Fragments.ImageFragment;
import com.dordelor.statuswithdraw.Fragments.VideoFragment;
import com.dordelor.statuswithdraw.Utils.HelpperMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The files exist before the activity is built, so the folder listing made at creation sees
     * them; notes.txt is neither an image nor a video and must appear in no grid.
     */
    private static MainActivity start() throws Exception {
        Statuses.write("a.jpg", new byte[]{1});
        Statuses.write("b.png", new byte[]{2});
        Statuses.write("c.mp4", new byte[]{3});
        Statuses.write("notes.txt", new byte[]{4});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main thread during setup before any assertion reads the views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Icons are compared by the drawable resource id that the button's drawable was created from.
     */
    private static int drawableId(View button) {
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    /** Taps each cell of the grid with real touch events and returns the paths that the taps open. */
    private static Set<String> tapAll(MainActivity activity, RecyclerView grid, Class<?> screen, String extra) {
        // A set, so the order in which the grid lays out the cells does not matter.
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // This needs every cell laid out; a cell scrolled off screen would give null and fail
            // the test.
            View cell = grid.getLayoutManager().findViewByPosition(i);
            // The centre of the cell in grid coordinates, for example a cell at left 0 and 120 px
            // wide gives x 60.
            float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point 10 ms apart form a single tap for the
            // GestureDetector, which fires onClick on the up event.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
            // Takes the intent this tap started off the queue, so every pass sees its own intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            paths.add(intent.getStringExtra(extra));
        }
        return paths;
    }

    private static Set<String> paths(String... names) {
        // File drops a trailing slash, so these strings equal the paths the fragments build as
        // folder + "/" + name.
        return Arrays.stream(names).map(name -> Statuses.folder() + "/" + name).collect(Collectors.toSet());
    }

    /**
     * Clicks a tab button and idles so the fragment transaction commits, then returns the
     * fragment's root view, which is its RecyclerView.
     */
    private static RecyclerView openTab(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        // Opening a tab must hide the main grid.
        assertEquals(View.GONE, activity.findViewById(R.id.imageRecyclerViewMain).getVisibility());
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.linearLayout).getView();
    }

    /** Opens a tab and checks its icons, its fragment and the files that its cells open. */
    private static void assertTab(int button, int imagesIcon, int videosIcon, Class<?> tab, Class<?> screen,
                                  String extra, String... names) throws Exception {
        MainActivity activity = start();
        RecyclerView grid = openTab(activity, button);

        assertEquals(tab, activity.getSupportFragmentManager().findFragmentById(R.id.linearLayout).getClass());
        assertEquals(imagesIcon, drawableId(activity.findViewById(R.id.images)));
        assertEquals(videosIcon, drawableId(activity.findViewById(R.id.videos)));
        // The set of opened paths must equal exactly the expected files; any extra or missing file
        // fails.
        assertEquals(paths(names), tapAll(activity, grid, screen, extra));
    }

    @Test
    public void startShowsTheImageStatusesInThreeColumnsAndAsksForPermissions() throws Exception {
        MainActivity activity = start();

        // The bit is 0 only when the title is hidden.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        // Both permissions are asked in one request, in this order.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, SET_WALLPAPER},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        RecyclerView grid = activity.findViewById(R.id.imageRecyclerViewMain);
        // 2 because only a.jpg and b.png count as images; c.mp4 and notes.txt are left out.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.ic_picture_selected, drawableId(activity.findViewById(R.id.images)));
    }

    @Test
    public void tapOnTheMainGridOpensThatImage() throws Exception {
        MainActivity activity = start();

        assertEquals(paths("a.jpg", "b.png"),
                tapAll(activity, activity.findViewById(R.id.imageRecyclerViewMain), ImageViewActivity.class, "imagePath"));
    }

    @Test
    public void imagesTabListsTheImagesAndOpensThem() throws Exception {
        // The tab that is open shows its selected icon, and the other tab keeps its plain icon.
        assertTab(R.id.images, R.drawable.ic_picture_selected, R.drawable.ic_video_camera,
                ImageFragment.class, ImageViewActivity.class, "imagePath", "a.jpg", "b.png");
    }

    @Test
    public void videosTabListsTheVideosAndOpensThem() throws Exception {
        assertTab(R.id.videos, R.drawable.ic_picture, R.drawable.ic_video_camera_selected,
                VideoFragment.class, VideoViewActivity.class, "videoPath", "c.mp4");
    }

    @Test
    public void refusedPermissionsShowTheDialogOnlyWhenARationaleIsDue() throws Exception {
        MainActivity activity = start();
        String[] asked = {WRITE_EXTERNAL_STORAGE, SET_WALLPAPER};
        // The first permission is denied and the second granted.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        // With no rationale due, a refusal shows no dialog.
        activity.onRequestPermissionsResult(200, asked, refused);
        assertNull(ShadowDialog.getLatestDialog());

        // Once a rationale is due for storage, the same refusal must show the dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // Kept so that a new request can be told apart from this one after the dialog's button.
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(200, asked, refused);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A different request object proves the positive button asked again, with the same
        // permissions and code 200.
        assertNotSame(first, again);
        assertArrayEquals(asked, again.requestedPermissions);
        assertEquals(200, again.requestCode);
    }

    @Test
    public void grantedPermissionsListTheFolderAgain() throws Exception {
        // The activity is built before any file is written, so its first listing finds nothing.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Statuses.write("a.jpg", new byte[]{1});
        shadowOf(screen.get().getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, SET_WALLPAPER);
        // new int[2] holds two zeros, which equal PERMISSION_GRANTED, so both permissions count as
        // granted and the folder must be listed again, now with a.jpg.
        screen.get().onRequestPermissionsResult(200, new String[]{WRITE_EXTERNAL_STORAGE, SET_WALLPAPER}, new int[2]);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, ((RecyclerView) screen.get().findViewById(R.id.imageRecyclerViewMain)).getAdapter().getItemCount());
    }

    @Test
    public void menuRatesAboutAndShares() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.HCC_toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The first try is the store app's market URI.
        assertEquals(Uri.parse("market://details?id=com.dordelor.statuswithdraw"), rate.getData());

        // No store app: the web page opens instead.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.dordelor.statuswithdraw");
        // A browser that resolves the web URI is registered. checkActivities(true) makes
        // startActivity throw when nothing resolves, so the market intent fails and the code must
        // fall back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        toolbar.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        // Turned off again so the later menu actions start without resolution checks.
        shadowOf(activity.getApplication()).checkActivities(false);

        toolbar.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, carried as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dordelor.statuswithdraw"));
    }

    @Test
    public void missingFolderGivesEmptyGrids() {
        // No file is written here, so the listing finds nothing and every grid must be empty, not
        // crash.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.imageRecyclerViewMain)).getAdapter().getItemCount());
        assertEquals(0, openTab(activity, R.id.images).getAdapter().getItemCount());
        assertEquals(0, openTab(activity, R.id.videos).getAdapter().getItemCount());
    }

    @Test
    public void statusTypesGoByExtension() {
        // Matching ignores letter case and takes .jpeg too.
        assertTrue(HelpperMethods.isImage("a.jpg") && HelpperMethods.isImage("B.JPEG") && HelpperMethods.isImage("c.png"));
        // A bare "jpg" has no dot, and "a.jpg.tmp" fails because the pattern must match the whole
        // name.
        assertFalse(HelpperMethods.isImage("e.mp4") || HelpperMethods.isImage("jpg") || HelpperMethods.isImage("a.jpg.tmp"));
        assertTrue(HelpperMethods.isVideo("E.MP4"));
        // "mp4" without a dot is not a video.
        assertFalse(HelpperMethods.isVideo("a.jpg") || HelpperMethods.isVideo("mp4"));
    }
}
