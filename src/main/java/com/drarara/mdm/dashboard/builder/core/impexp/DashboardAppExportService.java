/*
 * Declares turning a whole DashboardApp into bytes returned as a ByteSource.
 */
package com.drarara.mdm.dashboard.builder.core.impexp;

import com.google.common.io.ByteSource;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;

public interface DashboardAppExportService {

  public ByteSource exportDashboardApp(DashboardApp dashboardApp);
  
}
