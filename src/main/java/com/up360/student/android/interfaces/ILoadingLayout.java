/*
 * Contract for a pull-to-refresh layout: it reports its size and state, follows pull progress
 * through onPull, and accepts state changes.
 */
package com.up360.student.android.interfaces;

public interface ILoadingLayout {

	int getContentSize();

	State getState();

	public void onPull(float scaleOfLayout);

	void setState(State state);

	enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
		LOADING, NO_MORE_DATA
	}
}
