/*
 * Lifecycle contract for a location source: a callback, start, stop, destroy, and an enabled flag.
 */
package com.alviria.helper.location;

public interface LocationOperation {
	
	void destroy();

	@Deprecated
	boolean isStarted();

	boolean isEnabled();

	void setCallback(LocationCallback callback);

	void setEnabled(boolean enable);

	void start();

	void stop();
}
