package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

import lombok.Setter;

/**
 * <p>Abstract BuiltInFilter class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = BusinessEntityBuiltInFilter.class, name = "BusinessEntityBuiltInFilter"),
        @JsonSubTypes.Type(value = FormCollectionBuiltInFilter.class, name = "FormCollectionBuiltInFilter")
})
public abstract class AbstractBuiltInFilter extends ModelElement {
    /**
     * <p>Getter for the field <code>semQlCondition</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @NotNull
    public String getSemQlCondition() {
        return semQlCondition;
    }

    /**
     * <p>Setter for the field <code>semQlCondition</code>.</p>
     *
     * @param semQlCondition a {@link java.lang.String} object.
     */
    public void setSemQlCondition(@Nonnull String semQlCondition) {
        this.semQlCondition = semQlCondition;
    }

    // There is no default, so the field is null until set and the getter's @NotNull holds only
    // after a condition is assigned. The @Nonnull on the setter documents the contract but rejects
    // nothing at runtime.
    protected String semQlCondition;

    /**
     * <p>isVisible.</p>
     *
     * @return a boolean.
     */
    public boolean isVisible() {
        // Visible by default when the JSON omits the property.
        return visible;
    }

    /**
     * <p>Setter for the field <code>visible</code>.</p>
     *
     * @param visible a boolean.
     */
    @Setter
    protected boolean visible = true;

}
