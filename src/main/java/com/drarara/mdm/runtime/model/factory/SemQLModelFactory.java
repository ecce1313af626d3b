package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;

/**
 * Implementations may cache the registry per logical model, as DefaultRuntimeModelsFactory does
 * until invalidate is called.
 */
public interface SemQLModelFactory {

    /**
     * Create the semantic model.
     * 
     * @param pLogicalModel the logical model.
     * @return the result built {@link SemQLAttributeProviderRegistry}.
     */
    SemQLAttributeProviderRegistry createSemQLModel(IModel pLogicalModel);

}
