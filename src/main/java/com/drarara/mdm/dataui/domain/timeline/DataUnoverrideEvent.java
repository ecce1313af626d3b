/*
 * Immutable timeline event for removing an override, built only through the generated builder.
 * Builder setters mirror the properties of DataAuthoringEvent; updator alone may be left null, so
 * every other property must be set before build().
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class DataUnoverrideEvent extends DataAuthoringEvent {
    public static Builder builder(){
        return new AutoValue_DataUnoverrideEvent.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        Builder(){}

        public abstract Builder dataRow(DataRow dataRow);
        public abstract Builder eventDate(Date eventDate);
        public abstract Builder updator(@Nullable String updator);
        public abstract Builder batchId(BatchId batchId);
        public abstract DataUnoverrideEvent build();
    }
}
