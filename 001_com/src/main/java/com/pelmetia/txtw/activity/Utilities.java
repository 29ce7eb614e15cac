/*
 * Builds launcher icon bitmaps and the images used to animate opening a folder. Icon sizes are
 * read lazily from resources into static fields by initAppIconSize, and most entry points trigger
 * that before drawing. Thumbnails are made by drawing a Drawable or Bitmap, centred, onto a fresh
 * bitmap through a per-thread reusable Canvas, Paint and Rects obtained from getReuse. Theme icons
 * are looked up by a name built from the activity's package and class. Icons without a themed
 * image get the theme's mask, background and foreground layered on by addDecorateToIcon. For
 * folders, getOpenFolderOptions snapshots the base view at half scale and the folder view at full
 * scale and works out the split row and arrow. createOpenFolderBitmap dims a base image, draws the
 * folder over it and hands the result to splitBitmap, which cuts it into top and bottom bitmaps
 * with an arrow at the cut.
 */
package com.pelmetia.txtw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.launcher.theme.NativeThemeHelper;
import com.melsarel.launcher.theme.ObjectDepository;
import com.melsarel.launcher.theme.ThemeManager;
import com.melsarel.launcher.theme.ThemeResourceGetter;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.FastBitmapDrawable;
import com.melsarel.library.entity.Models;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * All members are static; the -1 values below mean a size has not yet been read by
 * initAppIconSize.
 */
final public class Utilities {

	/**
	 * The width is the flag checked against -1; initAppIconSize sets width and height together
	 * from the platform app_icon_size dimension.
	 */
	private static int sDefaultIconWidth = -1;
	private static int sDefaultIconHeight = -1;
	
	/**
	 * Desktop icon edge in pixels, set by initAppIconSize; drawMask reads these without checking,
	 * so the sizes must already be initialised when it runs.
	 */
	private static int sDesktopIconWidth = -1;
	private static int sDesktopIconHeight = -1;
	
	/**
	 * Filled by getDefaultDesktopAppIcon on its first call and handed to every later caller.
	 */
	private static Drawable sDefaultAppIcon;
	
	/**
	 * Display densityDpi, cached by createFolderPreview on first use; -1 means not yet read.
	 */
	private static int sDensity = -1;
	
	private static final List<String> shortcutIconsNeedBackground = Arrays.asList(
			new String[] {
				"com.pelmetia.txtw.activity:drawable/ic_launcher_phone_manager",
				"com.pelmetia.txtw.activity:drawable/ic_launcher_theme_shop"
			});
	
	/**
	 * Drawing objects reused across calls so icon rendering does not allocate a Canvas and Paint
	 * every time. One instance is returned for every call on a thread, so a helper must finish
	 * with the canvas before another helper on that thread rebinds it to a new bitmap.
	 */
	static class Reuse {
		final Paint mPaint;
		final Rect mBounds;
		final Rect mOldBounds;
		final Canvas mCanvas;
		final Matrix mMatrix;

		Reuse() {
			mPaint = new Paint();
			mBounds = new Rect();
			mOldBounds = new Rect();
			mCanvas = new Canvas();
			mMatrix = new Matrix();

			// PaintFlagsDrawFilter clears the dither flag and sets bitmap filtering on every draw
			// made through this canvas.
			mCanvas.setDrawFilter(new PaintFlagsDrawFilter(
					Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
		}

		/**
		 * Sets the canvas to the stored matrix, which nothing in this class modifies, so any
		 * matrix left by an earlier user such as createFolderPreview is discarded.
		 */
		Canvas getCanvas() {
			mCanvas.setMatrix(mMatrix);
			return mCanvas;
		}
	}

	/**
	 * Keyed by thread id, so threads drawing icons at the same time each get their own Canvas and
	 * Paint.
	 */
	private static final HashMap<Long, Reuse> sReuses =
			new HashMap<Long, Reuse>();

	/**
	 * Looks up or creates the calling thread's Reuse. The map is guarded by its own monitor
	 * because several threads may ask at once; the returned objects are then used without locking,
	 * since only the thread whose id keys them gets them.
	 */
	private static Reuse getReuse() {
		final Thread t = Thread.currentThread();
		final long tId = t.getId();

		Reuse reuse;
		synchronized (sReuses) {
			reuse = sReuses.get(tId);
			if (reuse == null) {
				reuse = new Reuse();
				sReuses.put(tId, reuse);
			}
		}

		return reuse;
	}

	// Hijack a temporary Canvas to create our icons
	private static Canvas getCanvas() {
		return getReuse().getCanvas();
	}

	private static Paint getPaint() {
		return getReuse().mPaint;
	}

	private static Rect getBounds() {
		return getReuse().mBounds;
	}

	private static Rect getOldBounds() {
		return getReuse().mOldBounds;
	}
	
	
	/**
	 * Returns the system app icon size in pixels, initialising the static sizes on first use.
	 */
	static int getAppIconSize(Context context) {
		if(sDefaultIconWidth==-1){
			initAppIconSize(context);
		}
		return sDefaultIconWidth;
	}
	
	/**
	 * Returns the desktop icon edge in pixels; it may be larger than the app icon size.
	 */
	public static int getDesktopIconSize(Context context) {
		if(sDesktopIconWidth==-1){
			initAppIconSize(context);
		}
		return sDesktopIconWidth;
	}
	

	/**
	 * Returns a Bitmap representing the thumbnail of the specified Bitmap.
	 * The height and width of the thumbnail are the same as the height
	 * and width of the preferred app icon size.
	 *
	 * @param icon The bitmap to get a thumbnail for.
	 * @param context The application's context.
	 *
	 */
	public static Drawable createIconThumbnail(Drawable icon, Context context) {
		if (sDefaultIconWidth == -1) {
			initAppIconSize(context);
		}
		// Content and output are both the default icon size, so a larger icon is shrunk with its
		// aspect ratio kept and centred, and a smaller one is stretched to fill.
		return createIconThumbnail(icon, context,
				sDefaultIconWidth, sDefaultIconHeight, sDefaultIconWidth,
				sDefaultIconHeight);
	}
	
	
	/**
	 * Output is desktop-sized. The content size is the icon's larger intrinsic side clamped
	 * between the default and desktop sizes, so a themed icon is neither enlarged past the desktop
	 * size nor drawn below the default size.
	 */
	static Drawable createCustomDesktopIconThumbnail(Drawable icon, Context context) {
		int size = Utilities.determineIconContentSize(context,
				icon.getIntrinsicHeight(), icon.getIntrinsicWidth());
		return createIconThumbnail(icon, context,
				sDesktopIconWidth, sDesktopIconHeight, size,
				size);
	}
	
	/**
	 * System icons are fitted into the default app icon size and centred on a desktop-sized
	 * bitmap. For a square icon, desktop 90 and default 72 leave 9 pixels on each side.
	 */
	static Drawable createSystemDesktopIconThumbnail(Drawable appOrgIcon, Context context) {
		if (sDefaultIconWidth == -1) {
			initAppIconSize(context);
		}
		return createIconThumbnail(appOrgIcon, context,
				sDesktopIconWidth, sDesktopIconHeight, sDefaultIconWidth,
				sDefaultIconHeight);
	}
	
	
	/**
	 * Returns a Bitmap representing the thumbnail of the specified Bitmap.
	 * The size of the thumbnail is specified by the width and height
	 * parameters.
	 *
	 * @param icon The bitmap to get a thumbnail of.
	 * @param context The application's context.
	 * @param outputWidth The width of the output image.
	 * @param outputHeight The height of the output image.
	 * @param contentWidth The width the icon's content.
	 * @param contentHeight The height the icon's content.
	 *
	 */
	static Drawable createIconThumbnail(Drawable icon, Context context,
			int outputWidth, int outputHeight, 
			int contentWidth, int contentHeight) {
		// A null icon gives a null result.
		if (icon == null) {
			return null;
		}
		
		try {
			if (sDefaultIconWidth == -1) {
				initAppIconSize(context);
			}

			// A PaintDrawable takes the output size as its intrinsic size, so the aspect-ratio
			// step below measures it at that size.
			if (icon instanceof PaintDrawable) {
				PaintDrawable painter = (PaintDrawable) icon;
				painter.setIntrinsicWidth(outputWidth);
				painter.setIntrinsicHeight(outputHeight);
			} else if (icon instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if(bitmap.getDensity() == 0) {
					bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
				}
			}

			final Canvas canvas = getCanvas();
			final Rect oldBounds = getOldBounds();
			// A non-positive output size skips drawing and returns the input drawable.
			if (outputWidth > 0 && outputHeight > 0) {
				int srcWidth = icon.getIntrinsicWidth();
				int srcHeight = icon.getIntrinsicHeight();
				int revisedWidth = contentWidth;
				int revisedHeight = contentHeight;
				// Only a source larger than the content box keeps its aspect ratio: the longer
				// side takes the content size and the shorter side is reduced. For example,
				// content 48x48 and a 96x64 source give ratio 1.5, so the drawn size is 48x32. A
				// square source, or one that already fits, is drawn at the full content size.
				if (contentWidth < srcWidth ||
						contentHeight < srcHeight) {
					float ratio = ((float) srcWidth) / srcHeight;

					if (srcWidth > srcHeight) {
						revisedHeight = (int)(((float)contentWidth) / ratio);
					} else if (srcHeight > srcWidth) {
						revisedWidth = (int)(((float)contentHeight) * ratio);
					}
				}

				// RGB_565 has no alpha channel, so it is used only when the drawable reports
				// itself opaque.
				Bitmap thumb = Bitmap.createBitmap(outputWidth, outputHeight,
						(icon.getOpacity() != PixelFormat.OPAQUE)
						? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);

				canvas.setBitmap(thumb);
				// The icon's own bounds are saved and put back after the draw, so the caller's
				// drawable keeps its layout bounds.
				oldBounds.set(icon.getBounds());

				// Centres the content. With output 60 and content 48x32, the offsets are 6 and 14.
				final int x = (outputWidth - revisedWidth) / 2;
				final int y = (outputHeight - revisedHeight) / 2;

				icon.setBounds(x, y, x + revisedWidth, y + revisedHeight);
				icon.draw(canvas);
				icon.setBounds(oldBounds);

				// The result is a new drawable around the thumbnail; the input drawable is not
				// replaced for the caller.
				icon = new FastBitmapDrawable(thumb);
			}
		} catch (Exception e) {
			//除非有很大的图片否则不太可能出现异常
			e.printStackTrace();
		}
		// If drawing threw, the input drawable itself is returned, so callers get an unscaled icon
		// rather than null.
		return icon;
	}
	
	
	/**
	 * Call this before {@link #createIconThumbnail(android.graphics.drawable.Drawable, android.content.Context, int, int, int, int)}
	 * to get the corresponding desktop icon content size.
	 * 
	 * @param context The application's context.
	 * @param width The width of the original icon.
	 * @param height The height of the original icon.
	 * @return The desktop icon content size.
	 */
	private static int determineIconContentSize(Context context, int width, int height) {
		if (sDefaultIconWidth == -1) {
			initAppIconSize(context);
		}
		// The larger side is clamped into the range from the default size to the desktop size.
		// With default 48 and desktop 60, a 72-pixel icon gives 60, a 40-pixel icon gives 48 and a
		// 52-pixel icon stays 52.
		int size = Math.max(width, height);
		if (size < sDefaultIconWidth) {
			size = sDefaultIconWidth;
		} else if (size >= sDesktopIconWidth) {
			size = sDesktopIconWidth;
		} 
		return size;
	}
	
	
	public static Drawable getShortcutIcon(Context context, String iconPackage, String iconResource) {
		PackageManager packageManager = context.getPackageManager();
		Drawable icon = null;
		
		try {
			// A resource named under this launcher's own package comes from the current theme and
			// is sized like a theme icon; any other package's resource is loaded from that package
			// and sized like a system icon.
			if(StringUtils.equals(iconPackage, context.getPackageName())) {
				//当前Launcher内部的资源
				icon = createCustomDesktopIconThumbnail(ThemeManager.getLauncherThemeResourceGetter().getDrawable(
						context, iconResource),
						context);
			} else {
				//系统应用资源
				Resources resources = packageManager.getResourcesForApplication(iconPackage);
				// With null type and package, getIdentifier needs a fully qualified resource name.
				// An unknown name yields 0, and getDrawable(0) then throws
				// Resources.NotFoundException, which is handled below.
				int id = resources.getIdentifier(iconResource, null, null);
				icon = createSystemDesktopIconThumbnail(resources.getDrawable(id),
						context);
			}
			
			// Decoration is added only when the theme package does not supply this resource
			// itself, so a themed shortcut image is kept as it is drawn.
			if(!ThemeManager.getLauncherThemeResourceGetter().isThemePackageContainResource(context, iconResource)) {
				icon = addDecorateToIcon(context, icon);
			}
		} catch (PackageManager.NameNotFoundException e) {
			//快捷方式对应的应用已被卸载，或删除对应的快捷应用图标
			icon = getDefaultDesktopAppIcon(context);
		} catch (Resources.NotFoundException e) {
			// A missing package or resource falls back to the shared default desktop icon.
			icon = getDefaultDesktopAppIcon(context);
		}
		return icon;
	}
	
	
	public static Drawable getActivityIcon(PackageManager manager, Context context, ActivityInfo activityInfo) {
		Drawable activityIcon = null;
		try {
			boolean isNativeTheme = NativeThemeHelper.isCurrentThemeNative(context);
			System.out.println("getActivityIcon isNativeTheme-------" + isNativeTheme);
			isNativeTheme = false;
			if(!isNativeTheme) {
				ThemeResourceGetter theme = ObjectDepository.getOrThrow(ThemeResourceGetter.class);
				// The theme icon name is the package, two underscores, then the class name with
				// the package prefix and a leading dot removed, lower-cased with dots turned into
				// underscores. For package a.b and class a.b.Main this gives a_b__main; a class
				// outside the package, such as x.Y, gives a_b__x_y.
				String iconName = activityInfo.name;
				iconName = StringUtils.removeStart(iconName, activityInfo.packageName);
				iconName = StringUtils.removeStart(iconName, ".");
				iconName = activityInfo.packageName + "__" + iconName;
				iconName = iconName.toLowerCase().replace(".", "_");
				final Drawable themeIcon = theme.getDrawable(context, iconName);
				// A themed icon is only sized. Otherwise the activity's own icon is sized,
				// decorated with the theme layers and, if the decoration changed its intrinsic
				// width, resized to the desktop size.
				if(themeIcon != null) {
					activityIcon = createCustomDesktopIconThumbnail(themeIcon, context);
				} else {
					Drawable appIcon = createSystemDesktopIconThumbnail(activityInfo.loadIcon(manager), context);
					activityIcon = addDecorateToIcon(context, appIcon);
					// A LayerDrawable's intrinsic width comes from its largest layer, so a theme
					// background of a different size makes this resize pass run.
					if(activityIcon.getIntrinsicWidth() != sDesktopIconWidth) {
						activityIcon = createCustomDesktopIconThumbnail(activityIcon, context);
					}
				}
			} else {
				activityIcon = createSystemDesktopIconThumbnail(activityInfo.loadIcon(manager), context);
			}
		} catch (Exception e) {
			// Any exception is printed, and whatever icon was assigned so far, possibly null, is
			// returned.
			e.printStackTrace();
		}
		return activityIcon;
	}
	
	
	public static Drawable getActionButtonIcon(Context context, Intent intent) {
		
		ThemeResourceGetter theme = ObjectDepository.getOrThrow(ThemeResourceGetter.class);
		// Resolves the intent to the activity that would handle it. The method returns null when
		// no activity does, or when the theme has no icon under the name built the same way as in
		// getActivityIcon.
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo == null) {
			return null;
		}
		String iconName = resolveInfo.activityInfo.name;
		String packageName = resolveInfo.activityInfo.packageName;
		iconName = StringUtils.removeStart(iconName, packageName);
		iconName = StringUtils.removeStart(iconName, ".");
		iconName = packageName + "__" + iconName;
		iconName = iconName.toLowerCase().replace(".", "_");
		final Drawable themeIcon = theme.getDrawable(context, iconName);
		if (themeIcon != null) {
			return createCustomDesktopIconThumbnail(themeIcon, context);
		}
		return null;
	}
	
	
	public static Drawable addDecorateToIcon(Context context, Drawable rawIcon) {
		ThemeResourceGetter theme = ObjectDepository.getOrThrow(ThemeResourceGetter.class);
		// Any of the three theme layers may be null; combineIcon uses only those that exist.
		Drawable bg = theme.getDrawable(context, "theme_item_bg");
		Drawable fg = theme.getDrawable(context, "theme_item_fg");
		Drawable mask = theme.getDrawable(context, "theme_item_mask");
		Drawable combinedIcon = combineIcon(rawIcon, mask, fg, bg);
		return combinedIcon;
	}
	
	
	private static Drawable combineIcon(Drawable rawIcon, Drawable mask, Drawable ftopMask, Drawable fbg) {
		
		if(rawIcon == null) {
			return null;
		}
		
		if(mask != null || ftopMask != null || fbg != null) {
			Drawable mixDrawable = rawIcon;
			
			// The mask is applied only when it is a bitmap. The icon is drawn onto a desktop-sized
			// bitmap, and only the pixels where the mask has alpha are kept.
			if(mask != null && mask instanceof BitmapDrawable) {
				Bitmap maskBitmap = ((BitmapDrawable)mask).getBitmap();
				Bitmap iconBitmap = drawMask(rawIcon, maskBitmap, true);
				mixDrawable = new BitmapDrawable(iconBitmap);
			}
			
			if(ftopMask != null || fbg != null) {
				Drawable[] array = null;
				// Layers are ordered bottom to top: background, icon, foreground. A missing layer
				// is left out of the array.
				if (ftopMask != null && fbg != null) {
					array = new Drawable[] { fbg, mixDrawable, ftopMask };
				} else if (ftopMask != null) {
					array = new Drawable[] { mixDrawable, ftopMask };
				}else {
					array = new Drawable[] { fbg, mixDrawable };
				}
				mixDrawable = new LayerDrawable(array);
			}
			return mixDrawable;
		}
		// With no mask, foreground or background, the raw icon is returned unchanged.
		return rawIcon;
	}
	
	/**
	 * Shared paint whose DST_IN mode keeps the destination only where the source has alpha, so the
	 * icon's alpha is multiplied by the mask's.
	 */
	static final Paint maskPaint = new Paint();
	static {
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}
	
	private static Bitmap drawMask(Drawable rawIcon, Bitmap mask, boolean drawInRawIcon) {
		
		Canvas canvas = getCanvas();
		// The target is desktop-sized, and the mask is drawn at the top-left corner without
		// scaling.
		Bitmap targetBitmap = Bitmap.createBitmap(sDesktopIconWidth, sDesktopIconHeight, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(targetBitmap);
		
		rawIcon.draw(canvas);
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		return targetBitmap;
	}
	
	
	private static void initAppIconSize(Context context) {
		final Resources resources = context.getResources();
		// Both default sizes come from the platform app_icon_size dimension, truncated to whole
		// pixels.
		sDefaultIconWidth = sDefaultIconHeight = (int) resources.getDimension(
				android.R.dimen.app_icon_size);
		// On low-density screens, or with a theme spec version below 2, desktop icons stay at the
		// default size. Otherwise they are 60dp; at density 1.5 that is 90 pixels.
		if (resources.getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_LOW 
				&& ThemeManager.getThemeSpecVersion(context) >= 2) {
			sDesktopIconWidth = sDesktopIconHeight = (int) (60.0f 
					* resources.getDisplayMetrics().density);
		} else {
			sDesktopIconWidth = sDesktopIconHeight = sDefaultIconWidth;
		}
    }
	
	
	/**
	 * Bitmap counterpart of createCustomDesktopIconThumbnail: the content size is the larger side
	 * clamped to the default-to-desktop range, and the output is desktop-sized.
	 */
	static Bitmap createCustomDesktopBitmapThumbnail(Bitmap bitmap, Context context) {
		int size = Utilities.determineIconContentSize(context,
				bitmap.getWidth(), bitmap.getHeight());
		return createBitmapThumbnail(bitmap, context,
				sDesktopIconWidth, sDesktopIconHeight, size,
				size);
	}
	
	
	/**
	 * Returns a Bitmap representing the thumbnail of the specified Bitmap.
	 * The height and width of the thumbnail are the same as the height
	 * and width of the preferred app icon size.
	 *
	 * @param bitmap The bitmap to get a thumbnail for.
	 * @param context The application's context.
	 *
	 */
	static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
		// Uses the default icon size for both the output and the content.
		return createBitmapThumbnail(bitmap, context, sDefaultIconWidth, sDefaultIconHeight, 
				sDefaultIconHeight, sDefaultIconHeight);
	}
	
	
	/**
	 * Returns a Bitmap representing the thumbnail of the specified Bitmap.
	 *
	 * @param bitmap The bitmap to get a thumbnail of.
	 * @param context The application's context.
	 * @param desktopIconWidth The width of the output image.
	 * @param desktopIconHeight The height of the output image.
	 * @param width The width the bitmap's content.
	 * @param height The height the bitmap's content.
	 *
	 */
	static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context, 
			int desktopIconWidth, int desktopIconHeight,
			int width, int height) {
		if (sDefaultIconWidth == -1) {
			initAppIconSize(context);
		}
		
		int sourceWidth = bitmap.getWidth();
		int sourceHeight = bitmap.getHeight();
		
		// A non-positive content size returns the input bitmap itself, not a copy.
		if (width > 0 && height > 0) {
			final Canvas canvas = getCanvas();
			final Paint paint = getPaint();
			// The longer source side takes the content size and the other side shrinks by the
			// aspect ratio; content 60 and a 120x80 source give 60x40. Unlike createIconThumbnail,
			// this also enlarges smaller sources.
			float ratio = ((float) sourceWidth) / sourceHeight;

			if ((sourceWidth > sourceHeight)) {
				height = (int)(((float)width) / ratio);
			} else if ((sourceHeight > sourceWidth)) {
				width = (int)(((float)height) * ratio);
			}

			// The source's config is kept only when the scaled content fills the whole square
			// output and the source reports a config. Otherwise ARGB_8888 is used, so the
			// uncovered margin can stay transparent.
			final Bitmap.Config c = (width == desktopIconHeight && height == desktopIconHeight &&
					bitmap.getConfig() != null) ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
			final Bitmap thumb = Bitmap.createBitmap(desktopIconHeight, desktopIconHeight, c);
			final Rect bounds = getBounds();
			final Rect oldBounds = getOldBounds();
			canvas.setBitmap(thumb);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			// Centres the scaled content; an output of 60 and content of 60x40 give left 0 and top
			// 10.
			final int left = (desktopIconWidth - width) / 2;
			final int top = (desktopIconHeight - height) / 2;
			bounds.set(left, top, left + width, top + height);
			// oldBounds is reused here as the full source rectangle, which drawBitmap scales into
			// bounds.
			oldBounds.set(0, 0, sourceWidth, sourceHeight);
			canvas.drawBitmap(bitmap, oldBounds, bounds, paint);

			return thumb;
		}
		return bitmap;
	}
	
    /**
     * Creates the folder preview icon from up to four application icons.
     */
	static Bitmap createFolderPreview(List<ApplicationInfo> apps, Drawable dbg,
			Drawable dopen, Drawable dclose, boolean isFolderOpen, Context context) {
		// The background's intrinsic size fixes the preview size. The background, up to four icons
		// in a 2x2 grid and the open or closed overlay are drawn in that order onto one ARGB
		// bitmap, which is then resized to the desktop size.
		final int width = dbg.getIntrinsicWidth();
		final int height = dbg.getIntrinsicHeight();
		
		// These defaults match the high-density case and are kept for any density not listed in
		// the switch below.
		int padding = 10;
		int sep = 4;
		
		final Bitmap.Config c = Bitmap.Config.ARGB_8888;
		final Bitmap thumb = Bitmap.createBitmap(width, height, c);
		final Canvas canvas = getCanvas();
		final Paint paint = getPaint();
		final Rect oldBounds = getOldBounds();
		canvas.setBitmap(thumb);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		
		dbg.setBounds(0, 0, width, height);
		dbg.draw(canvas);
		
		if (sDensity < 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display dis = ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE)))
					.getDefaultDisplay();
			dis.getMetrics(metrics);
			sDensity = metrics.densityDpi;
		}
		switch(sDensity) {
		case DisplayMetrics.DENSITY_LOW:
			padding = 6;
			sep = 1;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			padding = 8;
			sep = 2;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			padding = 10;
			sep = 4;
			break;
		}
		// Each cell is half of what remains after two paddings and one gap; width 96 with padding
		// 10 and gap 4 gives (96 - 20 - 4) / 2 = 36.
		int realSize = (width - padding * 2 - sep) / 2;
		int realHeight = (height - padding * 2 - sep) / 2;
		final RectF src = new RectF(0, 0, 0, 0);
		final RectF dst = new RectF(0, 0, 0, 0);
		final Matrix matrix = new Matrix();
		// Saving here lets the restore below drop the per-icon matrices set on the canvas before
		// the overlay is drawn.
		canvas.save();
		//以下通过一个临时Bitmap canvas来画，是因为要Canvas.setMatrix来对整个canvas画布进行缩放
		//如果对Bitmap的原像素画就无须如此
		for (int i=0; i<apps.size(); i++) {
			ApplicationInfo info = apps.get(i);
			
			final Drawable d = info.icon;
			canvas.setBitmap(thumb);
			
			if (d != null) {
				final int dW = d.getIntrinsicWidth();
				final int dH = d.getIntrinsicHeight();
				src.set(0, 0, dW, dH);
				// Indices 0 to 3 map to the top-left, top-right, bottom-left and bottom-right
				// cells.
				switch(i) {
				case 0:
					int l = padding;
					int t = padding;
					dst.set(l, t, l + realSize, t + realHeight);
					break;
				case 1:
					l = padding + realSize + sep;
					t = padding;
					dst.set(l, t, l + realSize, t + realHeight);
					break;
				case 2:
					l = padding;
					t = padding + realHeight + sep;
					dst.set(l, t, l + realSize, t + realHeight);
					break;
				case 3:
					l = padding + realSize + sep;
					t = padding + realHeight + sep;
					dst.set(l, t, l + realSize, t + realHeight);
					break;
				}
				matrix.reset();
				// ScaleToFit.CENTER scales the whole icon uniformly into its cell and centres it,
				// so non-square icons keep their shape.
				matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
				canvas.setMatrix(matrix);
				oldBounds.set(d.getBounds());
				// The icon is drawn at its intrinsic size and the canvas matrix does the scaling;
				// its own bounds are restored afterwards.
				d.setBounds(0, 0, dW, dH);
				d.draw(canvas);
				d.setBounds(oldBounds);
			}
		}
		//这些机型需要保存canvas，否则Canvas保留的matrix会对上面的图标进行缩放
		if (Models.isModel("HS-EG981", "HS-I630T", "ZTE Q801L")) {
			canvas.save();
		}
		canvas.restore();
		
		//Render（渲染）the open or closed folder
		if (isFolderOpen) {
			dopen.setBounds(0, 0, width, height);
			dopen.draw(canvas);
		} else {
			dclose.setBounds(0, 0, width, height);
			dclose.draw(canvas);
		}
		// The composed preview is returned at the desktop icon size, not at the background's size.
		return createCustomDesktopBitmapThumbnail(thumb, context);
	}

	
	public static Bitmap createViewCacheBitmap(View v) {
		// Full-size snapshot of the view.
		return createViewCacheBitmap(v, 1);
	}
	
	 /**
     * 创建文件夹视图的Bitmap,用于打开文件夹时的动画传递用
     * 创建的文件夹Bitmap大小为显示大小。
     * @param v 文件夹的View
     * @param scale 创建Bitmap的缩放 1.0仅原始大小，0.5:最大一半,为了防止OutOfMemoryError
     * @return 文件夹的Bitmap，内存不足时为null
     */
	static Bitmap createViewCacheBitmap(View v, float scale) {
		
		// Scale shrinks the bitmap to save memory. The drawing factors are recomputed from the
		// truncated sizes so the drawing fills the bitmap exactly; a 101-pixel-wide view at 0.5
		// gives 50 pixels and a factor of 50/101.
		int width = (int) (v.getWidth()*scale);
		int height = (int)(v.getHeight()*scale);
		
		float scaleX = ((float)width)/v.getWidth();
		float scaleY = ((float)height)/v.getHeight();
		Bitmap thumb = null;
		final Bitmap.Config c = Bitmap.Config.ARGB_8888;
		
		try {
			thumb = Bitmap.createBitmap(width, height, c);
		} catch (OutOfMemoryError e) {
			return null;
		} 
		
		final Canvas canvas = getCanvas();
		final Paint paint = getPaint();
		canvas.setBitmap(thumb);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		
		// The drawing-cache background colour is set to 0, and the cache is discarded if it had a
		// colour, so that background does not appear in the snapshot.
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		if (color != 0) {
			v.destroyDrawingCache();
		}
		canvas.scale(scaleX,scaleY);
		// An ActionButton is drawn with hideBgInDrawing set to true, and a TextView with its text
		// blanked and then restored, so the text is not in the snapshot. Both are scrolled to the
		// origin first so their content starts at the bitmap's top-left.
		if(v instanceof ActionButton) {
			((ActionButton) v).hideBgInDrawing(true);
			v.scrollTo(0, 0);
			v.draw(canvas);
			((ActionButton) v).hideBgInDrawing(false);
		} else if(v instanceof TextView) {
			CharSequence drawnText = ((TextView) v).getText();
			((TextView) v).setText("");
			v.scrollTo(0, 0);
			v.draw(canvas);
			((TextView) v).setText(drawnText);
		} else {
			v.draw(canvas);
		}
		return thumb;
	}
	
	/**
	 * Holds the bitmaps and positions that getOpenFolderOptions computes; folderX and folderY are
	 * relative to the base view.
	 */
	public static class OpenFolderOptions {
		public Bitmap bgBmp;//背景Bitmap
		public int bgWidth;//背景宽度
		public int bgHeight;//背景高度
		public Bitmap folderBmp;//文件夹图片
		public int folderX;//文件夹X
		public int folderY;//文件夹Y
		public int folderW;//文件夹宽度
		public int folderH;//文件夹高度
		public boolean isArrowUp;//文件夹是否向上
		public int arrowX;//文件夹箭头的X
		public Drawable arrowDrawable;//箭头图片的Drawable
		public int folderPaddingBottom;//文件夹底部间距
		public int folderPaddingTop;//文件夹顶部间距
		public int splitPos;//前面一部分截取到的位置
		
		/**
		 * Detaches the arrow's callback and passes both bitmaps to BitmapUtils.recycleBitmap. The
		 * bitmap fields still reference them afterwards.
		 */
		public void clear() {
			if(arrowDrawable != null) {
				arrowDrawable.setCallback(null);//避免内存泄露
				arrowDrawable = null;
			}
			BitmapUtils.recycleBitmap(bgBmp);
			BitmapUtils.recycleBitmap(folderBmp);
		}
		
	}
	
	 /**
     * 创建打开文件夹所需的参数：背景Bitmap、文件夹Bitmap、箭头及分割位置
     *
     * @param context 上下文
     * @param baseView 背景View
     * @param folderView 文件夹的View
     * @return 打开文件夹的参数，创建Bitmap失败时为null
     */
	static OpenFolderOptions getOpenFolderOptions(Context context, View baseView, View folderView) {
		final int heightOfBase = baseView.getHeight();
		
		int [] origixy = new int[2];
		baseView.getLocationInWindow(origixy);
		
		int [] folderxy = new int[2];
		folderView.getLocationInWindow(folderxy);
		
		// The folder's position relative to the base view is the difference of their window
		// coordinates.
		final int folderX = folderxy[0] - origixy[0];
		final int folderY = folderxy[1] - origixy[1];
		
		final Bitmap base;
		// While the base view is captured at half scale, the folder's image is removed for an
		// ActionButton, or the view is made invisible otherwise, then put back. The base snapshot
		// therefore does not show the folder.
		if(folderView instanceof ActionButton) {
			Drawable d = ((ActionButton) folderView).getDrawable();
			((ActionButton) folderView).setImageResource(0);
			base = createViewCacheBitmap(baseView, 0.5f);
			((ActionButton) folderView).setImageDrawable(d);
		} else {
			int visibility = folderView.getVisibility(); //remember old visibility
			folderView.setVisibility(View.INVISIBLE);
			base = createViewCacheBitmap(baseView, 0.5f);
			folderView.setVisibility(visibility);
		}
		
		// If either snapshot fails for lack of memory, the whole result is null.
		if(base == null) {
			return null;
		}
		
		final Bitmap folder = createViewCacheBitmap(folderView);
		if(folder == null) {
			return null;
		}
		
		int folderh = folder.getHeight();
		//Action button only contains image(from icon), so folder container
		//must contain paddingtop/paddingbottom.
		if(folderView instanceof TextView) {
			folderh = ((TextView) folderView).getCompoundPaddingTop();
		}
		final OpenFolderOptions options = new OpenFolderOptions();
		options.bgBmp = base;
		options.bgWidth = baseView.getWidth();
		options.bgHeight = baseView.getHeight();
		options.folderBmp = folder;
		options.folderX = folderX;
		options.folderY = folderY;
		options.folderW = folder.getWidth();
		options.folderH = folderh;
		// The arrow is up when the folder's bottom lies more than one folder height above the
		// base's bottom. With base 800 and folderh 100, any folderY below 600 gives an upward
		// arrow.
		options.isArrowUp = (folderY + folderh < heightOfBase - folderh);
		
		//箭头不能即往文件夹顶部或顶部移动，否则容易导致不对称
		final int folderPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.open_folder_folder_padding_top);
		final int folderPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.open_folder_folder_padding_bottom);
		final int a;//截取的底部Bitmap开始位置
		final Drawable arrowDrawable;
		// The split row is just below the folder plus the top padding when the arrow is up, or
		// above the folder by the bottom padding otherwise.
		if(options.isArrowUp) {
			arrowDrawable = ThemeManager.getLauncherThemeResourceGetter().getDrawable(context, R.drawable.arrow_up);
			a = folderY + folderh + folderPaddingTop;
		} else {
			arrowDrawable = ThemeManager.getLauncherThemeResourceGetter().getDrawable(context, R.drawable.arrow_down);
			a = folderY - folderPaddingBottom;
		}
		arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		options.folderPaddingBottom = folderPaddingBottom;
		options.folderPaddingTop = folderPaddingTop;
		options.splitPos = a;
		options.arrowDrawable = arrowDrawable;
		// arrowX is the folder's horizontal centre in base-view coordinates.
		options.arrowX = folderX + folder.getWidth()/2;
		
		return options;
	}
	
	
	static Bitmap[] createOpenFolderBitmap(Context activity, Bitmap base, 
			Bitmap folder, int x, int y, 
			int folderHeight, 
			final int folderPaddingTop, final int folderPaddingBottom) {
		final int mWidth = base.getWidth();
		final int mHeight = base.getHeight();
		//生产一个和原始大小一致的图片
		Bitmap thumb = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = getCanvas();
		Paint paint = getPaint();
		canvas.setBitmap(thumb);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		// Dims the frame, then draws the base at alpha 100 of 255 so it appears faded. The folder
		// is then drawn fully opaque at (x, y), clipped to its width and folderHeight.
		canvas.drawARGB(100, 0, 0, 0);
		
		paint.setAlpha(100);
		canvas.drawBitmap(base, 0, 0, paint);
		
		//开始矩形裁剪,然后生成
		canvas.save();
		canvas.translate(x, y);
		canvas.clipRect(0, 0, folder.getWidth(), folderHeight);
		paint.setAlpha(255);
		canvas.drawBitmap(folder, 0, 0, paint);
		canvas.restore();
		
		Drawable arrowDrawable;
		// Here the arrow is up whenever the folder's bottom is above the bitmap's bottom. In the
		// down case the split row is set from the bitmap height rather than from y.
		boolean isArrowUp = (y + folderHeight < mHeight);
		int a = isArrowUp? (y + folderHeight + folderPaddingTop):
			(y - folderPaddingBottom);
		arrowDrawable = (isArrowUp)?
				activity.getResources().getDrawable(R.drawable.arrow_up):
				activity.getResources().getDrawable(R.drawable.arrow_down);
		if(!isArrowUp) {
			a = mHeight -folderHeight-folderPaddingBottom;
		}
		//箭头x位置
		int arrowX = x+folder.getWidth()/2;
		// splitBitmap draws into two new bitmaps, so the composite is released right after.
		Bitmap[] bmps = splitBitmap(thumb, arrowDrawable, a, arrowX, isArrowUp);
		
		//移除内存
		BitmapUtils.recycleBitmap(thumb);
		return bmps;
	}
	
	static Bitmap[] splitBitmap(final Bitmap org, final Drawable arrowDrawable, final int a, 
			final int arrowX, final boolean isArrowUp) {
		// Returns the rows 0 to a of org as the top part, and the rows from a to the bottom,
		// shifted one pixel down, as the bottom part. The translucent white line and the arrow are
		// drawn at the cut on the top part when isArrowUp, otherwise on the bottom part.
		final int width = org.getWidth();
		final int height = org.getHeight();
		final int arrowWidth = arrowDrawable.getIntrinsicWidth();
		final int arrowHeight = arrowDrawable.getIntrinsicHeight();
		
		arrowDrawable.setBounds(0, 0, arrowWidth, arrowHeight);
		
		final Bitmap.Config config = Bitmap.Config.ARGB_8888;
		
		// Height a+1 includes row a itself. a must lie between 0 and the height, or one of the two
		// createBitmap calls gets a non-positive size.
		Bitmap thumb = Bitmap.createBitmap(width, a+1, config);
		Canvas canvas = getCanvas();
		Paint paint = getPaint();
		// The paint's colour is saved so the line colour set below does not carry over to later
		// users of this thread's shared paint.
		int oldColor = paint.getColor();
		canvas.setBitmap(thumb);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		
		canvas.save();
		//裁剪原始Rect
		canvas.clipRect(0, 0, width, a+1);
		canvas.drawBitmap(org, 0f, 0f, paint);
		canvas.restore();
		
		canvas.save();
		// In the up case the line sits on row a, and the arrow is drawn above it, centred on
		// arrowX, with its bottom row on the line.
		if(isArrowUp) {
			//画上面的箭头
			canvas.translate(0, a);
			paint.setColor(0x4cffffff);//30%透明白色
			//分割直线，横跨整个宽度
			canvas.drawLine(0, 0, width, 1, paint);
			paint.setColor(oldColor);
			canvas.translate(arrowX-arrowWidth/2, -arrowHeight+1);
			arrowDrawable.draw(canvas);
		}
		
		canvas.restore();
		
		final Bitmap topBitmap = thumb;
		//底部图片
		thumb = Bitmap.createBitmap(width, height-a+1, config);
		canvas.setBitmap(thumb);
		canvas.save();
		canvas.translate(0, 1);
		canvas.drawBitmap(org, 0, -a, paint);
		if(!isArrowUp) {
			//画下面的箭头
			paint.setColor(0x4cffffff);//30%透明白色
			//分割直线，横跨整个宽度
			canvas.translate(0, -1);
			canvas.drawLine(0, 0, width, 1, paint);
			paint.setColor(oldColor);
			canvas.translate(arrowX-arrowWidth/2, 0);
			arrowDrawable.draw(canvas);
		}
		canvas.restore();
		
		return new Bitmap[] {topBitmap, thumb};
	}
	
	/**
	 * Add a faded reflection to an icon.
	 * 
	 * @param orgIcon
	 * @return
	 */
	static Drawable drawReflection(Drawable orgIcon, Context context) {
		
		// Unlike the other entry points, this re-reads the sizes on every call.
		initAppIconSize(context);
		
		int width = sDefaultIconWidth;
		int height = sDefaultIconHeight;
		
		// The gap we want between the reflection and the original image
		float reflectionGap = 6;
		// Height over 1.3 times height is about 0.77. The 1.3-tall image is squeezed into the icon
		// height at that width ratio, so a 48-pixel icon gives a 37x48 result.
		final float rdAspectRatio = sDefaultIconHeight / (sDefaultIconHeight * 1.3f);
		
		Bitmap origImg = null;
		try {
			origImg = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return orgIcon;
		}
		Canvas canvas = new Canvas();
		canvas.setBitmap(origImg);
		orgIcon.setBounds(0, 0, width, height);
		orgIcon.draw(canvas);

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflectionImage = null;
		Bitmap bitmapWithReflection = null;
		
		try {
			// The bottom half of the icon, flipped vertically by the -1 scale.
			reflectionImage = Bitmap.createBitmap(origImg, 0, height / 2,
					width, height / 2, matrix, false);

			// The canvas is 1.3 icon heights tall: the icon plus 0.3 of a height for the
			// reflection below it.
			bitmapWithReflection = Bitmap.createBitmap(width,
					(int) (1.3f * height), Bitmap.Config.ARGB_8888);
		} catch(OutOfMemoryError e) {
			return new FastBitmapDrawable(origImg);
		}
		
		canvas = new Canvas(bitmapWithReflection);
		// The reflection starts 6 pixels above the icon's bottom edge; the icon, drawn later,
		// covers that overlap.
		canvas.drawBitmap(reflectionImage, 0, height - reflectionGap, null);

		Paint paint = new Paint();
		// The gradient runs from alpha 0x70 at the icon's bottom to 0 at the image bottom. With
		// DST_IN it fades the reflection's alpha toward transparent.
		LinearGradient shader = new LinearGradient(0,
				origImg.getHeight(),
				0,
				bitmapWithReflection.getHeight(),
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height - reflectionGap, width,
				bitmapWithReflection.getHeight(), paint);

		// The icon is drawn last, on top of the reflection.
		canvas.drawBitmap(origImg, 0, 0, null);
		
		BitmapUtils.recycleBitmap(origImg);
		BitmapUtils.recycleBitmap(reflectionImage);
		// If the final scale runs out of memory, the original drawable is returned without a
		// reflection.
		try {
			orgIcon = new FastBitmapDrawable(Bitmap.createScaledBitmap(
					bitmapWithReflection, 
					Math.round(sDefaultIconWidth * rdAspectRatio),
					sDefaultIconHeight,
					true));
		} catch(OutOfMemoryError e) {
		}
		return orgIcon;
	}

	/**
     * Scales the drawable, optionally tinting it with a gradient of the given color.
     */
	static Drawable scaledDrawable(Drawable orgIcon, Context context, boolean tint, float cf, int color) {
		
		initAppIconSize(context);
		
		// The icon is rendered at the square default size first, then resized by cf; 48 and cf 0.5
		// give 24x24.
		int mMaxThumbnailH = sDefaultIconWidth;
		int mMaxThumbnailW = sDefaultIconWidth;

		// Transfer the drawable into a bitmap
		Bitmap origImg = null;
		
		try{
			origImg = Bitmap.createBitmap(mMaxThumbnailW, mMaxThumbnailH,
					Bitmap.Config.ARGB_8888);
		} catch(OutOfMemoryError e) {
			return orgIcon;
		}
		
		final Canvas canvas = new Canvas(origImg);
		canvas.setBitmap(origImg);
		orgIcon.setBounds(0, 0, mMaxThumbnailW,
				mMaxThumbnailH);
		orgIcon.draw(canvas);

		if(tint) {
			Paint paint = new Paint();
	
			// With tint, a vertical gradient in the given colour, alpha 220 at the top falling to
			// 50 at the bottom, replaces the icon's colours. Because of SRC_IN it stays within the
			// icon's existing alpha, keeping its shape.
			LinearGradient shader = new LinearGradient(
					mMaxThumbnailW / 2, 0,
					mMaxThumbnailW / 2, mMaxThumbnailH,
					Color.argb(220, Color.red(color), Color.green(color), Color.blue(color)),
					Color.argb(50, Color.red(color), Color.green(color), Color.blue(color)), 
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and source in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Draw a rectangle using the paint with our linear gradient
			canvas.drawRect(0, 0, mMaxThumbnailW,
					mMaxThumbnailH, paint);
		}

		int dstWidth = (int)(mMaxThumbnailW * cf);
		int dstHeight = (int)(mMaxThumbnailH * cf);
		try{
			Bitmap endImage = Bitmap.createScaledBitmap(origImg, dstWidth, dstHeight, true);
			//原ImageBitmap移除，这个Bitmap只是产生抗锯齿用的过度Bitmap
			origImg.recycle();//由于内存紧张，马上回收，而不是复用
			orgIcon = new FastBitmapDrawable(endImage);
		} catch(OutOfMemoryError e) {
		}
		
		// On out-of-memory the original drawable is returned, untinted and unscaled.
		return orgIcon;
	}
	
	static Bitmap centerToFit(Bitmap bitmap, int width, int height,
            Context context) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // Only a bitmap smaller than the target in some dimension is padded. A new RGB_565 bitmap
        // of the larger of the two sizes on each side is filled with the window background colour,
        // and the original is drawn centred; 100x200 into 150x150 gives 150x200 with 25 pixels on
        // each side. Otherwise the same bitmap is returned.
        if (bitmapWidth < width || bitmapHeight < height) {
            final Bitmap.Config c = Bitmap.Config.RGB_565;
            final int color = context.getResources().getColor(R.color.window_background);
            final Bitmap centered = Bitmap.createBitmap(bitmapWidth < width ? width : bitmapWidth,
                    bitmapHeight < height ? height : bitmapHeight, c);

            // Keeps the source density so the padded bitmap scales like the original.
            centered.setDensity(bitmap.getDensity());
            final Canvas canvas = new Canvas(centered);
            canvas.drawColor(color);
            canvas.drawBitmap(bitmap, (centered.getWidth() - bitmapWidth) / 2.0f, (centered.getHeight() - bitmapHeight) / 2.0f, null);
            
            bitmap = centered;
        }

        return bitmap;
    }
	
	/**
	 * Built once from the package manager's default activity icon at the desktop size. It is
	 * shared by every later caller, including shortcuts whose package or resource is gone.
	 */
	public static Drawable getDefaultDesktopAppIcon(Context context) {
		if(sDefaultAppIcon == null) {
			PackageManager pm = context.getPackageManager();
			Drawable defaultIcon = pm.getDefaultActivityIcon();
			sDefaultAppIcon = createSystemDesktopIconThumbnail(defaultIcon, context);
		}
		return sDefaultAppIcon;
	}
	
	/**
	 * Returns -1 until some method has initialised the sizes.
	 */
	public static int getsDesktopIconWidth() {
		return sDesktopIconWidth;
	}
	
	
	public static int getsDesktopIconHeight() {
		return sDesktopIconHeight;
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable combineDrawables(Context ctx, Drawable icon, Drawable bkg) { 
		// The background's intrinsic width sets a square canvas. The icon is scaled to 4/5 and
		// offset by 1/10 on each axis, so it sits centred with a margin; 100 gives an 80-pixel
		// icon at (10, 10).
		int sze = bkg.getIntrinsicWidth();  
		Bitmap thumbnail = Bitmap.createBitmap(sze, sze, Bitmap.Config.ARGB_8888);   
		Canvas canvas = new Canvas(thumbnail);  
		Matrix matrix = new Matrix();
		float scaleWidth = sze * 4.0f / 5;
		float scale = scaleWidth / sze;
		matrix.setScale(scale, scale);
		float translate = sze / 10.0f;
		canvas.save();
		canvas.translate(translate, translate);
		canvas.concat(matrix);
		icon.setBounds(0, 0, sze, sze);  
		icon.draw(canvas);
		canvas.restore();
		Drawable drawable = new BitmapDrawable(ctx.getResources(), thumbnail);
		Drawable[] array = { bkg, drawable };
		// The background layer sits under the composed icon bitmap.
		Drawable result = new LayerDrawable(array); 
		return result; 
	}
}
