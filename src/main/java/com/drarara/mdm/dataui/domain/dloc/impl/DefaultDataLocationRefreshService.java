/*
 * Refreshes a data location's deployed model edition by passing the name and the model-loading
 * flag straight to the data-location admin service after a null check.
 */
package com.drarara.mdm.dataui.domain.dloc.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.dataui.domain.dloc.DataLocationRefreshService;

import javax.annotation.Nonnull;

public class DefaultDataLocationRefreshService implements DataLocationRefreshService {

    private final DataLocationAdminService dataLocationAdminService;

    public DefaultDataLocationRefreshService(@Nonnull DataLocationAdminService dataLocationAdminService) {
        this.dataLocationAdminService = Preconditions.checkNotNull(dataLocationAdminService);
    }

    @Override
    public void refreshModel(@Nonnull DataLocationName dataLocationName, boolean loadModelsEnabled) {
        // A null name fails here with NullPointerException before reaching the admin service.
        Preconditions.checkNotNull(dataLocationName);
        dataLocationAdminService.refreshModelEdition(dataLocationName, loadModelsEnabled);
    }
}
