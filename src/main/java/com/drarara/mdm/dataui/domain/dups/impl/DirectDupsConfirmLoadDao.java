package com.drarara.mdm.dataui.domain.dups.impl;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

/**
 * Creates the repository Load entry for a direct duplicates confirmation. All arguments are
 * non-null, as documented on the method.
 */
public interface DirectDupsConfirmLoadDao {

  /**
   * Saves a {@link DirectDupsConfirmLoad} Load logical definition object within the Studio
   * repository.
   *
   * @param dlocName A non-null {@link DataLocationName} containing the Load execution.
   * @param appName A non-null {@link ApplicationName} containing the Load execution.
   * @param loadId A non-null {@link LoadId} identifying the Load execution.
   * @param performer A non-null performer that will be passed as the creator of the Load TASK.
   */
  public void createLoad(
      DataLocationName dlocName, ApplicationName appName, LoadId loadId, String performer);
}
