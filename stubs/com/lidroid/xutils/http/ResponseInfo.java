// Stand-in for the xUtils ResponseInfo (library not served by any registry): the outcome of a
// successful request (the body text for send, the written file for download).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
