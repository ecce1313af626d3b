package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Map;
import java.util.Set;

/**
 * Gives the values of the variables that SemQL and SQL of a data location may use for a user.
 */
public interface DataLocationVariablesProvider {

    /**
     * @return the values of the model variables (those the model declares) for the user
     */
    Map<String, Object> getModelVariables(DataLocationName dataLocationName, String username, Set<String> roleNames);

    /**
     * @return all variables for the user: the built-in ones (V_USERNAME...) and the model's
     */
    Map<String, Object> getVariables(DataLocationName dataLocationName, String username, Set<String> roleNames);

    /**
     * @return the same variables as {@link #getVariables}, with their logical types
     */
    Map<String, TypedData> getTypedVariables(DataLocationName dataLocationName, String username, Set<String> roleNames);
}
