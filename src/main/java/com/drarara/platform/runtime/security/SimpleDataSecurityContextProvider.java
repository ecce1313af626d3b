/*
 * Stores one security context in a plain field shared by every thread using the instance. The
 * one-argument constructor goes through setSecurityContext, so it rejects null.
 */
package com.drarara.platform.runtime.security;

public class SimpleDataSecurityContextProvider extends AbstractDataSecurityContextProvider {
	
	private DataSecurityContext securityContext = null;
	
	public SimpleDataSecurityContextProvider() {
	}
	
	public SimpleDataSecurityContextProvider(DataSecurityContext pSecurityContext){
		setSecurityContext(pSecurityContext);
	}
	
	@Override
	protected DataSecurityContext doGet() {
		return this.securityContext;
	}

	@Override
	protected void doSet(DataSecurityContext pSecurityContext) {
		this.securityContext = pSecurityContext;
	}
	
	
}
