/*
 * Holds the load id from the "loadId" path segment for JAX-RS binding and turns it back into URI
 * template parameters for links.
 */
package com.drarara.mdm.dataui.restapi.load;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.core.domain.LoadId;

import jakarta.ws.rs.PathParam;

import java.util.Map;

public class LoadContext {

  public static final String LOAD_ID_PARAM = "loadId";

  @PathParam(LOAD_ID_PARAM)
  private LoadId loadId;

  public LoadContext() {
  }

  public LoadContext(LoadId loadId) {
    this.loadId = Preconditions.checkNotNull(loadId);
  }

  public LoadId getLoadId() {
    return loadId;
  }

  public void setLoadId(LoadId loadId) {
    this.loadId = loadId;
  }

  /**
   * The id is keyed by LOAD_ID_PARAM, the path parameter's name, so a template with {loadId} can
   * be filled from this map.
   */
  public Map<String, Object> toUriParams() {
    return MapUtil.immutableCopy(MapUtil.toMap(LOAD_ID_PARAM, this.getLoadId()));
  }

}
