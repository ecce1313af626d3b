package com.drarara.mdm.datahub.services.authoring;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Set;

/**
 * Service for generating golden RecordID
 * <p>
 * Contrary to the master records, golden records identifier are made strictly from selected buid represented as text
 * </p>
 * <ul>
 * <li>If provided buid array is some kind of place holder (e.g. "<NEW>") a new unique id is generated and returned.</li>
 * <li>If provided buid array is a full buid, then it is simply and directly converted to a RecordID representation.</li>
 * </ul>
 */
public interface GoldenAuthoringIdGenerationService {

  /**
   * Generate a new unique id in data location, entity and load id according to the provided buid and prefix.
   *
   * @param dataLocationName The name of the data location where the new id will be generated.
   * @param entityName The name of the entity for which the id should be generated.
   * @param loadId The load id in which the id should be generated.
   * @param data a datamap containing record to use to generate the record id.
   * @param allBuidsSet all buids are set in the datamap
   * @param idPrefix the id prefix or empty value or null.
   * @param survivorshipAttributes relevant survivorship attributes to analyse in the datamap to decide prefix or place
   *          holder
   *
   * @return the generated new id.
   */
  RecordID generateId(DataLocationName dataLocationName, EntityName entityName, LoadId loadId,
      DataMap data, boolean allBuidsSet, String idPrefix, Set<String> survivorshipAttributes);

  /**
   * Compute a place holder for buid representation
   *
   * @param dataLocationName The name of the data location where the new id will be generated.
   * @param entityName The name of the entity for which the id should be generated.
   * @param loadId The load id in which the id should be generated.
   *
   * @return the generated new record id.
   */
  RecordID computePlaceHolderRecordID(DataLocationName dataLocationName, EntityName entityName, LoadId loadId);

}
