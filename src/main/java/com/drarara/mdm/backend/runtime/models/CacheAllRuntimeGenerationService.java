/*
 * Wraps another IRuntimeModelsFactory and keeps the provider it returns for each model edition,
 * keyed by the edition's internal ID, so later requests for the same ID reuse that provider
 * instead of asking the base factory again. The variable and logical-model lookups both go through
 * this cached path, each creating a new LazySemProgressMonitor because they receive no monitor.
 */
package com.drarara.mdm.backend.runtime.models;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.ext.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Runtime models factory caching the runtime model providers of a base factory,
 * keyed by the internal ID of the model edition.
 */
public final class CacheAllRuntimeGenerationService implements IRuntimeModelsFactory {

  /**
   * Entries are never removed, so every distinct internal ID seen stays mapped for the life of
   * this object.
   */
  private Map<UUID, IExtendedRuntimeModelsProvider> mLocalRuntimeModelCache = new HashMap<UUID, IExtendedRuntimeModelsProvider>();

  private IRuntimeModelsFactory mBaseRTService;

  public CacheAllRuntimeGenerationService(IRuntimeModelsFactory pBaseRTService) {
    mBaseRTService = pBaseRTService;
  }


  @Override
  public IExtendedRuntimeModelsProvider getRuntimeModelProvider(final ISemProgressMonitor pMonitor,
      final ModelEdition pModelEdition) {
    IExtendedRuntimeModelsProvider rtModelsProv = mLocalRuntimeModelCache.get(pModelEdition.getInternalID());
    // A null here means either no entry or a stored null; in both cases the base factory is called
    // again and its result replaces the mapping.
    if (rtModelsProv == null) {
      rtModelsProv = mBaseRTService.getRuntimeModelProvider(pMonitor, pModelEdition);
      mLocalRuntimeModelCache.put(pModelEdition.getInternalID(), rtModelsProv);
    }
    return rtModelsProv;
  }

  @Override
  public Collection<IModelVariable> getModelVariables(final ModelEdition modelEdition) {
    // The monitor is only used on a cache miss, when it is handed to the base factory.
    return getRuntimeModelProvider(new LazySemProgressMonitor(), modelEdition).getLogicalModel().getVariables();
  }

  @Override
  public IModel getModelForApplicationList(final ModelEdition modelEdition) {
    return getRuntimeModelProvider(new LazySemProgressMonitor(), modelEdition).getLogicalModel();
  }
}
