/*
 * Template for security context holders: subclasses supply only raw storage through doGet and
 * doSet, while this class adds the checks. Reads fail when nothing is stored, and writes reject
 * null. Clearing stores null through doSet, so hasSecurityContext then reports false.
 */
package com.drarara.platform.runtime.security;

import com.drarara.commons.util.lang.Assert;

public abstract class AbstractDataSecurityContextProvider implements DataSecurityContextProvider{

	protected abstract DataSecurityContext doGet();
	
	protected abstract void doSet(DataSecurityContext pSecurityContext);
	
	protected AbstractDataSecurityContextProvider() {
	}
	
	
	@Override
	public DataSecurityContext getSecurityContext() {
		DataSecurityContext v = doGet();
		Assert.assertState( v != null, "SecurityContext not initialized");
		return v;
	}

	
	@Override
	public boolean hasSecurityContext() {
		if (doGet() != null) {
			return true;
		}
		return false;
	}

	
	public void setSecurityContext(DataSecurityContext pSecurityContext) {
		Assert.assertArgumentNotNull(pSecurityContext,"securityContext");
		doSet(pSecurityContext);
	}

	
	public void clearSecurityContext() {
		doSet(null);
	}

	
}
