/*
 * Builds front-end URLs from the server base URL held in the preference store. Application URLs
 * append the data location and application names, and workflow URLs append a legacy-workflow
 * segment and the load id to the application URL of the workflow's own data location and
 * application.
 */
package com.drarara.mdm.dataui.infra.front.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.infra.front.FrontEndUrlProvider;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

public class DefaultFrontEndUrlProvider implements FrontEndUrlProvider {

    private final PreferenceStore preferenceStore;

    public DefaultFrontEndUrlProvider(PreferenceStoreProvider preferenceStoreProvider) {
        checkNotNull(preferenceStoreProvider);
        // The preference store is obtained once here; the server base URL is read from it again on
        // every call.
        this.preferenceStore = preferenceStoreProvider.preferences();
    }

    @Override
    public String getServerBaseUrl() {
        return preferenceStore.getServerBaseUrl();
    }

    @Override
    public String getApplicationBaseUrl(DataLocationName dataLocationName, ApplicationName applicationName) {
        checkNotNull(dataLocationName);
        checkNotNull(applicationName);

        return getServerBaseUrl() + "/mdm-app/" + dataLocationName.nameString() + "/" + applicationName.nameString();
    }

    @Override
    public String getWorkflowUrl(LegacyWorkflowId legacyWorkflowId) {
        checkNotNull(legacyWorkflowId);

        // For example, base B, data location D, application A and load id 42 give
        // B/mdm-app/D/A/legacy-workflow/42.
        return getApplicationBaseUrl(legacyWorkflowId.dataLocationName(), legacyWorkflowId.applicationName())
                + "/legacy-workflow" + "/" + legacyWorkflowId.loadId().longValue();
    }
}
