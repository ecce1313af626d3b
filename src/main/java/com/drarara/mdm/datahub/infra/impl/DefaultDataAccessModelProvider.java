package com.drarara.mdm.datahub.infra.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;

/**
 * The data access model of a data location is the factory's model of the logical model deployed
 * there (a caching factory, such as DefaultRuntimeModelsFactory, builds it once per model).
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataAccessModelProvider implements DataAccessModelProvider {

	private final DataLocationLogicalModelProvider logicalModelProvider;
	private final DataAccessModelFactory dataAccessModelFactory;

	public DefaultDataAccessModelProvider(DataLocationLogicalModelProvider logicalModelProvider,
			DataAccessModelFactory dataAccessModelFactory) {
		this.logicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
		this.dataAccessModelFactory = Preconditions.checkNotNull(dataAccessModelFactory);
	}

	@Override
	public IDataAccessModel getDataModel(DataLocationName dataLocationName) {
		return this.dataAccessModelFactory.createDataAccessModel(this.logicalModelProvider.getLogicalModel(dataLocationName));
	}
}
