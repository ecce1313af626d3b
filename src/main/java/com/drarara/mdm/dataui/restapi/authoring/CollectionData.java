/*
 * Wraps a single DataRow as StepData so that a collection row can be passed wherever step data is
 * expected; from builds the @AutoValue implementation.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.stepper.StepData;

@AutoValue
public abstract class CollectionData implements StepData {

  public abstract DataRow getDataRow();

  public static CollectionData from(DataRow dataRow) {
    return new AutoValue_CollectionData(dataRow);
  }
}
