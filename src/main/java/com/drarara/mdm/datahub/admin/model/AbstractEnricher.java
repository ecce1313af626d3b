package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * <p>Abstract Enricher class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // The subtype is chosen by its "_type" name. These names are stored in the JSON and must
        // not change.
        @JsonSubTypes.Type(value = PluginEnricher.class, name = "PluginEnricher"),
        @JsonSubTypes.Type(value = SemQLEnricher.class, name = "SemQLEnricher")
})
public abstract class AbstractEnricher extends ModelElement {
    /**
     * <p>Getter for the field <code>condition</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @NotNull
    public String getCondition() {
        return condition;
    }

    /**
     * <p>Setter for the field <code>condition</code>.</p>
     *
     * @param condition a {@link java.lang.String} object.
     */
    public void setCondition(@Nonnull String condition) {
        this.condition = condition;
    }

    // There is no default: the field is null until assigned, even though the getter is marked
    // @NotNull.
    protected String condition;

    /**
     * <p>Getter for the field <code>enricherExecutionScope</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.EnricherScope} object.
     */
    @NotNull
    public EnricherScope getEnricherExecutionScope() {
        return enricherExecutionScope;
    }

    /**
     * <p>Setter for the field <code>enricherExecutionScope</code>.</p>
     *
     * @param enricherExecutionScope a {@link com.drarara.mdm.datahub.admin.model.EnricherScope} object.
     */
    public void setEnricherExecutionScope(@Nonnull EnricherScope enricherExecutionScope) {
        this.enricherExecutionScope = enricherExecutionScope;
    }

    // Defaults to PRE_CONSO when the JSON omits it. Only the setter could make it null, and its
    // @Nonnull parameter forbids that by contract.
    protected EnricherScope enricherExecutionScope = EnricherScope.PRE_CONSO;
}
