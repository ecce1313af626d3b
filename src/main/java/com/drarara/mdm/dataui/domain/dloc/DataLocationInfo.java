package com.drarara.mdm.dataui.domain.dloc;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import javax.annotation.Nullable;

/**
 * A few informations on a data location.
 */
@AutoValue
public abstract class DataLocationInfo {

    public abstract DataLocationName getName();

    public abstract String getDisplayName();

    public abstract DataLocationType getType();

    /**
     * Status of the data location's deployed model edition.
     *
     * @return may be null if no deployed model edition has been found for this data location.
     * @see DataLocationInfoProvider#getDataLocationInfo(DataLocationName)
     */
    @Nullable
    public abstract ModelEditionStatus getModelEditionStatus();

    public static Builder builder() {
        return new AutoValue_DataLocationInfo.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(DataLocationName name);

        public abstract Builder displayName(String displayName);

        public abstract Builder type(DataLocationType type);

        public abstract Builder modelEditionStatus(ModelEditionStatus modelEditionStatus);

        public abstract DataLocationInfo build();
    }

}
