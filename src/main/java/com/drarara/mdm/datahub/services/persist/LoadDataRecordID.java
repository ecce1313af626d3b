/*
 * Identifies one load record by pairing an entity name with its RecordID. AutoValue generates
 * equals and hashCode from both fields, so instances can serve as map keys.
 */
package com.drarara.mdm.datahub.services.persist;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.RecordID;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class LoadDataRecordID {

  public abstract EntityName entityName();

  public abstract RecordID recordID();

  public static LoadDataRecordID create(EntityName entityName, RecordID recordID) {
    return new AutoValue_LoadDataRecordID(entityName, recordID);
  }
}
