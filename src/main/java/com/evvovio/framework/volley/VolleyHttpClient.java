/*
 * Sends each form-encoded POST on its own new thread with its own DefaultHttpClient, then hands
 * the outcome to the main thread. For a 200 reply, Gson parses the UTF-8 body into clazz and
 * passes it to listener. Any other status or any exception reaches errorListener as a VolleyError.
 */
package com.evvovio.framework.volley;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class VolleyHttpClient {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public <T> void post(String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
			Response.Listener<? super T> listener, Object tag, Response.ErrorListener errorListener, boolean shouldCache) {
		new Thread(() -> {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpPost post = new HttpPost(url);
				if (headers != null)
					headers.forEach(post::addHeader);
				List<NameValuePair> form = new ArrayList<>();
				// Unlike headers, params is not checked for null; a null map throws here, and the
				// catch below passes that to errorListener.
				params.forEach((name, value) -> form.add(new BasicNameValuePair(name, value)));
				post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
				HttpResponse response = client.execute(post);
				// The body is read before the status check so that a failed reply's error message
				// can include it, e.g. the status line followed by ': {"status":0}'.
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (response.getStatusLine().getStatusCode() != 200)
					throw new VolleyError(response.getStatusLine() + ": " + body, null);
				T result = new Gson().fromJson(body, clazz);
				mMainHandler.post(() -> listener.onResponse(result));
			} catch (Exception e) {
				VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.toString(), e);
				mMainHandler.post(() -> errorListener.onErrorResponse(error));
			} finally {
				// Runs on success and failure alike, shutting down the client this call created.
				client.getConnectionManager().shutdown();
			}
		}).start();
	}
}
