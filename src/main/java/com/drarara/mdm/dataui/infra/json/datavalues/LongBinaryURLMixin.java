/*
 * Mix-in that DataValuesModule attaches to BlobResource. It maps getLength and getUrl to the JSON
 * properties "length" and "url", and names a static creator over the same two properties for
 * reading.
 */
package com.drarara.mdm.dataui.infra.json.datavalues;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.lob.BlobResource;

public abstract class LongBinaryURLMixin extends BlobResource{

  @JsonCreator
  public static BlobResource create(
      @JsonProperty("length") long length,
      @JsonProperty("url") String url) {
        return null;
  }

  @Override
  @JsonProperty("length")
  public abstract long getLength();

  @Override
  @JsonProperty("url")
  public abstract String getUrl();
}
