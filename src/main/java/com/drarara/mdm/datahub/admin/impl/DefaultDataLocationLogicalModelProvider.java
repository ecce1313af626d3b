package com.drarara.mdm.datahub.admin.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.cache.InvalidatableCache;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.provider.ModelEditionLogicalModelProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logical model deployed in a data location, as the repository records it: the model of the
 * deployed model edition, or the data hub model of its model handle mapped by the
 * {@link DataHubModelMapper}. Kept until invalidated (the admin service invalidates a data
 * location's entry when its model changes).
 */
public class DefaultDataLocationLogicalModelProvider
		implements DataLocationLogicalModelProvider, InvalidatableCache<DataLocationName> {

	private final IRepositoryConfiguredMDAProvider mdaProvider;
	private final ModelEditionLogicalModelProvider modelEditionLogicalModelProvider;
	private final DataHubModelMapper dataHubModelMapper;
	private final Map<DataLocationName, IModel> models = new ConcurrentHashMap<>();

	public DefaultDataLocationLogicalModelProvider(final IRepositoryConfiguredMDAProvider pMdaProvider,
			final ModelEditionLogicalModelProvider pModelEditionLogicalModelProvider,
			final DataHubModelMapper pDataHubModelMapper) {
		this.mdaProvider = checkNotNull(pMdaProvider);
		this.modelEditionLogicalModelProvider = checkNotNull(pModelEditionLogicalModelProvider);
		this.dataHubModelMapper = checkNotNull(pDataHubModelMapper);
	}

	/**
	 * @throws IllegalArgumentException for an unknown data location
	 * @throws IllegalStateException for a data location where no model is deployed
	 */
	@Override
	public IModel getLogicalModel(final DataLocationName dataLocationName) {
		return this.models.computeIfAbsent(dataLocationName, this::loadLogicalModel);
	}

	@Override
	public boolean isLogicalModelLoaded(final DataLocationName dataLocationName) {
		return this.models.containsKey(dataLocationName);
	}

	@Override
	public void invalidate(final DataLocationName dataLocationName) {
		this.models.remove(dataLocationName);
	}

	private IModel loadLogicalModel(final DataLocationName dataLocationName) {
		try (IWorkUnit wu = this.mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID)
				.createWorkUnit("ReadOnly")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
			if (dataLocation == null) {
				throw new IllegalArgumentException("No data location named " + dataLocationName.nameString());
			}
			if (dataLocation.getModelEdition() != null) {
				return this.modelEditionLogicalModelProvider
						.getLogicalModel(dataLocation.getModelEdition().getModelEditionId());
			}
			if (dataLocation.getModelHandle() != null) {
				return this.dataHubModelMapper.map(dataLocation);
			}
			throw new IllegalStateException("No model is deployed in the data location " + dataLocationName.nameString());
		}
	}
}
