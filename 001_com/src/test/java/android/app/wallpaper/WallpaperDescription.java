package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * TEST STAND-IN for Android 16's WallpaperDescription, which Robolectric 4.18.1's ShadowWallpaperManager names; the
 * SDK 35 runtime of these tests lacks it, so WallpaperManager could not load without it. Only what the shadow calls.
 */
public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return new SparseArray<Rect>();
	}
}
