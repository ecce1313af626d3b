/*
 * Supplies export sizing, a maximum size per export format and a batch size, with non-null
 * parameters and returns by default.
 */
package com.drarara.mdm.dataui.services.browsing;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;

@ParametersAndReturnValuesAreNonnullByDefault
public interface ExportServiceConfigurationProvider {

  int getExportLimit(final ExportConfig.ExportFormat exportFormat);

  int getBatchSize();

}
