package com.pelmetia.txtw.launcher.util.media;

import java.util.List;

/**
 * 媒体列表的提供者：按父节点(目录)取出列表
 */
public interface MediaProviderInterface {

	public List<?> getList(String parentNode);
}
