package me.dranefen.gpxparser.modal;

import java.util.HashMap;

/**
 * Base of every GPX element that can carry extension data, kept by extension parser id.
 */
public abstract class Extension {
	private final HashMap<String, Object> extensionData = new HashMap<>();

	/**
	 * Stores the data parsed by the extension parser with this id.
	 */
	public void putExtensionData(String id, Object data) {
		extensionData.put(id, data);
	}

	/**
	 * The data stored under this extension parser id, or null.
	 */
	public Object getExtensionData(String id) {
		return extensionData.get(id);
	}
}
