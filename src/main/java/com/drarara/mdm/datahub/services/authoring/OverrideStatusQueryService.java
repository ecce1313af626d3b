package com.drarara.mdm.datahub.services.authoring;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;
import com.drarara.mdm.datahub.dataaccess.RecordID;

/**
 * A service used to query the current override status for all override flags for a single (data location, entity name,
 * record ID)
 *
 * @see OverrideStatus @see GoldenAuthoringPersistService @see GoldenAuthoringPersistService.OverrideFlag
 *
 */
public interface OverrideStatusQueryService {
  /**
   * This method is provided for querying the current override status for every survivorship rule for a single record.
   *
   * @param dataLocationName the location where the record should be found
   * @param entityName the entity name in the data location
   * @param loadId the load Id location where the record should be found
   * @param recordID the Record ID of the record
   *
   * @return a map which will contain an entry for every database-configured survivorship rule name for this entity. The
   *         value of the entry is the current override status for the associated rule. The value will be
   *         NOT_OVERRIDDEN is an authoring record does not yet exist.
   */
  ImmutableMap<SurvivorshipRuleName, OverrideStatus> queryOverrideStatus(DataLocationName dataLocationName,
      EntityName entityName, LoadId loadId, RecordID recordID);
}
