package com.drarara.mdm.dataui.domain.dups.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;

/**
 * Creates the repository Load entry for a direct duplicates management session, recording the Dups
 * Manager Definition that drives the load. Parameters are non-null by default.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectDupsManagementLoadDao {

  /**
   * Creates a {@link DirectDupsManagement} Load object within the Studio repository.
   *
   * @param dlocName A non-null DataLocationName.
   * @param appName A non-null ApplicationName.
   * @param loadId A non-null LoadId.
   * @param performer A non-null perfomer name.
   * @param dupsMgrDefinition The Dups Manager Definition used for the load.
   */
  public void createLoad(
      DataLocationName dlocName,
      ApplicationName appName,
      LoadId loadId,
      String performer,
      DupsManagerDefinition dupsMgrDefinition);
}
