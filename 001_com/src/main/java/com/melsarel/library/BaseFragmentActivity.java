package com.melsarel.library;

import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的界面的基类。打开的界面由 LibApplication 记下，退出时一起关闭。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
