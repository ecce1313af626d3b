/*
 * Answers export limits from the platform preference store, which is fetched once in the
 * constructor. The CSV or Excel maximum is chosen by export format. The batch size is read from a
 * system property on each call.
 */
package com.drarara.mdm.dataui.services.browsing.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.dataui.services.browsing.ExportServiceConfigurationProvider;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultExportServiceConfigurationProvider implements ExportServiceConfigurationProvider {

  private final PreferenceStore preferenceStore;

  public DefaultExportServiceConfigurationProvider(final PreferenceStoreProvider provider) {
    Preconditions.checkNotNull(provider);
    this.preferenceStore = provider.preferences();
  }

  @Override
  public int getExportLimit(final ExportConfig.ExportFormat exportFormat) {
    final int exportLimit;
    // XLS and XLSX share the Excel limit; any other ExportFormat constant throws
    // UnsupportedOperationException, and a null format throws NullPointerException at the switch.
    switch (exportFormat) {
      case CSV:
        exportLimit = preferenceStore.getCSVExportMaxSize();
        break;
      case XLS:
      case XLSX:
        exportLimit = preferenceStore.getExcelExportMaxSize();
        break;
      default: throw new UnsupportedOperationException(exportFormat + ": unexpected export format");
    }
    return exportLimit;
  }

  @Override
  public int getBatchSize() {
    // Comes from SystemProps, not from the preference store, and nothing is cached in this
    // provider.
    return SystemProps.getIntValue(SystemProps.Prop.EXPORT_BATCH_SIZE);
  }

}
