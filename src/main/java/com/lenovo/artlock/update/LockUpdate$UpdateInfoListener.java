package com.lenovo.artlock.update;

/**
 * Receives the resultion string of each query result, after that result has been stored.
 */
public interface LockUpdate$UpdateInfoListener {
	void onUpdateInfoChanged(String resultType);
}
