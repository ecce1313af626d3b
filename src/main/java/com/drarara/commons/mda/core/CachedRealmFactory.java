package com.drarara.commons.mda.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates each realm once per qualifier and hands out the same realm afterwards.
 */
public abstract class CachedRealmFactory implements IMDARealmFactory {

	private final Map<String, IMDARealm> mRealms = new ConcurrentHashMap<>();

	@Override
	public synchronized IMDARealm getRealm(String pRealmQualifier) {
		String key = String.valueOf(pRealmQualifier);
		IMDARealm realm = mRealms.get(key);
		if (realm == null) {
			realm = doCreateRealm(pRealmQualifier);
			mRealms.put(key, realm);
		}
		return realm;
	}

	/** Forgets a cached realm, so the next request creates it again. */
	public void evictRealm(String pRealmQualifier) {
		mRealms.remove(String.valueOf(pRealmQualifier));
	}

	protected abstract IMDARealm doCreateRealm(String pRealmQualifier);
}
