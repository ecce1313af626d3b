package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>Abstract Attribute class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // This is the base list for every attribute kind. AtomicAttribute, DefinitionAttribute and
        // PKAttribute are also listed under AbstractAtomicAttribute with the same names. A name
        // changed in one list but not the other would make "_type" resolve differently depending
        // on the declared type.
        @JsonSubTypes.Type(value = AtomicAttribute.class, name = "AtomicAttribute"),
        @JsonSubTypes.Type(value = ComplexAttribute.class, name = "ComplexAttribute"),
        @JsonSubTypes.Type(value = DefinitionAttribute.class, name = "DefinitionAttribute"),
        @JsonSubTypes.Type(value = ForeignAttribute.class, name = "ForeignAttribute"),
        @JsonSubTypes.Type(value = PKAttribute.class, name = "PKAttribute")
})
public abstract class AbstractAttribute extends ModelElement {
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
}
