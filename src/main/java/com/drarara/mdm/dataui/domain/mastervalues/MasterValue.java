/*
 * Defines the MasterValue value type and its builder: a master data row with its publisher,
 * optional source id, update date and survivorship state, with instances obtained only through
 * builder().
 */
package com.drarara.mdm.dataui.domain.mastervalues;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.publisher.Publisher;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class MasterValue {

    /**
     * The provider in this program sets only CONSOLIDATION_SURVIVOR or CONSOLIDATION_LOOSER.
     */
    public enum SurvivorshipState {
      CONSOLIDATION_LOOSER,
      CONSOLIDATION_SURVIVOR,
      CONSOLIDATION_SURVIVOR_BUT_OVERRIDEN,
    }

    //attributes

    public abstract DataRow getDataRow();

    public abstract Publisher getSourcePublisher();

    @Nullable
    public abstract String getSourceId();

    public abstract Date getUpdateDate();

    public abstract SurvivorshipState getSurvivorshipState();

    // builder

    public static Builder builder(){
      return new AutoValue_MasterValue.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
      /**
       * The package-private constructor keeps builder subclasses inside this package.
       */
      Builder() {}

      public abstract Builder dataRow(DataRow dataRow);
      public abstract Builder sourcePublisher(Publisher publisher);
      public abstract Builder sourceId(@Nullable String sourceId);
      public abstract Builder updateDate(Date updateDate);
      public abstract Builder survivorshipState(SurvivorshipState survivorshipState);

      public abstract MasterValue build();

    }
}
