package com.drarara.mdm.datahub.services.delete;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

/**
 * The records selected for deletion: the golden (or master) records of an entity that match the
 * selection, deleted in a load of a data location.
 */
@AutoValue
public abstract class DeleteScope {

    public enum RecordType {
        GOLDEN, MASTER
    }

    public abstract DataLocationName getDataLocation();

    public abstract LoadId getLoadId();

    public abstract EntityName getEntity();

    public abstract RecordType getRecordType();

    public abstract FilterCondition getSelection();

    /** The record type is GOLDEN unless set. */
    public static Builder builder() {
        return new AutoValue_DeleteScope.Builder().recordType(RecordType.GOLDEN);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder dataLocation(DataLocationName dataLocation);

        public abstract Builder loadId(LoadId loadId);

        public abstract Builder entity(EntityName entity);

        public abstract Builder recordType(RecordType recordType);

        public abstract Builder selection(FilterCondition selection);

        public abstract DeleteScope build();
    }
}
