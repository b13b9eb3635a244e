/*
 * Posts a JSON object to a URL with Volley and hands the JSON reply to a callback. fetchJson puts
 * the object in the query string and sends a bodyless POST through one static queue. It calls
 * onResult(true, response) on success or onResult(false, null) on error. An exception while
 * building the request is swallowed, and the callback is then never called.
 */
package com.garnera.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.net.URLEncoder;

public class JsonHttpClient {

	/**
	 * Created from the first context passed in; later contexts do not replace it.
	 */
	private static RequestQueue requestQueue;
	private static String lastUrl = null;
	private static org.json.JSONObject cachedResponse = null;
	private static StringBuilder logBuilder;

	/**
	 * Each call returns a new object, but the queue is static, so all instances share it.
	 */
	public static JsonHttpClient getInstance() {
		return new JsonHttpClient();
	}

	public void fetchJson(String url, final Context context, JSONObject jsonObject, final ResponseCallback callback)  {
		try {
			// The JSON goes in the URL as an encoded query parameter; the request body stays null.
			url = url + "?json=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

			System.out.println("HttpJsonClient.getJSonResponse: " + url + " Context: " + context);

			// Instantiate the RequestQueue.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
			}

			// Volley delivers both listeners on the main thread by default.
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
	        		new Response.Listener<org.json.JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println("HttpJsonClient.onResponse: " + response + " Context: " + context);
							if (callback != null) {
								callback.onResult(true, response);
							}
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							System.out.println("HttpJsonClient.onResponse: " + error + " Context: " + context);

							if (callback != null) {
								callback.onResult(false, null);
							}
						}
					});

			// Add the request to the RequestQueue.
			requestQueue.add(jsObjRequest);
		} catch (Exception e) {

		}
	}


	/**
	 * When ok is false, object is null.
	 */
	public interface ResponseCallback {
		public void onResult (boolean ok, JSONObject object);
	}
}
