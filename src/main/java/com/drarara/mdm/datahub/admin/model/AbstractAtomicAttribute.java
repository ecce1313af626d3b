package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>Abstract AbstractAtomicAttribute class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // Only the atomic subtypes are listed. The same three names also appear under
        // AbstractAttribute, and both lists must keep identical strings so that one "_type" value
        // selects the same class whichever base type is being read.
        @JsonSubTypes.Type(value = AtomicAttribute.class, name = "AtomicAttribute"),
        @JsonSubTypes.Type(value = DefinitionAttribute.class, name = "DefinitionAttribute"),
        @JsonSubTypes.Type(value = PKAttribute.class, name = "PKAttribute")
})
public abstract class AbstractAtomicAttribute extends AbstractAttribute {
    /**
     * <p>isGoldenAttribute.</p>
     *
     * @return a boolean.
     */
    public boolean isGoldenAttribute() {
        // Defaults to true, so an attribute read from JSON without this property counts as golden.
        return goldenAttribute;
    }

    /**
     * <p>Setter for the field <code>goldenAttribute</code>.</p>
     *
     * @param goldenAttribute a boolean.
     */
    @Setter
    protected boolean goldenAttribute = true;

    /**
     * <p>isI18ned.</p>
     *
     * @return a boolean.
     */
    public boolean isI18ned() {
        return i18ned;
    }

    /**
     * <p>Setter for the field <code>i18ned</code>.</p>
     *
     * @param i18ned a boolean.
     */
    @Setter
    protected boolean i18ned = false;

    /**
     * <p>Getter for the field <code>length</code>.</p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    @Nullable
    public Integer getLength() {
        // Boxed, so null stands for no length and is kept apart from 0. The same holds for
        // precision and scale below.
        return length;
    }

    /**
     * <p>Setter for the field <code>length</code>.</p>
     *
     * @param length a {@link java.lang.Integer} object.
     */
    @Setter
    protected Integer length;

    /**
     * <p>isMandatory.</p>
     *
     * @return a boolean.
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * <p>Setter for the field <code>mandatory</code>.</p>
     *
     * @param mandatory a boolean.
     */
    @Setter
    protected boolean mandatory = false;

    /**
     * <p>isMultiValued.</p>
     *
     * @return a boolean.
     */
    public boolean isMultiValued() {
        return multiValued;
    }

    /**
     * <p>Setter for the field <code>multiValued</code>.</p>
     *
     * @param multiValued a boolean.
     */
    @Setter
    protected boolean multiValued = false;

    /**
     * <p>Getter for the field <code>physicalColName</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @NotNull
    public String getPhysicalColName() {
        // There is no default: the field stays null after construction until it is set. The
        // @NotNull contract holds only once a column name has been assigned.
        return physicalColName;
    }

    /**
     * <p>Setter for the field <code>physicalColName</code>.</p>
     *
     * @param physicalColName a {@link java.lang.String} object.
     */
    public void setPhysicalColName(@Nonnull String physicalColName) {
        this.physicalColName = physicalColName;
    }

    protected String physicalColName;

    /**
     * <p>Getter for the field <code>precision</code>.</p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    @Nullable
    public Integer getPrecision() {
        return precision;
    }

    /**
     * <p>Setter for the field <code>precision</code>.</p>
     *
     * @param precision a {@link java.lang.Integer} object.
     */
    @Setter
    protected Integer precision;

    /**
     * <p>Getter for the field <code>scale</code>.</p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    @Nullable
    public Integer getScale() {
        return scale;
    }

    /**
     * <p>Setter for the field <code>scale</code>.</p>
     *
     * @param scale a {@link java.lang.Integer} object.
     */
    @Setter
    protected Integer scale;

    /**
     * <p>isSearchable.</p>
     *
     * @return a boolean.
     */
    public boolean isSearchable() {
        return searchable;
    }

    /**
     * <p>Setter for the field <code>searchable</code>.</p>
     *
     * @param searchable a boolean.
     */
    @Setter
    protected boolean searchable = true;

    /**
     * <p>Getter for the field <code>valueSeparator</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @NotNull
    public String getValueSeparator() {
        // A comma unless set. The setter's parameter is declared non-null.
        return valueSeparator;
    }

    /**
     * <p>Setter for the field <code>valueSeparator</code>.</p>
     *
     * @param valueSeparator a {@link java.lang.String} object.
     */
    public void setValueSeparator(@Nonnull String valueSeparator) {
        this.valueSeparator = valueSeparator;
    }

    protected String valueSeparator = ",";

    /**
     * <p>Getter for the field <code>abstractAtomicType</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.AbstractAtomicType} object.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public AbstractAtomicType getAbstractAtomicType() {
        // Written as the type's qualifiedName rather than as the whole type, following the
        // identity info on AbstractAtomicType. On reading, that name is resolved through
        // AbstractAtomicTypeResolver. The field is null until assigned, despite @NotNull.
        return abstractAtomicType;
    }

    /**
     * <p>Setter for the field <code>abstractAtomicType</code>.</p>
     *
     * @param abstractAtomicType a {@link com.drarara.mdm.datahub.admin.model.AbstractAtomicType} object.
     */
    public void setAbstractAtomicType(@Nonnull AbstractAtomicType abstractAtomicType) {
        this.abstractAtomicType = abstractAtomicType;
    }

    protected AbstractAtomicType abstractAtomicType;
}
