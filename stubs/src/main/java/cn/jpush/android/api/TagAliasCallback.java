/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had: only the members the RRT app calls.
 * It keeps the settings it is given; a test or run delivers an opened notification with openNotification.
 */
package cn.jpush.android.api;

import java.util.Set;

/** Told the result of setAliasAndTags: code 0 on success. */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
