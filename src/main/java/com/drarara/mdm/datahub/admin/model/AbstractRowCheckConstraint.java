/*
 * Polymorphic base for row checks, chosen by "_type" between CheckConstraint and PluginValidator.
 * On top of ModelElement it gives each check a required label and a validation scope.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = CheckConstraint.class, name = "CheckConstraint"),
  @JsonSubTypes.Type(value = PluginValidator.class, name = "PluginValidator")
  }
)

public abstract class AbstractRowCheckConstraint extends ModelElement {


    protected String validationLabel;

    // Defaults to PRE_CONSO, so a check read from JSON without a scope keeps that value. A null
    // set later is flagged only by bean validation, not by the setter.
    protected ValidationScopeType validationScope = ValidationScopeType.PRE_CONSO;

    @NotNull
    public String getValidationLabel() {
        return validationLabel;
    }

    public void setValidationLabel(@Nonnull String validationLabel) {
        this.validationLabel = validationLabel;
    }

    @NotNull
    public ValidationScopeType getValidationScope() {
        return validationScope;
    }

    public void setValidationScope(@Nonnull ValidationScopeType validationScope) {
        this.validationScope = validationScope;
    }


}
