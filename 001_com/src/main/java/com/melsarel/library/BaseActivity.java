package com.melsarel.library;

import android.app.Activity;

/**
 * 库中界面的基类。打开的界面由 LibApplication 记下，退出时一起关闭。
 */
public abstract class BaseActivity extends Activity {
}
