/*
 * Immutable scope under which saved import mappings are grouped: user, data location, application,
 * stepper, collection step and authored record type. It is produced by
 * DataImportContext.toDataImportMappingContext and serves as the key of the per-user map returned
 * by DataImportMappingRepository, where the equals and hashCode that AutoValue generates compare
 * all six fields.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataImportMappingContext {
    public abstract String userName();

    public abstract DataLocationName dlocName();

    public abstract ApplicationName appName();

    public abstract String stepperName();

    public abstract String collectionStepName();

    public abstract AuthoredRecordType authoredRecordType();

    public static Builder builder() {
        return new AutoValue_DataImportMappingContext.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder userName(String userName);

        public abstract Builder dlocName(DataLocationName dlocName);

        public abstract Builder appName(ApplicationName appName);

        public abstract Builder stepperName(String stepperName);

        public abstract Builder collectionStepName(String collectionStepName);

        public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);

        /**
         * All six properties are required, and the generated build fails if any is unset.
         */
        public abstract DataImportMappingContext build();
    }
}
