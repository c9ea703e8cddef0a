// Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35's
// android-all lacks, so WallpaperManager.getInstance fails without it. Nothing of it is used.
package android.app.wallpaper;

public final class WallpaperDescription {
}
