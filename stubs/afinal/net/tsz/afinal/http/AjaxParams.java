/*
 * Stand-in for the afinal library's AjaxParams, which no package registry serves: the form
 * fields of one post, sent as a UTF-8 url-encoded body.
 */
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AjaxParams {
	private final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

	public AjaxParams(Map<String, String> source) {
		if (source != null)
			for (Map.Entry<String, String> entry : source.entrySet())
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	}

	public HttpEntity getEntity() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}
}
