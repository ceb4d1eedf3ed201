/*
 * Keeps string values per identity and key in one static map. setData creates an identity's inner
 * map the first time it is used. getData returns null when the identity or the key is absent. Both
 * methods lock on the class.
 */
package com.ixleza.products;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value data kept for each product identity.
 */
public final class ProductMetadata
{
	private static final Map<Identity, Map<String, String>> data = new HashMap<>();

	private ProductMetadata() {}

	public static synchronized void setData(ProductToken token, Identity identity, String key, String value) {
		data.computeIfAbsent(identity, i -> new HashMap<>()).put(key, value);
	}

	public static synchronized String getData(ProductToken token, Identity identity, String key) {
		Map<String, String> values = data.get(identity);
		return values == null ? null : values.get(key);
	}
}
