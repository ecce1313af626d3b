package com.drarara.mdm.dataui.domain.dups;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;

import java.util.List;

/**
 * Stored instances are looked up by DirectDupsManagementInstance.Id, which combines data location,
 * application and load id. Two instances with equal Ids are equal, whatever their other state.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectDupsManagementRepository {

  /**
   * Create an instance and store it in the repository.
   *
   * @param dataLocationName data location name
   * @param applicationName  application name
   * @param loadId           load id
   * @param ownerName        the name of the user owning the dups mgt operation
   * @param operationIds     the list of the Operation Ids to perform
   * @param definition       the definition of the Dups Manager used
   * @param startConfig      the configuration the dups management is started with
   * @param waitDialogEnabled are wait dialog between operations
   *
   * @return the created instance
   */
  DirectDupsManagementInstance startDupsManagementInstance(DataLocationName dataLocationName,
                                                           ApplicationName applicationName,
                                                           LoadId loadId,
                                                           String ownerName,
                                                           List<DupsOperationId> operationIds,
                                                           DupsManagerDefinition definition,
                                                           DirectDupsManagementStartConfig startConfig,
                                                           boolean waitDialogEnabled);

  /**
   * Retrieve an instance created with {@link #startDupsManagementInstance(DataLocationName, ApplicationName, LoadId, String, List, DupsManagerDefinition, DirectDupsManagementStartConfig, boolean)}
   *
   * @param id instance id to retrieve
   *
   * @return stored instance
   */
  DirectDupsManagementInstance getDupsManagementInstance(DirectDupsManagementInstance.Id id);

  /**
   * Updates the stored state of this instance.
   *
   * @param instance instance to update.
   */
  void updateDupsManagement(DirectDupsManagementInstance instance);

  /**
   * Both methods take the whole instance, whose Id carries the LoadId given at start.
   */
  void submitLoad(DirectDupsManagementInstance instance);

  void cancelLoad(DirectDupsManagementInstance instance);

}
