/*
 * Immutable timeline event for a change in source data, carrying the publisher and an optional
 * source id. Built through the generated builder, where only sourceId may be null.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.publisher.Publisher;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class SourceDataChangeEvent implements TimelineEvent {
    public static Builder builder(){
        return new AutoValue_SourceDataChangeEvent.Builder();
    }

    @Nullable
    public abstract String getSourceId();

    public abstract Publisher getSourcePublisher();

    @AutoValue.Builder
    public static abstract class Builder {
        Builder(){}

        public abstract Builder dataRow(DataRow dataRow);
        public abstract Builder eventDate(Date eventDate);
        public abstract Builder sourceId(@Nullable String sourceId);
        public abstract Builder sourcePublisher(Publisher sourcePublisher);
        public abstract Builder batchId(BatchId batchId);
        public abstract SourceDataChangeEvent build();
    }
}
