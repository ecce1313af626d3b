package com.drarara.mdm.backend.runtime.models;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.ext.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collection;

/**
 * Provides the runtime models of repository Model Editions.
 */
public interface IRuntimeModelsFactory {

  /**
   * Returns the runtime model provider for the given Model Edition
   */
  public IExtendedRuntimeModelsProvider getRuntimeModelProvider(ISemProgressMonitor pMonitor,
      ModelEdition pModelEdition);

  /**
   * Returns the variable list for a repository Model Edition.
   */
  public Collection<IModelVariable> getModelVariables(final ModelEdition modelEdition);

  /**
   * Returns the logical Model for a repository Model Edition.
   */
  public IModel getModelForApplicationList(final ModelEdition modelEdition);
}
