/*
 * Lazily builds and caches the runtime models of one model edition for validation. Every model
 * getter except the built-in metadata registry goes through getRuntimeModelProvider. On first use
 * it builds a logical model for SemQL validation from the model and the edition's branch and
 * edition IDs, then wraps that model and the cached template in a RuntimeModelsProvider. The
 * template is resolved once from the root model's template ID and then reused.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.impl.CachedTemplate;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.template.IRuntimeTemplate;
import com.drarara.platform.runtime.template.RuntimeTemplatesRegistry;

/**
 * Provides the runtime models of a model edition for validation.
 */
public class ValidationRuntimeModelsProvider implements IRuntimeModelsProvider {
  private ModelEdition mModelEdition;
  private Model mModel;
  private CachedTemplate mCachedTemplate;
  private RuntimeModelsProvider mRuntimeModelProvider = null;
  /**
   * Holds an exception thrown while creating the RuntimeModelsProvider, so later calls rethrow
   * that same exception instead of trying again.
   */
  private RuntimeException mRuntimeModelProviderError = null;

  public ValidationRuntimeModelsProvider(Model pModel, ModelEdition pModelEdition) {
    super();
    mModel = pModel;
    mModelEdition = pModelEdition;
  }

  @Override
  public ISemQLModel getSemQLModel(ISemProgressMonitor pMonitor) {
    return getRuntimeModelProvider().getSemQLModel(pMonitor);
  }

  @Override
  public IModel getLogicalModel() {
    return getRuntimeModelProvider().getLogicalModel();
  }

  /**
   * The template is resolved on the first call only: a new instance from the registry is wrapped
   * and kept, so later calls, including getBuiltInMetadataRegistry, share it.
   */
  private CachedTemplate getCachedTemplate() {
    if (mCachedTemplate == null) {
      String templateID = mModelEdition.getModelBranch().getRootModel().getTemplateID();
      IRuntimeTemplate template = RuntimeTemplatesRegistry.getNewRuntimeTemplateInstance(templateID);
      mCachedTemplate = new CachedTemplate(template);
    }

    return mCachedTemplate;
  }

  /**
   * @return the runtime model provider based on the current model state.
   */
  RuntimeModelsProvider getRuntimeModelProvider() {

    if (mRuntimeModelProvider == null) {
      if (mRuntimeModelProviderError != null) {
        throw mRuntimeModelProviderError;
      } else {
        // A failure in this logical model build is not stored, so it is retried on the next call.
        // Only exceptions thrown inside the try, including any from getCachedTemplate, are
        // recorded.
        final IModel logicalModel = new LogicalModelFactory().buildModel(mModel, LogicalModelFactory.BuildType.SEMQL_VALIDATION,
            mModelEdition.getBranchID(), mModelEdition.getEditionID());
        try {
          mRuntimeModelProvider = new RuntimeModelsProvider(logicalModel, getCachedTemplate());
        } catch (RuntimeException e) {
          mRuntimeModelProviderError = e;
          throw e;
        }
      }
    }

    return mRuntimeModelProvider;
  }

  @Override
  public IDataAccessModel getDataAccessModel() {
    return getRuntimeModelProvider().getDataAccessModel();
  }

  @Override
  public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
    // This needs only the template, so it can still return when building the runtime model
    // provider has failed.
    return getCachedTemplate().getBuiltInMetadataRegistry();
  }

  @Override
  public IPhysicalModel getPhysicalModel() {
    return getRuntimeModelProvider().getPhysicalModel();
  }
}
