/*
 * Starts the app under Robolectric as a hand-run launcher, not as a check. It copies the folder
 * named by the statuses property into the status folder and builds the package's launch activity.
 * It waits for Glide to fill the visible cells and prints the image names that MainActivity
 * listed. It then draws the window into a PNG. Native graphics mode lets drawing produce real
 * pixels.
 */
package com.dordelor.statuswithdraw;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start (see README), not a test: mvn -q test -Dtest=StartApp -Dstatuses=FOLDER */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Dstatuses the property is null and new File throws NullPointerException.
        FileUtils.copyDirectory(new File(System.getProperty("statuses")), Statuses.folder());
        Context context = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launch entry; the cast to MainActivity below
        // needs that entry to be MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.imageRecyclerViewMain);
        // At most 500 rounds of 10 ms, about 5 seconds; each round idles the main looper so that
        // Glide's results posted there are set on the cells.
        for (int i = 0; i < 500 && !loaded(grid); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        for (String name : ((MainActivity) activity).imageFiles) {
            System.out.println(name);
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path comes from the screen property, or target/screen.png when it is not set.
        File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /** Whether Glide has given every cell of the grid its picture. */
    private static boolean loaded(RecyclerView grid) {
        // Only attached children are checked, so an empty grid counts as loaded at once.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
