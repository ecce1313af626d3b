/*
 * Template for context holders: subclasses supply only raw storage through doGet and doSet, while
 * the public methods here add the checks. getSecurityContext fails when nothing is stored,
 * hasSecurityContext reports presence without throwing, and clearSecurityContext stores null,
 * which is the only path that bypasses setSecurityContext's non-null rule.
 */
package com.drarara.platform.runtime.security;

import com.drarara.commons.util.lang.Assert;

/**
 * Superclass for strategies which store a {@link DataSecurityContext}.
 * 
 * @see SimpleDataSecurityContextHolder
 * @see ThreadLocalDataSecurityContextHolder
 */
public abstract class AbstractDataSecurityContextHolder  implements DataSecurityContextProvider {
    
    protected abstract DataSecurityContext doGet();

    protected abstract void doSet(DataSecurityContext securityContext);

    protected AbstractDataSecurityContextHolder() {
        super();
    }

    @Override
    public DataSecurityContext getSecurityContext() {
        final DataSecurityContext context = doGet();
        if (context == null) {
            // Throws instead of returning null, so callers unsure whether a context exists should
            // ask hasSecurityContext first.
            throw new IllegalArgumentException("SecurityContext not initialized");
        }
        return context;

    }

    @Override
    public boolean hasSecurityContext() {
        if (doGet() != null) {
            return true;
        }
        return false;
    }

    public void setSecurityContext(DataSecurityContext securityContext) {
        Assert.assertArgumentNotNull(securityContext, "securityContext");
        doSet(securityContext);
    }

    public void clearSecurityContext() {
        doSet(null);
    }

}
