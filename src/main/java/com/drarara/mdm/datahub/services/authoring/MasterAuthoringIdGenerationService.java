package com.drarara.mdm.datahub.services.authoring;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Set;

/**
 * Service for generating master RecordID
 * <p>
 * The generated master RecordID may vary depending on the buid array provided in data map.
 * </p>
 * <ul>
 * <li>If provided buid array is some kind of place holder (e.g. "<NEW>") a new unique id is generated and returned.</li>
 * <li>If provided buid array is a full buid, then it is simply and directly converted to a RecordID representation.</li>
 * <li>If provided buid array contains only a subset of buid values, the RecordID representation is generated with the special
 * RecordID representation allowing to immediately identify it in the persistence layer. The regular RecordID is retrieved for
 * the pivot/data entry layer searches by a table valued function.</li>
 * </ul>
 *
 */
public interface MasterAuthoringIdGenerationService {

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

  // TODO consider use of LoadId.VALUE_PLD, implies to compute place-holder in dataLocation for dups service
}
