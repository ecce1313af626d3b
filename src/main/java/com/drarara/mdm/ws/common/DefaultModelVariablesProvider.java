/*
 * Serves model variable values for a fixed list of variables by asking
 * ModelVariableValueProviderService for them. The list and the service are checked to be non-null
 * at construction. Each call passes the given user name, an empty set and null.
 */
package com.drarara.mdm.ws.common;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.ws.ModelVariablesProvider;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderService;
import com.drarara.mdm.runtime.model.logical.IModelVariable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DefaultModelVariablesProvider implements ModelVariablesProvider {
    private final ModelVariableValueProviderService modelVariableValueProviderService;
    private final List<IModelVariable> modelVariables;

    public DefaultModelVariablesProvider(
            List<IModelVariable> modelVariables,
            ModelVariableValueProviderService modelVariableValueProviderService) {
        this.modelVariables = Assert.assertArgumentNotNull(modelVariables, "modelVariables");
        this.modelVariableValueProviderService = Assert
                .assertArgumentNotNull(modelVariableValueProviderService,
                        "modelVariableValueProviderService");
    }

    @Override
    public Map<String, Object> getModelVariables(String username) {
        // Values are fetched from the service on every call; this class caches nothing.
        return this.modelVariableValueProviderService.getModelVariableValues(modelVariables,
                username, Collections.emptySet(), null);
    }

}
