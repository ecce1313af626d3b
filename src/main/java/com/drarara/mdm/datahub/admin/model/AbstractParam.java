/*
 * Polymorphic base for four parameter kinds, chosen by "_type", holding a name-value pair. Both
 * parts are strings and both are required for bean validation.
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
  @JsonSubTypes.Type(value = EnricherCacheParam.class, name = "EnricherCacheParam"),
  @JsonSubTypes.Type(value = PluginEnricherParam.class, name = "PluginEnricherParam"),
  @JsonSubTypes.Type(value = PluginMatcherParam.class, name = "PluginMatcherParam"),
  @JsonSubTypes.Type(value = PluginValidatorParam.class, name = "PluginValidatorParam")
  }
)

public abstract class AbstractParam {


    protected String paramName;

    // Stored as text; this class does no parsing or type conversion of the value.
    protected String value;

    @NotNull
    public String getParamName() {
        return paramName;
    }

    public void setParamName(@Nonnull String paramName) {
        this.paramName = paramName;
    }

    @NotNull
    public String getValue() {
        return value;
    }

    public void setValue(@Nonnull String value) {
        this.value = value;
    }


}
