package com.drarara.mdm.dataui.infra.front;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;

/**
 * Provides the right front-end URLs.
 *
 */
public interface FrontEndUrlProvider {

    /**
     * Server base URL
     */
    String getServerBaseUrl();

    /**
     * Application base URL
     */
    String getApplicationBaseUrl(DataLocationName dataLocationName, ApplicationName appName);

    /**
     * URL for a legacy workflow
     */
    String getWorkflowUrl(LegacyWorkflowId legacyWorkflowId);
}
