/*
 * Checked exception for a failed request, with a message and a cause that may be null.
 */
package com.evvovio.framework.volley;

public class VolleyError extends Exception {
	public VolleyError(String message, Throwable cause) {
		super(message, cause);
	}
}
