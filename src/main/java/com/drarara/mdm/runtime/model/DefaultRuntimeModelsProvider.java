package com.drarara.mdm.runtime.model;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Default runtime models provider implementation. The logical model and the model factories are given at
 * construction; the factories are used to create the derived models (built-in metadata and data access) on demand.
 *
 * @see DataAccessModelFactory
 */
public class DefaultRuntimeModelsProvider implements IRuntimeModelsProvider
{

  private final IModel model;

  /**
   * Built-in Metadata factory to use on demand.
   */
  protected final BuiltInMetadataRegistryFactory builtInMetadataRegistryFactory;

  /**
   * Data Access Model factory model to use on demand
   */
  protected final DataAccessModelFactory dataAccessModelFactory;

  /**
   * Nothing is checked for null. A missing factory only fails, with NullPointerException, when its
   * getter is first called.
   */
  public DefaultRuntimeModelsProvider(IModel model, BuiltInMetadataRegistryFactory builtInMetadataRegistryFactory,
      DataAccessModelFactory dataAccessModelFactory)
  {
    this.model = model;
    this.builtInMetadataRegistryFactory = builtInMetadataRegistryFactory;
    this.dataAccessModelFactory = dataAccessModelFactory;
  }

  /**
   * Get currently assigned logical model.
   * 
   * @return the logical model
   */
  @Override
  public IModel getLogicalModel()
  {
    return this.model;
  }

  @Override
  public IDataAccessModel getDataAccessModel()
  {
    // The factory is called on every invocation and nothing is cached here. Callers that need one
    // stable instance must keep the result themselves.
    return this.dataAccessModelFactory.createDataAccessModel(getLogicalModel());
  }

  /**
   * Return a built-in metadata registry.
   */
  @Override
  public IBuiltInMetadataRegistry getBuiltInMetadataRegistry()
  {
    // As with the data access model, every call asks the factory again. This class caches nothing.
    return this.builtInMetadataRegistryFactory.createBuiltinMetadataRegistry();
  }

}
