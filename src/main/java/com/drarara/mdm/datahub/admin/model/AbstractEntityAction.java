package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>Abstract EntityAction class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // Lists every entity action, including the six authoring ones that AbstractAuthoringAction
        // also lists. The strings must stay identical in both places, or one "_type" value would
        // map to different classes depending on the declared type.
        @JsonSubTypes.Type(value = BrowseGraphAction.class, name = "BrowseGraphAction"),
        @JsonSubTypes.Type(value = CopyAction.class, name = "CopyAction"),
        @JsonSubTypes.Type(value = CreateAction.class, name = "CreateAction"),
        @JsonSubTypes.Type(value = DeleteAction.class, name = "DeleteAction"),
        @JsonSubTypes.Type(value = DirectConfirmDupsAction.class, name = "DirectConfirmDupsAction"),
        @JsonSubTypes.Type(value = EditAction.class, name = "EditAction"),
        @JsonSubTypes.Type(value = ExplainRecordAction.class, name = "ExplainRecordAction"),
        @JsonSubTypes.Type(value = ExportAction.class, name = "ExportAction"),
        @JsonSubTypes.Type(value = ImportAction.class, name = "ImportAction"),
        @JsonSubTypes.Type(value = MassUpdateAction.class, name = "MassUpdateAction"),
        @JsonSubTypes.Type(value = MergeOrSplit.class, name = "MergeOrSplit"),
        @JsonSubTypes.Type(value = ReviewAndConfirm.class, name = "ReviewAndConfirm"),
        @JsonSubTypes.Type( value = ReviewSuggestions.class, name = "ReviewSuggestions"),
        @JsonSubTypes.Type( value = StartWorkflowEntityAction.class, name = "StartWorkflowEntityAction"),
})
public abstract class AbstractEntityAction extends ModelElement {
    /**
     * <p>Getter for the field <code>description</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    @NotNull
    public String getDescription() {
        // This override only narrows the contract to non-null. The value lives in the inherited
        // description field, so the getter returns whatever the superclass stored there.
        return description;
    }

    /**
     * <p>Setter for the field <code>description</code>.</p>
     *
     * @param description a {@link java.lang.String} object.
     */
    @Override
    public void setDescription(@Nonnull String description) {
        // Writes the inherited field directly instead of calling super, so any extra work in the
        // superclass setter does not run.
        this.description = description;
    }

    /**
     * <p>Getter for the field <code>iconUrl</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * <p>Setter for the field <code>iconUrl</code>.</p>
     *
     * @param iconUrl a {@link java.lang.String} object.
     */
    @Setter
    protected String iconUrl;

    /**
     * <p>Getter for the field <code>label</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    @NotNull
    public String getLabel() {
        // The same narrowing as for description: label is read from the inherited field and
        // declared non-null here.
        return label;
    }

    /**
     * <p>Setter for the field <code>label</code>.</p>
     *
     * @param label a {@link java.lang.String} object.
     */
    @Override
    public void setLabel(@Nonnull String label) {
        this.label = label;
    }

    /**
     * <p>Getter for the field <code>requiredRole</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getRequiredRole() {
        // This field is declared separately from AbstractAppAction's field of the same name. The
        // two classes share only ModelElement, so a change to one does not reach the other.
        return requiredRole;
    }

    /**
     * <p>Setter for the field <code>requiredRole</code>.</p>
     *
     * @param requiredRole a {@link java.lang.String} object.
     */
    @Setter
    protected String requiredRole;

    /**
     * <p>isUseCustomLabel.</p>
     *
     * @return a boolean.
     */
    public boolean isUseCustomLabel() {
        return useCustomLabel;
    }

    /**
     * <p>Setter for the field <code>useCustomLabel</code>.</p>
     *
     * @param useCustomLabel a boolean.
     */
    @Setter
    protected boolean useCustomLabel = false;

    /**
     * <p>isWaitDialogEnabled.</p>
     *
     * @return a boolean.
     */
    public boolean isWaitDialogEnabled() {
        return waitDialogEnabled;
    }

    /**
     * <p>Setter for the field <code>waitDialogEnabled</code>.</p>
     *
     * @param waitDialogEnabled a boolean.
     */
    @Setter
    protected boolean waitDialogEnabled = false;
}
