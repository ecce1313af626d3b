/*
 * Contract for looking up a role set's authorizations on a data location's model, split into a
 * logical-model view and a data-access view.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

import java.util.Set;

/**
 * Provides various utilities to access authorization-specific data.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface ModelAuthorizationsProvider {

    LogicalModelAuthorizations getLogicalModelAuthorizations(DataLocationName dataLocationName, Set<String> roleNames);

    /**
     * Covers the same location and roles as the logical view, but is expressed against the data
     * access model.
     */
    DataAccessModelAuthorizations getDataAccessModelAuthorizations(DataLocationName dataLocationName, Set<String> roleNames);
}
