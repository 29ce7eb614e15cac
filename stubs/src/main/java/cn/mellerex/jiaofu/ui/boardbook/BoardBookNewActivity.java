/*
 * Stand-in for the JiaoFu product's screens (cn.mellerex.jiaofu), which can't be had: the screen shows its class
 * name, the categories and the extras it was started with, so a run or test sees what was asked for.
 */
package cn.mellerex.jiaofu.ui.boardbook;

import cn.mellerex.jiaofu.IntentEchoActivity;

public class BoardBookNewActivity extends IntentEchoActivity {
}
