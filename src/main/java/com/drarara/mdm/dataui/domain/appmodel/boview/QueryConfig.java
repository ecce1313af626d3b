package com.drarara.mdm.dataui.domain.appmodel.boview;

/**
 * Encapsulates the parameters required to perform a query that returns records for a specific entity object.
 * <p>
 * Each subclass represents a specialized configuration depending
 * on the type of browsing configured in an {@link EntityObject}'s {@link BrowsingConfig}. <br>
 * Look into this class subclasses documentation for more details.
 */
public interface QueryConfig {

}
