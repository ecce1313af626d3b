/*
 * Keeps one context in a plain field that every thread using this holder instance shares, with no
 * synchronization in this class.
 */
package com.drarara.platform.runtime.security;

/**
 * A holder for a single security context.
 *
 * @see ThreadLocalDataSecurityContextHolder
 */
public class SimpleDataSecurityContextHolder  extends AbstractDataSecurityContextHolder {
    private DataSecurityContext securityContext = null;

    public SimpleDataSecurityContextHolder() {

    }

    public SimpleDataSecurityContextHolder(DataSecurityContext securityContext) {
        // Goes through setSecurityContext, so a null argument is rejected at construction.
        setSecurityContext(securityContext);
    }

    @Override
    protected DataSecurityContext doGet() {
        return securityContext;
    }

    @Override
    protected void doSet(DataSecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
