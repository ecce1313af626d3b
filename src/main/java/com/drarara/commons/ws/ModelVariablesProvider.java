package com.drarara.commons.ws;

import java.util.Map;

/**
 * Gives the values of the model variables for a user, by variable name.
 */
public interface ModelVariablesProvider {

    Map<String, Object> getModelVariables(String pUsername);
}
