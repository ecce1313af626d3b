package com.drarara.mdm.runtime.model;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * IRuntimeModelsProvider is the root object pointing to all EDM models (logical model, data access model,
 * built-in metadata).
 */
public interface IRuntimeModelsProvider {

    /**
     * Return the logical model. May be <code>null</code>.
     * 
     * @return the logical model.
     */
    public IModel getLogicalModel();

    /**
     * Return the data access model. May be <code>null</code>.
     * 
     * @return the data access model.
     */
    public IDataAccessModel getDataAccessModel();

    /**
     * Return the built-in metadata registry.
     * 
     * @return the built-in metadata registry.
     */
    public IBuiltInMetadataRegistry getBuiltInMetadataRegistry();
}
