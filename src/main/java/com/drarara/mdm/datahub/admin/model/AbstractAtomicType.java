package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.drarara.mdm.datahub.admin.adapter.json.AbstractAtomicTypeResolver;

import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>Abstract AtomicType class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // The concrete type is chosen by its "_type" name, and these names are stored, so none can
        // change without breaking existing JSON. The identity id is the existing qualifiedName
        // property. References marked alwaysAsId, such as AbstractAtomicAttribute's, are written
        // as that name only and resolved back through AbstractAtomicTypeResolver. Two types
        // sharing a qualifiedName could not be told apart.
        @JsonSubTypes.Type(value = BuiltInType.class, name = "BuiltInType"),
        @JsonSubTypes.Type(value = LOVType.class, name = "LOVType"),
        @JsonSubTypes.Type(value = UserDefinedType.class, name = "UserDefinedType")
})
@JsonIdentityInfo(
        generator = ObjectIdGenerators.PropertyGenerator.class,
        property = "qualifiedName",
        resolver = AbstractAtomicTypeResolver.class)
public abstract class AbstractAtomicType extends ModelElement {
    /**
     * <p>Getter for the field <code>length</code>.</p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    @Nullable
    public Integer getLength() {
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
     * <p>isLengthModifiable.</p>
     *
     * @return a boolean.
     */
    public boolean isLengthModifiable() {
        // Defaults to false when the JSON omits it. The precision and scale flags below have the
        // same default.
        return lengthModifiable;
    }

    /**
     * <p>Setter for the field <code>lengthModifiable</code>.</p>
     *
     * @param lengthModifiable a boolean.
     */
    @Setter
    protected boolean lengthModifiable = false;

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
     * <p>isPrecisionModifiable.</p>
     *
     * @return a boolean.
     */
    public boolean isPrecisionModifiable() {
        return precisionModifiable;
    }

    /**
     * <p>Setter for the field <code>precisionModifiable</code>.</p>
     *
     * @param precisionModifiable a boolean.
     */
    @Setter
    protected boolean precisionModifiable = false;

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
     * <p>isScaleModifiable.</p>
     *
     * @return a boolean.
     */
    public boolean isScaleModifiable() {
        return scaleModifiable;
    }

    /**
     * <p>Setter for the field <code>scaleModifiable</code>.</p>
     *
     * @param scaleModifiable a boolean.
     */
    @Setter
    protected boolean scaleModifiable = false;
}
