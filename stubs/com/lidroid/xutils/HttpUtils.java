// Stand-in for the xUtils HttpUtils (library not served by any registry): queues requests and
// downloads (run by HttpHandler with HttpURLConnection) on a small pool of background threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	public HttpUtils() {
	}

	/** The reply body comes back as text: callBack is meant as RequestCallBack<String>. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, callBack));
	}

	/** GETs url into the file target (parent folders made as needed). */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target, callBack));
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		handler.postStart();
		EXECUTOR.execute(handler);
		return handler;
	}
}
