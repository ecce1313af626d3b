/*
 * Base for a domain, holding four values fixed at construction: its ID, its metadata, its realm
 * factory and its validation-context factory. getRealm hands the qualifier to the realm factory,
 * so that factory alone decides whether a realm is created or reused.
 */
package com.drarara.commons.mda.core;

/**
 * A domain: its metadata, the factory of its realms and the factory of its validation contexts.
 */
public abstract class AbstractMDADomain {

	private final String mDomainID;
	private final IMDADomainMetadata mDomainMetaData;
	private final IMDARealmFactory mRealmFactory;
	private final IMDAValidationContextFactory mMDAValidationContextFactory;

	protected AbstractMDADomain(String pDomainID, IMDADomainMetadata pDomainMetaData, IMDARealmFactory pRealmFactory,
			IMDAValidationContextFactory pMDAValidationContextFactory) {
		mDomainID = pDomainID;
		mDomainMetaData = pDomainMetaData;
		mRealmFactory = pRealmFactory;
		mMDAValidationContextFactory = pMDAValidationContextFactory;
	}

	public String getDomainID() {
		return mDomainID;
	}

	public IMDADomainMetadata getDomainMetaData() {
		return mDomainMetaData;
	}

	public IMDARealmFactory getRealmFactory() {
		return mRealmFactory;
	}

	public IMDAValidationContextFactory getMDAValidationContextFactory() {
		return mMDAValidationContextFactory;
	}

	/**
	 * With a CachedRealmFactory, repeated calls with the same qualifier return the same realm;
	 * other factories may behave differently.
	 */
	public IMDARealm getRealm(String pRealmQualifier) {
		return mRealmFactory.getRealm(pRealmQualifier);
	}
}
