/*
 * Contract for obtaining the RestModel of a data location by name, checking whether it is loaded
 * and invalidating it.
 */
package com.drarara.mdm.api.domain;

import com.drarara.mdm.core.domain.DataLocationName;

public interface RestModelProvider {
    RestModel getModel(final DataLocationName name);

    boolean isModelLoaded(final DataLocationName name);

    void invalidateModel(final DataLocationName name);
}
