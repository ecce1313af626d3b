/*
 * Declares one call that confirms the given golden records within a data access context and
 * returns a LoadId; it takes the application name as a string, plus an integration job and an
 * application context.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;

public interface DirectDupsConfirmationService {

    LoadId confirmGoldenRecords(DataAccessContext dataAccessContext,
                                ConditionalRecordIDList goldenRecords,
                                String applicationName,
                                IntegrationJobName integrationJob,
                                ApplicationName applicationContext);

}
