/*
 * Polymorphic base for the three plugin input kinds, chosen by the "_type" JSON property, pairing
 * an input name with its expression. Both are required: the getters carry @NotNull for bean
 * validation, while the setters' @Nonnull is only a static hint and rejects nothing at runtime.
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
  @JsonSubTypes.Type(value = PluginEnricherInput.class, name = "PluginEnricherInput"),
  @JsonSubTypes.Type(value = PluginMatcherInput.class, name = "PluginMatcherInput"),
  @JsonSubTypes.Type(value = PluginValidatorInput.class, name = "PluginValidatorInput")
  }
)

public abstract class AbstractInputExpression {


    protected String expression;

    protected String inputName;

    @NotNull
    public String getExpression() {
        return expression;
    }

    public void setExpression(@Nonnull String expression) {
        this.expression = expression;
    }

    @NotNull
    public String getInputName() {
        return inputName;
    }

    public void setInputName(@Nonnull String inputName) {
        this.inputName = inputName;
    }


}
