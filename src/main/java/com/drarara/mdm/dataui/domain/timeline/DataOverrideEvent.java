/*
 * Abstract AutoValue type for data override events. Its Builder has one setter per property, and
 * builder() returns AutoValue_DataOverrideEvent.Builder, whose build() enforces the required
 * dataRow, eventDate and batchId.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataRow;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class DataOverrideEvent extends DataAuthoringEvent {
    @AutoValue.Builder
    public static abstract class Builder {
        /**
         * Package-private, which keeps builder subclasses inside this package.
         */
        Builder() {
        }

        public abstract Builder dataRow(DataRow dataRow);

        public abstract Builder eventDate(Date eventDate);

        public abstract Builder updator(@Nullable String updator);

        public abstract Builder batchId(BatchId batchId);

        public abstract DataOverrideEvent build();
    }

    public static Builder builder() {
        return new AutoValue_DataOverrideEvent.Builder();
    }
}
