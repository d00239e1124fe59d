/*
 * Encodes request parameters into a form body and decodes the service's Base64 replies back into
 * text.
 */
package com.weldato.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ParamFormatter {

	/**
	 * The form body: URL-encoded UTF-8 name=value pairs joined by &.
	 */
	public static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (NameValuePair pair : params) {
			// The separator goes before every pair but the first, so pairs a=1 and b=2 give
			// a=1&b=2, and an empty list gives an empty string.
			if (result.length() > 0) result.append("&");
			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			// A null value makes encode throw.
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	/**
	 * The service sends its reply Base64-encoded UTF-8 text.
	 */
	public static String decryptResponse(String response) throws UnsupportedEncodingException {
		// Base64.decode throws IllegalArgumentException on input that is not Base64.
		return new String(Base64.decode(response, Base64.DEFAULT), "UTF-8");
	}
}
