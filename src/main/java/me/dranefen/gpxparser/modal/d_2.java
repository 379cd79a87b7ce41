package me.dranefen.gpxparser.modal;

import java.util.HashMap;

/**
 * Base of every GPX element that can carry extension data, kept by extension parser id.
 */
public abstract class d_2 {
	private final HashMap<String, Object> a = new HashMap<>();

	/**
	 * Stores the data parsed by the extension parser with this id.
	 */
	public void a(String id, Object data) {
		a.put(id, data);
	}

	/**
	 * The data stored under this extension parser id, or null.
	 */
	public Object b(String id) {
		return a.get(id);
	}
}
