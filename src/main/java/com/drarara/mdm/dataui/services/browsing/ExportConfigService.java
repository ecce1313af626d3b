/*
 * Stores and reads an export configuration per user, data location and application, with
 * parameters and return values non-null by default.
 */
package com.drarara.mdm.dataui.services.browsing;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;

@ParametersAndReturnValuesAreNonnullByDefault
public interface ExportConfigService {

  void setExportConfig(final String userName, final DataLocationName dloc, final ApplicationName app, final ExportConfig config);

  ExportConfig getExportConfig(final String userName, final DataLocationName dloc, final ApplicationName app);

}
