package com.drarara.mdm.dataui.domain.dups.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;

/**
 * Persists Direct Dups Management instances, keyed by data location, application and load id
 * through DirectDupsManagementInstance.Id. Create expects that key to be new; update expects it to
 * exist.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectDupsManagementInstanceDao {

  /**
   * Creates a new Dups Management Stepper Instance. The provided instance's ID must not yet exist.
   *
   * @param instance A non-null instance descriptor.
   */
  public void createDirectDupsManagerInstance(DirectDupsManagementInstance instance);

  /**
   * Updates a Dups Management Stepper Instance. The provided instance's ID must reference a pre-existing instance.
   *
   * @param instance A non-null instance descriptor.
   */
  public void updateDirectDupsManagerInstance(DirectDupsManagementInstance instance);

  /**
   * Retrieves a Dups Management Stepper Instance descriptor based on its LoadID / ApplicationName
   * / DataLocationName.
   *
   * @param id A non-null Direct Dups Manager Instance ID.
   *
   * @return A non-null descriptor.
   */
  public DirectDupsManagementInstance getDirectDupsManagerInstance(DirectDupsManagementInstance.Id id);
}
