package com.garralia.txtw.utils;

/**
 * 浏览器用的对话框工具，与基础库的 DialogUtil 相同（getProgressDialogCancelIsFalse 等）
 */
public class DialogUtil extends com.melsarel.base.utils.component.DialogUtil {
}
