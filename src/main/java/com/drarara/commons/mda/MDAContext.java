package com.drarara.commons.mda;

import com.drarara.commons.mda.core.MDADomainManager;

/**
 * Gives code that is not wired with services (domain objects, filters) the platform's domain
 * manager. The start sets it once.
 */
public final class MDAContext {

	private static final MDAContext INSTANCE = new MDAContext();

	private volatile MDADomainManager mDomainManager;

	private MDAContext() {
	}

	public static MDAContext instance() {
		return INSTANCE;
	}

	public MDADomainManager getDomainManager() {
		MDADomainManager domainManager = mDomainManager;
		if (domainManager == null) {
			throw new IllegalStateException("The MDA domain manager is not set");
		}
		return domainManager;
	}

	public void setDomainManager(MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}
}
