/*
 * Collects string key/value pairs and renders them as a URL query string sorted by key, with empty
 * values left out.
 */
package com.midanor.lcs.zjlcs.api;

import cn.brisarex.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HttpApiParams {
	private Map<String, String> params = null;

	public HttpApiParams() {
		params = new HashMap<String, String>();
	}

	/**
	 * A repeated key replaces the earlier value.
	 */
	public void addParams(String key, String value) {
		params.put(key, value);
	}
	public void addParams(String key, int value) {
		params.put(key, value + "");
	}

	/**
	 * Returns the live backing map, so changes made through it show in toString.
	 */
	public Map<String, String> getParams() {
		return params;
	}
	
	public String getParamsValue(String key){
		return params.get(key);
	}

	@Override
	public String toString() {
		StringBuffer tempBuff = new StringBuffer();
		// TreeSet orders the keys by natural string order, independent of insertion order.
		Set<String> keys = new TreeSet<String>(params.keySet());
		for (String key : keys) {
			String value = params.get(key);
			// Values are trimmed and URL-encoded, so {b:"2", a:" x y "} renders as "a=x+y&b=2".
			if (StringUtils.isNotEmpty(value)) {
				try {
					tempBuff.append(key + "="
							+ URLEncoder.encode(value.trim(), "UTF-8")
							+ "&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		}
		if (tempBuff.length() == 0) {
			return "";
		}
		// Drops the trailing "&" left by the last appended pair.
		return tempBuff.toString().substring(0, tempBuff.length() - 1);
	}
	
}
