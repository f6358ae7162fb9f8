/*
 * Stand-in for the host, not for the app: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in its fields and signatures, and android-all 15 (SDK 35) does not hold it, so
 * WallpaperManager could not load at all. The app never uses it; it only has to exist.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
