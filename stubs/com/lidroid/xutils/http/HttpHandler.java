// Stand-in for the xUtils HttpHandler (library not served by any registry): runs one request with
// HttpURLConnection on a background thread (form or multipart body; the reply read as text or
// written to a file) and hands the outcome to the RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class HttpHandler<T> implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final String CRLF = "\r\n";

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	/** 下载目标文件; null 时把回复当文本返回 */
	private final String target;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
	}

	/** Stops the request; no further callback is made. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** Posts onStart to the main thread; called by HttpUtils before the request is queued. */
	public void postStart() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method != HttpRequest.HttpMethod.GET && params != null) {
				writeBody(conn);
			}
			final int code = conn.getResponseCode();
			if (code >= 300) {
				final String msg = conn.getResponseMessage();
				conn.disconnect();
				fail(new HttpException(code, msg), msg);
				return;
			}
			Object result = target != null ? readToFile(conn) : readToString(conn);
			conn.disconnect();
			if (result == null) {
				return;
			}
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> info = new ResponseInfo<T>(code, (T) result);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (Exception e) {
			if (!cancelled) {
				fail(new HttpException(e), e.getMessage());
			}
		}
	}

	private void writeBody(HttpURLConnection conn) throws IOException {
		conn.setDoOutput(true);
		if (params.hasFile()) {
			String boundary = "----xutils" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Object[] param : params.getBodyParams()) {
				StringBuilder head = new StringBuilder("--").append(boundary).append(CRLF);
				head.append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
				if (param[1] instanceof File) {
					File file = (File) param[1];
					head.append("; filename=\"").append(file.getName()).append('"').append(CRLF);
					head.append("Content-Type: application/octet-stream").append(CRLF).append(CRLF);
					out.write(head.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out, -1, false);
					} finally {
						in.close();
					}
				} else {
					head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
					out.write(head.toString().getBytes("UTF-8"));
					if (param[1] != null) {
						out.write(((String) param[1]).getBytes("UTF-8"));
					}
				}
				out.write(CRLF.getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
			out.close();
		} else {
			StringBuilder body = new StringBuilder();
			for (Object[] param : params.getBodyParams()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=');
				if (param[1] != null) {
					body.append(URLEncoder.encode((String) param[1], "UTF-8"));
				}
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
	}

	private String readToString(HttpURLConnection conn) throws IOException {
		Charset charset = Charset.forName("UTF-8");
		String type = conn.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			try {
				charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
			} catch (Exception ignored) {
				// unknown charset: keep UTF-8
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			if (!copy(in, out, conn.getContentLength(), false)) {
				return null;
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), charset);
	}

	/** Writes to target.tmp and renames it, so a broken download leaves no partial target. */
	private File readToFile(HttpURLConnection conn) throws IOException {
		File file = new File(target);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		File tmp = new File(target + ".tmp");
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(tmp);
		boolean done;
		try {
			done = copy(in, out, conn.getContentLength(), true);
		} finally {
			out.close();
			in.close();
		}
		if (!done) {
			tmp.delete();
			return null;
		}
		if (file.exists()) {
			file.delete();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot rename " + tmp + " to " + file);
		}
		return file;
	}

	/** Returns false when cancelled part way. With progress, onLoading is posted at most every 200 ms and at the end. */
	private boolean copy(InputStream in, OutputStream out, final long total, boolean progress) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		long last = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			if (cancelled) {
				return false;
			}
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (progress && now - last >= 200) {
				last = now;
				postLoading(total, current);
			}
		}
		if (progress) {
			postLoading(total, current);
		}
		return !cancelled;
	}

	private void postLoading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				// Only downloads to a file post onLoading in this stub, and isUploading is always
				// false. Text replies and multipart uploads post none, whereas xUtils also reports
				// upload progress with isUploading set to true.
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private void post(final Runnable runnable) {
		if (callBack == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					runnable.run();
				}
			}
		});
	}
}
