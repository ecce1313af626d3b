package com.drarara.mdm.datahub.services.authoring;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;

import java.util.Set;

/**
 * Permits inspection of SurvivorshipRule definitions by SurvivorshipRuleName
 *
 */
public interface SurvivorshipRuleDefinitionService {

  /**
   * Get the survivorship rule names for the entity
   *
   * @param dataLocationName the location where the (future) record should be found
   * @param entityName the entity name in the data location
   *
   * @return the immutable set containing all SurvivorshipRuleNames
   */
  ImmutableSet<SurvivorshipRuleName> getSurvivorshipRuleNames(DataLocationName dataLocationName, EntityName entityName);

  /**
   * Get the attribute names controlled by a SurvivorshipRule
   *
   * @param dataLocationName the location where the (future) record should be found
   * @param entityName the entity name in the data location
   * @param survivorshipRuleName the name of the SurvivorshipRule
   *
   * @return the set containing the controlled attribute names
   */
  Set<String> getAttributeNames(DataLocationName dataLocationName, EntityName entityName,
      SurvivorshipRuleName survivorshipRuleName);

  /**
   * Get the override strategy associated with a SurvivorshipRule
   *
   * @param dataLocationName the location where the (future) record should be found
   * @param entityName the entity name in the data location
   * @param survivorshipRuleName the name of the SurvivorshipRule
   *
   * @return the strategy enumeration
   */
  OverrideStrategy getOverrideStrategy(DataLocationName dataLocationName, EntityName entityName,
      SurvivorshipRuleName survivorshipRuleName);

  /**
   * Returned per survivorship rule by getOverrideStrategy. This is a separate type from
   * GoldenAuthoringPersistService.OverrideFlag, even though both declare OVERRIDE, so converting
   * between them needs an explicit mapping rather than a comparison.
   */
  public enum OverrideStrategy {
    OVERRIDE, NO_OVERRIDE, AUTHORED_FROM_MDM
  }

}
