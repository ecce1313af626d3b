package com.drarara.commons.mda.core;

import java.util.Objects;

/**
 * Identifies a realm: a domain and, within it, the qualifier of one set of objects (for example
 * one model edition).
 */
public final class RealmID {

	private final String mDomainID;
	private final String mRealmQualifier;

	public RealmID(String pDomainID, String pRealmQualifier) {
		mDomainID = Objects.requireNonNull(pDomainID, "domainID");
		mRealmQualifier = pRealmQualifier;
	}

	public String getDomainID() {
		return mDomainID;
	}

	public String getRealmQualifier() {
		return mRealmQualifier;
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof RealmID && mDomainID.equals(((RealmID) pOther).mDomainID)
				&& Objects.equals(mRealmQualifier, ((RealmID) pOther).mRealmQualifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mDomainID, mRealmQualifier);
	}

	@Override
	public String toString() {
		return mRealmQualifier == null ? mDomainID : mDomainID + "/" + mRealmQualifier;
	}
}
