// Stand-in for the xUtils RequestCallBack (library not served by any registry): told on the main
// thread when a request starts, progresses, succeeds or fails.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The xUtils class also has onCancelled(), called when a request is cancelled; this stub lacks it.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total is -1 when the server gives no length */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
