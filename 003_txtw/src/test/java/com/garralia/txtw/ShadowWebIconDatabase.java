package com.garralia.txtw;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no WebView provider, so WebIconDatabase.getInstance() throws; MainActivity opens the favicon
 * database at start. This shadow (robolectric.properties) gives a database that keeps no icons.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	private static final WebIconDatabase INSTANCE = new WebIconDatabase() {
		@Override
		public void open(String path) {
		}

		@Override
		public void close() {
		}

		@Override
		public void removeAllIcons() {
		}

		@Override
		public void requestIconForPageUrl(String url, IconListener listener) {
		}

		@Override
		public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
		}

		@Override
		public void retainIconForPageUrl(String url) {
		}

		@Override
		public void releaseIconForPageUrl(String url) {
		}
	};

	@Implementation
	protected static WebIconDatabase getInstance() {
		return INSTANCE;
	}
}
