/*
 * Immutable JSON value naming an image library and whether it is built in; create is the only
 * factory and passes both values straight to the value implementation.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ImageLibraryMetadata {
  @JsonProperty("name")
  public abstract String name();

  @JsonProperty("builtin")
  public abstract boolean builtin();

  public static ImageLibraryMetadata create(String name, boolean builtin) {
    return new AutoValue_ImageLibraryMetadata(name, builtin);
  }
}
