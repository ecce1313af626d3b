/*
 * Adds SemQL and physical models to the base runtime models provider. Each is derived from the
 * logical model that the base class holds, through an injected factory. Nothing is stored here:
 * every getter call asks its factory again, so results are shared only if that factory caches
 * them.
 */
package com.drarara.mdm.runtime.model.ext;

import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;

import com.drarara.mdm.runtime.model.DefaultRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;

public class DefaultExtendedRuntimeModelsProvider extends DefaultRuntimeModelsProvider implements IExtendedRuntimeModelsProvider {

	private final SemQLModelFactory semQLModelFactory;

	private final PhysicalModelFactory physicalModelFactory;

	public DefaultExtendedRuntimeModelsProvider(final IModel model,
			final BuiltInMetadataRegistryFactory builtInMetadataRegistryFactory,
			final DataAccessModelFactory dataAccessModelFactory,
			final PhysicalModelFactory physicalModelFactory,
			final SemQLModelFactory semQLModelFactory) {
		// The base class keeps the logical model, which getLogicalModel returns below, along with
		// the metadata and data access factories.
		super(model, builtInMetadataRegistryFactory, dataAccessModelFactory);
		this.physicalModelFactory = physicalModelFactory;
		this.semQLModelFactory = assertArgumentNotNull(semQLModelFactory);
	}

	@Override
	public SemQLAttributeProviderRegistry getSemQLModel() {
		// Uses the logical model as it is at call time.
		return semQLModelFactory.createSemQLModel(getLogicalModel());
	}

	@Override
	public IPhysicalModel getPhysicalModel() {
		// Like getSemQLModel, this calls the factory afresh on each call.
		return physicalModelFactory.createPhysicalModel(getLogicalModel());
	}

}
