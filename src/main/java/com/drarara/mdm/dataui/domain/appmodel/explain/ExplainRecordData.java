/*
 * Value type for the data behind an explain screen: the record's row plus its duplicates data,
 * both required and set through builder().
 */
package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dups.DupsData;

@AutoValue
public abstract class ExplainRecordData {

  public abstract DataRow getRecordData();

  public abstract DupsData getDupsData();

  /**
   * Returns an empty Builder; build() throws IllegalStateException unless recordData and dupsData
   * were both given.
   */
  public static Builder builder() {
    return new AutoValue_ExplainRecordData.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    public abstract Builder recordData(DataRow record);

    public abstract Builder dupsData(DupsData dupsData);

    public abstract ExplainRecordData build();

  }

}
