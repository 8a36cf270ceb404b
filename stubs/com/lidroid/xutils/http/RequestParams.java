// Stand-in for the xUtils RequestParams (library not served by any registry): the body fields
// (text or file) of a request, in the order they were added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** {name, String or File} */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** The text of the first body field called name, or null when there is none. */
	public String getBodyParameter(String name) {
		for (Object[] param : bodyParams) {
			if (name.equals(param[0]) && param[1] instanceof String) {
				return (String) param[1];
			}
		}
		return null;
	}

	List<Object[]> getBodyParams() {
		return bodyParams;
	}

	boolean hasFile() {
		for (Object[] param : bodyParams) {
			if (param[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}
