/*
 * Stores the context per thread, so each thread sees only what it set itself, and
 * clearSecurityContext stores null instead of removing the thread's entry.
 */
package com.drarara.platform.runtime.security;

/**
 * ThreadLocal based holder of the security context
 * 
 */
public class ThreadLocalDataSecurityContextHolder extends AbstractDataSecurityContextHolder {
    private final ThreadLocal<DataSecurityContext> threadLocale = new ThreadLocal<>();

    @Override
    protected DataSecurityContext doGet() {
        return threadLocale.get();
    }

    @Override
    protected void doSet(DataSecurityContext securityContext) {
        threadLocale.set(securityContext);
    }
}
