package com.melsarel.app.market.lib.util.image;

/**
 * 图片加载监听的基类，使用者实现 onSuccess
 */
public abstract class BaseOnImageLoadListener implements AppMarketImageLoader.OnImageLoadListener {

}
