/*
 * Object that scripts see as 'engine'. It carries the stop flag and the last error message that
 * the scripting engine reads back, and it gives access to job parameters. setJobParams snapshots
 * each supported parameter into a local map and keeps the parameter object. get reads the
 * parameter object directly, and put writes the local map and, by default, the parameters too.
 */
package com.drarara.platform.engine.core.impl.scripting;

import com.drarara.platform.engine.core.impl.JobLogParamsImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The variable named 'engine' accessible from the scripts.
 *
 */
class ScriptingEngineVarEngine {
  /**
   * Returned by isStopRequested; being public and bound, a script can set it, and clean() sets it
   * back to false.
   */
  public boolean stop = false;
  /** La dernière erreur */
  public String message = null;
  private Map<String, Object> variables = new HashMap<>();

  private JobLogParamsImpl jobParams;

  public ScriptingEngineVarEngine() {
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("engine.");
    stringBuilder.append("[stop=").append(stop);
    if (message != null) {
      stringBuilder.append("|message=").append(message);
    }
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
  
  /**
   * Reads live from the job parameters rather than the local snapshot, so values persisted through
   * put are visible.
   */
  public Object get(String pParamName) {
    if (jobParams != null) {
      return jobParams.getParamValue(pParamName);
    }
    return null;
  }
  
  public void put(String pParamName, Object pParamValue) {
    put(pParamName, pParamValue, true);
  }

  void setJobParams(JobLogParamsImpl params) {
    // Cleared first so no names from a previous job survive into the new snapshot.
    variables.clear();
    if (params != null) {
      for (String param : params.getSupportedParamNames()) {
        variables.put(param, params.getParamValue(param));
      }
    }
    this.jobParams = params;
  }

  public void put(String pParamName, Object pParamValue, boolean toPersist) {
    variables.put(pParamName, pParamValue);
    // With toPersist false the value stays only in the local map and get will not see it.
    if (toPersist) {
      jobParams.setParamValue(pParamName, pParamValue);
    }
  }
}
