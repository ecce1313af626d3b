/*
 * Request body for creating a mass update, carrying only the record selection, which Jackson fills
 * from the "recordSelection" JSON property through from.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;

@AutoValue
public abstract class CreateMassUpdatePayload {

    @JsonCreator
    public static CreateMassUpdatePayload from(
            @JsonProperty("recordSelection")
            RecordSelection selection) {
        // A missing or null recordSelection in the request fails here with NullPointerException,
        // so no payload ever exists without a selection.
        Preconditions.checkNotNull(selection);
        return new AutoValue_CreateMassUpdatePayload(selection);
    }

    public abstract RecordSelection getRecordSelection();
}
