/*
 * Builds the parameter maps for browsing URI templates, keyed by the template variable names, with
 * or without a view type.
 */
package com.drarara.mdm.dataui.restapi.util;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Map;

@Deprecated
public abstract class BrowsingUriTemplateUtils {

  public static Map<String, Object> toBrowsingContextParams(DataLocationName dlocName,
      ApplicationName appName, String bovName, DataAccessViewType viewType) {

    // ImmutableMap.of throws NullPointerException on a null value, so every argument must be set;
    // the other overload simply omits "viewType".
    return ImmutableMap.of("dlocName", dlocName, "appName", appName,
        "viewType", viewType, "bovName", bovName);
  }

  public static Map<String, Object> toBrowsingContextParams(DataLocationName dlocName,
      ApplicationName appName, String bovName) {

    return ImmutableMap.of("dlocName", dlocName, "appName", appName, "bovName", bovName);
  }

}
