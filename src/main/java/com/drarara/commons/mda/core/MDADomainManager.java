/*
 * Registry of domains keyed by domain ID, kept in insertion order. Every lookup that goes through
 * getDomain throws IllegalArgumentException for an unknown ID. Realm access takes the domain ID
 * from a RealmID, finds the domain and asks it for the realm of the qualifier. createWorkUnitMgr
 * wraps that realm in a new WorkUnitMgr on each call.
 */
package com.drarara.commons.mda.core;

import com.drarara.commons.mda.workunit.WorkUnitMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the domains of the platform and opens their realms by realm ID.
 */
public class MDADomainManager {

	private final Map<String, AbstractMDADomain> mDomains = new LinkedHashMap<>();

	public synchronized void addDomain(AbstractMDADomain pDomain) {
		// A domain whose ID is already present replaces the earlier one and keeps its original
		// position in the order.
		mDomains.put(pDomain.getDomainID(), pDomain);
	}

	public synchronized void removeDomain(String pDomainID) {
		mDomains.remove(pDomainID);
	}

	public synchronized AbstractMDADomain getDomain(String pDomainID) {
		AbstractMDADomain domain = mDomains.get(pDomainID);
		if (domain == null) {
			throw new IllegalArgumentException("Unknown domain " + pDomainID);
		}
		return domain;
	}

	public synchronized Collection<AbstractMDADomain> getDomains() {
		// The copy is taken under the lock, so callers iterate a snapshot that later additions or
		// removals do not change.
		return Collections.unmodifiableCollection(new ArrayList<>(mDomains.values()));
	}

	/**
	 * Takes the lock only through getDomain.
	 */
	public IMDADomainMetadata getMetadata(String pDomainID) {
		return getDomain(pDomainID).getDomainMetaData();
	}

	public IMDARealmFactory getRealmFactory(String pDomainID) {
		return getDomain(pDomainID).getRealmFactory();
	}

	public IMDARealm getRealm(RealmID pRealmID) {
		return getDomain(pRealmID.getDomainID()).getRealm(pRealmID.getRealmQualifier());
	}

	public WorkUnitMgr createWorkUnitMgr(RealmID pRealmID) {
		return new WorkUnitMgr(getRealm(pRealmID));
	}
}
