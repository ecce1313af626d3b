/*
 * Wires caching factories around default implementations to serve per-model physical, data-access
 * and SemQL models, plus the built-in metadata registry. A single caching built-in registry
 * factory is shared by all the other factories. The SemQL factory receives the caching data-access
 * factory, so both work from the same cached data-access models.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.physical.impl.DefaultPhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.semql.impl.TemplateSemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;

/**
 * 
 * Creates and caches the following models:
 * 
 * <ul>
 * <li>the {@link IPhysicalModel},</li>
 * <li>the {@link IBuiltInMetadataRegistry},</li>
 * <li>the {@link IDataAccessModel},</li>
 * <li>the {@link SemQLAttributeProviderRegistry}</li>
 * </ul>
 * 
 */
public class DefaultRuntimeModelsFactory implements BuiltInMetadataRegistryFactory, DataAccessModelFactory, SemQLModelFactory, PhysicalModelFactory, InvalidatableCache<IModel> {

    private final BuiltInMetadataRegistryFactory builtInRegistryFactory; 

    private final CachingDataAccessModelFactory dataAccessModelFactory;

    private final CachingPhysicalModelFactory physicalModelFactory;

    private final CachingSemQLModelFactory semqlModelFactory;

    /**
     * The assignment order matters: the registry factory must exist before the others are built,
     * and createDefaultPhysicalModelFactory reads it, so the physical factory is created last.
     */
    public DefaultRuntimeModelsFactory() {
        builtInRegistryFactory = new CachingBuiltInMetadataRegistryFactory(new TemplateMetadataRegistryFactory());
        DataAccessModelFactory baseDataAccessModelFactory = new DefaultDataAccessModelFactory(builtInRegistryFactory);
        dataAccessModelFactory = new CachingDataAccessModelFactory(baseDataAccessModelFactory);
        semqlModelFactory = new CachingSemQLModelFactory(new TemplateSemQLModelFactory(builtInRegistryFactory, dataAccessModelFactory));
        physicalModelFactory = new CachingPhysicalModelFactory(createDefaultPhysicalModelFactory());
    }
    
    /**
     * This overridable hook is called from the constructor, so an override runs before a
     * subclass's own fields are initialised and can rely only on builtInRegistryFactory.
     */
    protected DefaultPhysicalModelFactory createDefaultPhysicalModelFactory() {
        return new DefaultPhysicalModelFactory(builtInRegistryFactory);
    }
    
    @Override
    public SemQLAttributeProviderRegistry createSemQLModel(IModel pLogicalModel) {
        return semqlModelFactory.createSemQLModel(pLogicalModel);
    }

    @Override
    public IPhysicalModel createPhysicalModel(final IModel pLogicalModel) {
        return physicalModelFactory.createPhysicalModel(pLogicalModel);
    }


    @Override
    public IDataAccessModel createDataAccessModel(IModel pLogicalModel) {
        return dataAccessModelFactory.createDataAccessModel(pLogicalModel);
    }

    @Override
    public IBuiltInMetadataRegistry createBuiltinMetadataRegistry() {
        return builtInRegistryFactory.createBuiltinMetadataRegistry();
    }

    /**
     * Drops this model's entries from the three per-model caches. The built-in metadata registry
     * is created without a model and stays cached.
     */
    @Override
    public void invalidate(final IModel pLogicalModel) {
        dataAccessModelFactory.invalidate(pLogicalModel);
        semqlModelFactory.invalidate(pLogicalModel);
        physicalModelFactory.invalidate(pLogicalModel);
    }

}
