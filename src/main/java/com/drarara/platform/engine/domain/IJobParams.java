/*
 * Named parameter values, looked up by one of the supported names.
 */
package com.drarara.platform.engine.domain;

import java.util.Set;

public interface IJobParams {
       Set<String> getSupportedParamNames();
       Object getParamValue(String pName);
}
