package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;

/**
 * Creates the registry of the metadata that the platform adds to every model.
 */
public interface BuiltInMetadataRegistryFactory {

    IBuiltInMetadataRegistry createBuiltinMetadataRegistry();
}
