/*
 * Metadata carrying a name, serialized as JSON property "name"; name may be null, and withName
 * yields a NamedMetadata with the given name.
 */
package com.drarara.mdm.api.rest.platform;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
public interface NamedMetadata {
  @JsonProperty("name")
  @Nullable
  String name();

  NamedMetadata withName(String name);
}
