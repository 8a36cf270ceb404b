/*
 * Callback that is told the network state as a boolean.
 */
package com.up360.student.android.interfaces;

public interface INetworkStateListener {
	public abstract void networkState(boolean state);
}
