package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.domain.IJobParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Default implementation for job parameters.</p>
 * Simply keeps the parameter values in a Map
 * 
 *
 */
public class JobParamsImpl implements IJobParams {

  private Map<String, Object> paramMap = new HashMap<String, Object>();

  /**
   * Snapshot of the names and values present at construction. Later changes to origParams are not
   * seen here.
   */
  public JobParamsImpl(final IJobParams origParams) {
    for(final String key : origParams.getSupportedParamNames()){
      paramMap.put(key, origParams.getParamValue(key));
    }
  }


  @Override
  public Set<String> getSupportedParamNames() {
    // Returns the map's live key set. Names added through setParamValue show up in it.
    return paramMap.keySet();
  }

  @Override
  public Object getParamValue(final String paramName) {
    return paramMap.get(paramName);
  }

  /**
   *  Sets the value of the given parameter
   */
  public void setParamValue(final String paramName, final Object paramValue) {
    // Unknown names are added, not rejected; null values are accepted by the HashMap.
    paramMap.put(paramName, paramValue);

  }

}
