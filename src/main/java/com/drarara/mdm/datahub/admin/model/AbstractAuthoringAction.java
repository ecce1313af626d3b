package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>Abstract AuthoringAction class.</p>
 *
 */

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // These six names also appear under AbstractEntityAction and must stay identical there,
        // since the same "_type" value is read through either base class.
        @JsonSubTypes.Type(value = CopyAction.class, name = "CopyAction"),
        @JsonSubTypes.Type(value = CreateAction.class, name = "CreateAction"),
        @JsonSubTypes.Type(value = EditAction.class, name = "EditAction"),
        @JsonSubTypes.Type(value = ExplainRecordAction.class, name = "ExplainRecordAction"),
        @JsonSubTypes.Type(value = ImportAction.class, name = "ImportAction"),
        @JsonSubTypes.Type(value = MassUpdateAction.class, name = "MassUpdateAction")
})
public abstract class AbstractAuthoringAction extends AbstractEntityAction {
    /**
     * <p>Getter for the field <code>stepper</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.Stepper} object.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public Stepper getStepper() {
        // Written as the stepper's id only, not embedded. The id must resolve to a Stepper the
        // mapper knows by identity.
        return stepper;
    }

    /**
     * <p>Setter for the field <code>stepper</code>.</p>
     *
     * @param stepper a {@link com.drarara.mdm.datahub.admin.model.Stepper} object.
     */
    @Setter
    protected Stepper stepper;

    /**
     * <p>Getter for the field <code>workflow</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.LegacyWorkflow} object.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public LegacyWorkflow getWorkflow() {
        // The workflow reference uses the same id-only form, and is null when none is linked.
        return workflow;
    }

    /**
     * <p>Setter for the field <code>workflow</code>.</p>
     *
     * @param workflow a {@link com.drarara.mdm.datahub.admin.model.LegacyWorkflow} object.
     */
    @Setter
    protected LegacyWorkflow workflow;
}
