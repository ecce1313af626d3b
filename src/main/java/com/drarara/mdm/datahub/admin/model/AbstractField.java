package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>Abstract Field class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // Only FormField and TableColumn can be read through this type. Their names travel in
        // "_type" and must not change.
        @JsonSubTypes.Type(value = FormField.class, name = "FormField"),
        @JsonSubTypes.Type(value = TableColumn.class, name = "TableColumn")
})
public abstract class AbstractField extends ModelElement {
    /**
     * <p>Getter for the field <code>componentName</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @NotNull
    public String getComponentName() {
        return componentName;
    }

    /**
     * <p>Setter for the field <code>componentName</code>.</p>
     *
     * @param componentName a {@link java.lang.String} object.
     */
    public void setComponentName(@Nonnull String componentName) {
        this.componentName = componentName;
    }

    // Falls back to "semTextField" when the JSON omits a component name, so the @NotNull getter
    // holds even before any set.
    protected String componentName = "semTextField";

    /**
     * <p>Getter for the field <code>documentation</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getDocumentation() {
        return documentation;
    }

    /**
     * <p>Setter for the field <code>documentation</code>.</p>
     *
     * @param documentation a {@link java.lang.String} object.
     */
    @Setter
    protected String documentation;

    /**
     * <p>Getter for the field <code>documentationInterpreter</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.PropertyValueInterpreter} object.
     */
    @NotNull
    public PropertyValueInterpreter getDocumentationInterpreter() {
        return documentationInterpreter;
    }

    /**
     * <p>Setter for the field <code>documentationInterpreter</code>.</p>
     *
     * @param documentationInterpreter a {@link com.drarara.mdm.datahub.admin.model.PropertyValueInterpreter} object.
     */
    public void setDocumentationInterpreter(@Nonnull PropertyValueInterpreter documentationInterpreter) {
        this.documentationInterpreter = documentationInterpreter;
    }

    // LITERAL by default, so a field read without this property still has an interpreter.
    protected PropertyValueInterpreter documentationInterpreter = PropertyValueInterpreter.LITERAL;

    /**
     * <p>Getter for the field <code>posInParent</code>.</p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    @NotNull
    public Integer getPosInParent() {
        return posInParent;
    }

    /**
     * <p>Setter for the field <code>posInParent</code>.</p>
     *
     * @param posInParent a {@link java.lang.Integer} object.
     */
    public void setPosInParent(@Nonnull Integer posInParent) {
        this.posInParent = posInParent;
    }

    // There is no default, so the field is null until assigned. Unboxing it into an int before a
    // position is set throws a NullPointerException.
    protected Integer posInParent;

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
     * <p>Getter for the field <code>value</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @NotNull
    public String getValue() {
        return value;
    }

    /**
     * <p>Setter for the field <code>value</code>.</p>
     *
     * @param value a {@link java.lang.String} object.
     */
    public void setValue(@Nonnull String value) {
        this.value = value;
    }

    // There is no default here either; the field is null until a value is assigned, despite the
    // @NotNull getter.
    protected String value;

    /**
     * <p>Getter for the field <code>valueDataType</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.RuntimeDataType} object.
     */
    public RuntimeDataType getValueDataType() {
        // STRING unless set. The getter is not marked nullable, but the Lombok setter accepts
        // null.
        return valueDataType;
    }

    /**
     * <p>Setter for the field <code>valueDataType</code>.</p>
     *
     * @param valueDataType a {@link com.drarara.mdm.datahub.admin.model.RuntimeDataType} object.
     */
    @Setter
    protected RuntimeDataType valueDataType = RuntimeDataType.STRING;

    /**
     * <p>Getter for the field <code>componentProperties</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<ComponentProperty> getComponentProperties() {
        // Returns the live list, not a copy, so callers that add to it change this field. The list
        // starts empty rather than null, so iterating needs no null check unless the setter was
        // given null.
        return componentProperties;
    }

    /**
     * <p>Setter for the field <code>componentProperties</code>.</p>
     *
     * @param componentProperties a {@link java.util.List} object.
     */
    @Setter
    protected List<ComponentProperty> componentProperties = new ArrayList<>();

    /**
     * <p>Getter for the field <code>displayCard</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.DisplayCard} object.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public DisplayCard getDisplayCard() {
        // Written as the display card's id only. On reading, the id must resolve to a DisplayCard
        // known to the mapper.
        return displayCard;
    }

    /**
     * <p>Setter for the field <code>displayCard</code>.</p>
     *
     * @param displayCard a {@link com.drarara.mdm.datahub.admin.model.DisplayCard} object.
     */
    @Setter
    protected DisplayCard displayCard;

    /**
     * <p>Getter for the field <code>referencedEntity</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.Entity} object.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public Entity getReferencedEntity() {
        // The same id-only form: the entity is referenced, never embedded in the field's JSON.
        return referencedEntity;
    }

    /**
     * <p>Setter for the field <code>referencedEntity</code>.</p>
     *
     * @param referencedEntity a {@link com.drarara.mdm.datahub.admin.model.Entity} object.
     */
    @Setter
    protected Entity referencedEntity;
}
