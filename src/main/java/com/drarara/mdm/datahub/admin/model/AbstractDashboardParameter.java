package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * <p>Abstract DashboardParameter class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // The parameter class is chosen from "_type". These names are stored, so changing one
        // breaks reading existing documents.
        @JsonSubTypes.Type(value = ActionDashboardParameter.class, name = "ActionDashboardParameter"),
        @JsonSubTypes.Type(value = FormChartParameter.class, name = "FormChartParameter"),
        @JsonSubTypes.Type(value = FormDashboardParameter.class, name = "FormDashboardParameter")
})
public abstract class AbstractDashboardParameter extends ModelElementBase {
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

    // There is no default, so the field is null until assigned despite the @NotNull getter.
    protected String value;

    /**
     * <p>Getter for the field <code>valueInterpreter</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.PropertyValueInterpreter} object.
     */
    @NotNull
    public PropertyValueInterpreter getValueInterpreter() {
        return valueInterpreter;
    }

    /**
     * <p>Setter for the field <code>valueInterpreter</code>.</p>
     *
     * @param valueInterpreter a {@link com.drarara.mdm.datahub.admin.model.PropertyValueInterpreter} object.
     */
    public void setValueInterpreter(@Nonnull PropertyValueInterpreter valueInterpreter) {
        this.valueInterpreter = valueInterpreter;
    }

    // Defaults to LITERAL when the JSON omits it, so the getter returns non-null even before any
    // set.
    protected PropertyValueInterpreter valueInterpreter = PropertyValueInterpreter.LITERAL;
}
