/*
 * Polymorphic base for matchers, read and written through the "_type" property as either
 * PluginMatcher or SemQLMatcher. Its only state is a description that may be null.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.annotation.Nullable;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = PluginMatcher.class, name = "PluginMatcher"),
  @JsonSubTypes.Type(value = SemQLMatcher.class, name = "SemQLMatcher")
  }
)

public abstract class AbstractMatcher {


    protected String description;

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
