/*
 * Wraps another IRuntimeGenerationService and memoizes its RuntimeModelsProvider results per model
 * edition internal ID. Each edition is asked of the base service until it yields a non-null
 * provider, and later calls get the stored one. Entries are never removed, so a cached provider
 * lasts as long as this wrapper.
 */
package com.drarara.platform.md.core.runtime.generation;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CacheAllRuntimeGenerationService implements IRuntimeGenerationService
{

	private Map<UUID, RuntimeModelsProvider> mLocalRuntimeModelCache = new HashMap<>();

	private IRuntimeGenerationService mBaseRTService;

	public CacheAllRuntimeGenerationService(IRuntimeGenerationService pBaseRTService)
	{
		super();
		mBaseRTService = pBaseRTService;
	}

	@Override
	public RuntimeModelsProvider getRuntimeModelProvider(ISemProgressMonitor pMonitor,
		ModelEdition pModelEdition)
	{
		// A null result from the base service is stored, but the null check below treats it as a
		// miss, so that edition is asked of the base service again next time.
		RuntimeModelsProvider rtModelsProv =
			mLocalRuntimeModelCache.get(pModelEdition.getInternalID());
		if(rtModelsProv == null)
		{
			rtModelsProv = mBaseRTService.getRuntimeModelProvider(pMonitor, pModelEdition);
			mLocalRuntimeModelCache.put(pModelEdition.getInternalID(), rtModelsProv);
		}

		return rtModelsProv;
	}

}
