package com.drarara.platform.runtime.security;

/**
 * Gives access to the current DataSecurityContext. hasSecurityContext lets callers test for one,
 * because getSecurityContext throws when none is loaded.
 */
public interface DataSecurityContextProvider {

	/**
	 * Get the fixed {@link DataSecurityContext}
	 * @throws IllegalStateException if not set
	 * @return the security context
	 */
	public DataSecurityContext getSecurityContext() throws IllegalStateException ;

	
	/**
	 * @return true if a {@link DataSecurityContext} is currently loaded
	 */
	public boolean hasSecurityContext();

}
