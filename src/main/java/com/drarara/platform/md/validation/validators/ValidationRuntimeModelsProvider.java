/*
 * Supplies the runtime models needed while validating a design-time Model at a given branch and
 * edition. The logical model is built on first demand with the SEMQL_VALIDATION build type and
 * then cached. The data access model, physical model, SemQL model and data access parser are
 * recreated by their factories on every call, always from that cached logical model. A failed
 * build is remembered, so later calls rethrow the same exception instead of rebuilding. The
 * built-in metadata registry and target database type do not need the logical model.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.ext.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.Model;

public class ValidationRuntimeModelsProvider implements IExtendedRuntimeModelsProvider {

	private final Model model;
	private final ModelEditionId modelEditionId;
	private final BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory;
	private final DataAccessModelFactory dataAccessModelFactory;
	private final PhysicalModelFactory physicalModelFactory;
	private final SemQLModelFactory semqlModelFactory;
	private final DataAccessParserFactory parserFactory;

	/**
	 * Null means either not yet built or the build failed; logicalModelBuildingError tells the two
	 * apart.
	 */
	private IModel logicalModel = null;
	/**
	 * Holds the first build failure, so every later getLogicalModel call fails the same way.
	 */
	private RuntimeException logicalModelBuildingError = null;


	public ValidationRuntimeModelsProvider(final Model model, final ModelEditionId modelEditionID,
			final BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory,
			final DataAccessModelFactory dataAccessModelFactory,
			PhysicalModelFactory physicalModelFactory,
			SemQLModelFactory semqlModelFactory,
			DataAccessParserFactory parserFactory) {

		this.model = model;
		this.modelEditionId = modelEditionID;
		this.builtinMetadataRegistryFactory = builtinMetadataRegistryFactory;
		this.dataAccessModelFactory = dataAccessModelFactory;
		this.physicalModelFactory = physicalModelFactory;
		this.semqlModelFactory = semqlModelFactory;
		this.parserFactory = parserFactory;
	}

	/**
	 * Calling getLogicalModel here triggers the one-time build, or rethrows a stored build
	 * failure, before the parser is created.
	 */
	public IDataAccessParser getDataAccessParser() {
		return parserFactory.createDataAccessParser(getLogicalModel());
	}
	
	public SemQLAttributeProviderRegistry getSemQLModel() {
		return semqlModelFactory.createSemQLModel(getLogicalModel());
	}

	@Override
	public IModel getLogicalModel() {

		if (this.logicalModel == null) {

			// A previous build failure is rethrown instead of rebuilding the model
			if (logicalModelBuildingError != null) {
				throw logicalModelBuildingError;
			}

			try {
				// The branch and edition numbers passed to the build come from the ModelEditionId
				// given at construction.
				this.logicalModel = LogicalModelFactory.lightFactory().buildModel(this.model, LogicalModelFactory.BuildType.SEMQL_VALIDATION, modelEditionId.branchNumber(), modelEditionId.editionNumber());
			} catch (RuntimeException e) {
				// The exception is stored before it is rethrown, so the next caller receives the
				// same instance. Only RuntimeExceptions are stored; an Error propagates without
				// being remembered.
				logicalModelBuildingError = e;
				throw e;
			}

		}
		return this.logicalModel;
	}

	@Override
	public IDataAccessModel getDataAccessModel() {
		return dataAccessModelFactory.createDataAccessModel(getLogicalModel());
	}

	@Override
	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		// Does not touch the logical model, so it still works after a failed build.
		return this.builtinMetadataRegistryFactory.createBuiltinMetadataRegistry();
	}

	@Override
	public IPhysicalModel getPhysicalModel() {
		return physicalModelFactory.createPhysicalModel(getLogicalModel());
	}

	/**
	 * Read straight from the design-time model, with no build involved.
	 */
	public DatabaseType getTargetDatabaseType() {
		return model.getTargetDatabaseType();
	}
}
