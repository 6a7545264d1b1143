/*
 * Volley request that sends a string body as JSON and turns the reply into a Boolean. The body is
 * decoded with the charset named in the response headers, trimmed and read by Boolean.valueOf,
 * which yields true only for "true" in any letter case, so any other text becomes false. Cache
 * headers pass through to Volley unchanged.
 */
package com.calrovex.sakal.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

/**
 * Posts a JSON body given as a string; the server answers true or false.
 */
public class BooleanRequest extends JsonRequest<Boolean> {

	public BooleanRequest(int method, String url, String requestBody,
			Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(Boolean.valueOf(text.trim()),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name reaches the error listener as a ParseError instead of
			// being thrown.
			return Response.error(new ParseError(e));
		}
	}
}
