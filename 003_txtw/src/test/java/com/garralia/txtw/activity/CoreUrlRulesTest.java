package com.garralia.txtw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garralia.txtw.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URL rules the URL bar, the quick links and the parental check rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreUrlRulesTest {

	private static final String SEARCH = "http://www.google.com/search?q=%s";

	@Test
	public void typedTextBecomesUrlOrSearch() {
		assertEquals("http://127.0.0.1:8090/a", UrlUtils.getSmartUrl(" 127.0.0.1:8090/a ", SEARCH));
		assertEquals("http://abc.com", UrlUtils.getSmartUrl("HTTP:/abc.com", SEARCH));
		assertEquals("about:blank", UrlUtils.getSmartUrl("about:blank", SEARCH));
		assertEquals("http://www.google.com/search?q=%E7%BB%BF%E7%BD%91+%E6%B5%8F%E8%A7%88", UrlUtils.getSmartUrl("绿网 浏览", SEARCH));
	}

	@Test
	public void quickLinksCompareWithoutSchemeWwwAndSlash() {
		assertEquals(UrlUtils.analyseUrl("abc.com/news"), UrlUtils.analyseUrl("https://WWW.abc.com/news/"));
		assertEquals("", UrlUtils.analyseUrl(null));
	}

	@Test
	public void searchKeywordsOnlyFromSearchEngines() {
		assertEquals("绿网", UrlUtils.getKeywordsBySearchUrl("http://www.baidu.com/s?wd=%E7%BB%BF%E7%BD%91"));
		assertEquals("a b", UrlUtils.getKeywordsBySearchUrl("https://www.google.com/search?q=a+b"));
		assertNull(UrlUtils.getKeywordsBySearchUrl("http://example.com/?q=a"));
		assertNull(UrlUtils.getKeywordsBySearchUrl("mailto:a@b.c"));
	}
}
