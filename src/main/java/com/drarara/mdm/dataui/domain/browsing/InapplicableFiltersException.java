/*
 * Unchecked exception that keeps the AppliedFilters that could not be applied, so callers can read
 * them back through getInapplicableFilters.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.google.common.base.Preconditions;

public class InapplicableFiltersException extends RuntimeException {

    private final AppliedFilters inapplicableFilters;

    public InapplicableFiltersException(AppliedFilters inapplicableFilters) {
        // The message is built before the null check. A null argument therefore still ends in a
        // NullPointerException from checkNotNull.
        super("Inapplicable filters [" + inapplicableFilters + "]");
        this.inapplicableFilters = Preconditions.checkNotNull(inapplicableFilters);
    }

    public AppliedFilters getInapplicableFilters() {
        return inapplicableFilters;
    }
}
