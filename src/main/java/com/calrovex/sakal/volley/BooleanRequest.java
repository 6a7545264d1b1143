package com.calrovex.sakal.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Posts a JSON body given as a string; the server answers true or false.
 */
public class BooleanRequest extends Request<Boolean> {

	private final Response.Listener<Boolean> listener;
	private final String requestBody;

	public BooleanRequest(int method, String url, String requestBody,
			Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.requestBody = requestBody;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(Boolean.valueOf(text.trim()),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new com.android.volley.ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Boolean response) {
		listener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return requestBody == null ? null : requestBody.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
