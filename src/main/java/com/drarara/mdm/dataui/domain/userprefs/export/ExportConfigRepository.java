/*
 * Contract for storing, reading, counting and removing one export preference set per user, data
 * location and application. select reports an absent entry with the checked
 * RecordNotFoundException rather than returning null, in line with the non-null-by-default
 * annotation.
 */
package com.drarara.mdm.dataui.domain.userprefs.export;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

@ParametersAndReturnValuesAreNonnullByDefault
public interface ExportConfigRepository {

    void upsert(String username, DataLocationName dataLocationName, ApplicationName applicationName, ExportConfig exportConfig);

    ExportConfig select(String username, DataLocationName dataLocationName, ApplicationName applicationName) throws RecordNotFoundException;

    long count(String username, DataLocationName dataLocationName, ApplicationName applicationName);

    void delete(String username, DataLocationName dataLocationName, ApplicationName applicationName);
}
