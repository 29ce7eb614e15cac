/*
 * Stand-in for the UMeng social SDK (com.umeng.socialize), which can't be had: only the members the
 * browser calls. Sharing and sign-in are not rebuilt; the calls are recorded so a test can see them.
 */
package com.umeng.socialize.media;

/** WeChat share content around an image. */
public class WeiXinShareContent implements UMediaObject {

	public WeiXinShareContent(UMImage image) {
	}
}
