/*
 * Builds a key-to-element lookup table from a subclass's collection on the first get and reuses it
 * afterwards, so elements added to the collection later are not seen.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public abstract class LazyMapFromCollection<K, V> implements Serializable {

	private HashMap<K, V> mMap;

	private void buildMap() {
		mMap = new HashMap<K, V>();
		for (V v : getElements()) {
			K key = getKey(v);
			if (mMap.containsKey(key)) {
				// Keys must be unique; two elements mapping to one key stop the build.
				throw new RuntimeException("Duplicate key " + key.toString());
			}
			mMap.put(key, v);
		}
	}

	public V get(K pKey) {
		if (mMap == null) {
			buildMap();
		}
		if (!mMap.containsKey(pKey)) {
			// If noSuchKey returns instead of throwing, get returns null.
			noSuchKey(pKey);
		}
		return mMap.get(pKey);
	}

	protected abstract K getKey(V pElement);

	protected abstract void noSuchKey(K pKey);

	protected abstract Collection<V> getElements();

}
