/*
 * String-keyed configuration map with typed getters, filled from a properties map and read by
 * XXSDK.
 */
package com.pelrovio.game.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XXSDKParams {

	private Map<String, String> configs = new HashMap<String, String>();

	public XXSDKParams() {
	}

	public XXSDKParams(Map<String, String> developparams) {
		this();
		// Entries are copied, so later edits to developparams don't show here; a null map gives an
		// empty set.
		if (developparams != null) {
			Set<String> keys = developparams.keySet();
			for (String key : keys) {
				put(key, developparams.get(key));
			}
		}
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public String getString(String key) {
		// An absent key gives null, which each typed getter passes through instead of a default.
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}

	public Integer getInt(String key) {
		String obj = getString(key);
		// Text that doesn't parse, e.g. "12a", throws NumberFormatException here and in the
		// numeric getters below; getBoolean instead returns false for anything but "true" in any
		// case.
		return obj == null ? null : Integer.parseInt(obj);
	}

	public Float getFloat(String key) {
		String obj = getString(key);
		return obj == null ? null : Float.parseFloat(obj);
	}

	public Double getDouble(String key) {
		String obj = getString(key);
		return obj == null ? null : Double.parseDouble(obj);
	}

	public Long getLong(String key) {
		String obj = getString(key);
		return obj == null ? null : Long.parseLong(obj);
	}

	public Boolean getBoolean(String key) {
		String obj = getString(key);
		return obj == null ? null : Boolean.parseBoolean(obj);
	}

	public Short getShort(String key) {
		String obj = getString(key);
		return obj == null ? null : Short.parseShort(obj);
	}

	public Byte getByte(String key) {
		String obj = getString(key);
		return obj == null ? null : Byte.parseByte(obj);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// HashMap order is unspecified, so lines appear in no fixed order.
		Set<String> keys = configs.keySet();
		for (String key : keys) {
			sb.append(key);
			sb.append("=");
			sb.append(configs.get(key));
			sb.append("\n");
		}
		return sb.toString();
	}

}
