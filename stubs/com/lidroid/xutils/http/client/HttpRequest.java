// Stand-in for the xUtils HttpRequest (library not served by any registry): only the request
// methods that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
