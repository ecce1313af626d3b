/*
 * Holds the five collaborators that design-time SemQL generation needs: the logical model, the
 * built-in metadata registry, the SemQL attribute provider registry, the data access model and an
 * optional attribute mapping. All fields are final and set once by the constructor, and the
 * getters hand back the stored references without copying.
 */
package com.drarara.platform.md.core.runtime.generation;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;

import java.util.Optional;

public class GenericDesignTimeSemQLContext {

	private final IDataAccessModel dataAccessModel;
	private final SemQLAttrMapping semQLAttrMapping;
	private final IBuiltInMetadataRegistry builtInRegistry;
	private final IModel model;
	private final SemQLAttributeProviderRegistry semQLModel;


	/**
	 * Any argument may be null; none is checked here.
	 */
	public GenericDesignTimeSemQLContext(IModel pModel, IBuiltInMetadataRegistry pRegistry,
			SemQLAttributeProviderRegistry semQLModel, IDataAccessModel pDataAccessModel,
			SemQLAttrMapping pSemQLAttrMapping) {
		this.model = pModel;
		this.builtInRegistry = pRegistry;
		this.semQLModel = semQLModel;
		this.dataAccessModel = pDataAccessModel;
		this.semQLAttrMapping = pSemQLAttrMapping;
	}

	public IDataAccessModel getDataAccessModel() {
		return dataAccessModel;
	}

	public IModel getModel() {
		return this.model;
	}

	/**
	 * Only the attribute mapping is wrapped in an Optional, so callers must handle its absence,
	 * while the other getters can return null directly.
	 */
	public Optional<SemQLAttrMapping> getSemQLAttrMapping(){
		return Optional.ofNullable(semQLAttrMapping);
	}


	public IBuiltInMetadataRegistry getBuiltInRegistry() {
		return builtInRegistry;
	}

	public SemQLAttributeProviderRegistry getSemQLModel(){
		return semQLModel;
	}
}
