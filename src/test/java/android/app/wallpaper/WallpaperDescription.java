package android.app.wallpaper;

/**
 * Test helper: Robolectric 4.18.1's shadow of WallpaperManager names this class, which SDK 35
 * lacks, so without it every WallpaperManager call fails with NoClassDefFoundError.
 */
public final class WallpaperDescription
{
}
