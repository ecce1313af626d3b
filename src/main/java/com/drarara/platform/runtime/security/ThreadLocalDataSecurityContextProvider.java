/*
 * Keeps a separate security context per thread, so each thread must set its own, and clearing
 * affects only the calling thread.
 */
package com.drarara.platform.runtime.security;

public class ThreadLocalDataSecurityContextProvider extends AbstractDataSecurityContextProvider {

	
	private final ThreadLocal<DataSecurityContext> threadLocale = new ThreadLocal<>();

	@Override
	protected DataSecurityContext doGet() {
		return threadLocale.get();
	}

	@Override
	protected void doSet(DataSecurityContext pSecurityContext) {
		threadLocale.set(pSecurityContext);
	}

}
