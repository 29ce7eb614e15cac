package com.selritia.rrt.widget.pullrefresh.ui;

/**
 * Contract for a loading layout: it holds one State, reacts to pull distance through onPull and
 * reports its content size.
 */
public interface ILoadingLayout {

	/**
	 * Get state
	 * 
	 * @return state
	 */
	abstract State getState();

	/**
	 * Set state
	 * 
	 * @param state
	 *            The state value
	 */
	abstract void setState(final State state);

	/**
	 * Called when onPull defined
	 * 
	 * @param scrollValue
	 *            Pull value
	 */
	abstract void onPull(float scrollValue);

	/**
	 * Get real height
	 */
	abstract int getContentSize();

	/**
	 * Indicate the loading layout's state.
	 * 
	 */
	public enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
		LOADING, NO_MORE_DATA
	}
}
