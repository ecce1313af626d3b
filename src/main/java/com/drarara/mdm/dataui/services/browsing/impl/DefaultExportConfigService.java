/*
 * Persists per-user export settings through ExportConfigRepository. Writes run inside a
 * transaction bound to the data location through the inherited doInTransaction, while reads go
 * straight to the repository. Reading a missing record yields ExportConfig.DEFAULT, so callers get
 * a usable config instead of an exception. Both collaborators are null-checked in the constructor.
 */
package com.drarara.mdm.dataui.services.browsing.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfigRepository;
import com.drarara.mdm.dataui.domain.userprefs.export.RecordNotFoundException;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultExportConfigService extends DataLocationTransactionSupport implements ExportConfigService {

  private final ExportConfigRepository exportConfigRepository;

  public DefaultExportConfigService(final ExportConfigRepository exportConfigRepository, final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider) {
    // The transaction manager provider is null-checked before it reaches the superclass, whose
    // doInTransaction depends on it.
    super(Preconditions.checkNotNull(dataLocationTransactionManagerProvider));
    this.exportConfigRepository = Preconditions.checkNotNull(exportConfigRepository);
  }

  @Override
  public void setExportConfig(final String userName, final DataLocationName dloc, final ApplicationName app, final ExportConfig config) {
    // The upsert runs through doInTransaction keyed by dloc, so the write is scoped to that data
    // location's transaction.
    doInTransaction(dloc, status -> { exportConfigRepository.upsert(userName, dloc, app, config); });
  }

  @Override
  public ExportConfig getExportConfig(final String userName, final DataLocationName dloc, final ApplicationName app) {
    final ExportConfig exportConfig;
    try {
      // Unlike the write, the read is not wrapped in a transaction.
      exportConfig = exportConfigRepository.select(userName, dloc, app);
    } catch (final RecordNotFoundException ignore) {
      return ExportConfig.DEFAULT;
    }

    return exportConfig;
  }

}
