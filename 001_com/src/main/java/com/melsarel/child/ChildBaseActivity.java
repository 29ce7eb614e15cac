package com.melsarel.child;

import com.melsarel.library.BaseActivity;

/**
 * 孩子端界面的基类。打开的界面由 LibApplication 记下，退出或解绑时一起关闭。
 */
public class ChildBaseActivity extends BaseActivity {
}
