/*
 * Immutable request body for a folder-preference update, carrying only the display type; Jackson
 * builds it through the generated AutoValue builder.
 */
package com.drarara.mdm.dataui.restapi.app;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderDisplayType;

@AutoValue
@JsonDeserialize(builder = AutoValue_FolderPrefPayload.Builder.class)
public abstract class FolderPrefPayload {
    public abstract FolderDisplayType getDisplayType();

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Binds the JSON field "displayType" to this builder setter.
         */
        @JsonProperty("displayType")
        public abstract Builder displayType(FolderDisplayType displayType);

        public abstract FolderPrefPayload build();
    }

}
