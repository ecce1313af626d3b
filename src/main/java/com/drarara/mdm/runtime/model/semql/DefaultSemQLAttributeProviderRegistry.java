package com.drarara.mdm.runtime.model.semql;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnExpressionProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of {@link SemQLAttributeProviderRegistry}.
 */
public class DefaultSemQLAttributeProviderRegistry implements SemQLAttributeProviderRegistry {
	
	/**
	 * Keyed by entity name, not by IEntity, so distinct entity objects with the same name share
	 * one entry. Both getters reach the same mapping.
	 */
	private final Map<String, SemQLAttrMapping> mappings = new HashMap<>();
	
	/**
	 * Registers an SemQL attribute mapping definition for the given entity.
	 * Registering a second mapping for the same entity name fails.
	 * 
	 * @param entity
	 *            the entity modeled.
	 * @param dataAccessModel
	 *            the data access view model.
	 * @param enricherOutputsAttrProvider
	 *            the SELECT column expression for an attribute in the enricher
	 *            step outputs.
	 * @param consolidatorInputAttrProvider
	 *            the SELECT column expression for an attribute in the
	 *            consolidator step inputs.
	 * @param consolidatorOutputAttrProvider
	 *            the SELECT column expression for an attribute in the
	 *            consolidator step outputs.
	 * @return the registered mapping.
	 */
	public SemQLAttrMapping registerSemQLAttrMapping(IEntity entity, IDataAccessModel dataAccessModel,
			SQLAttrColumnExpressionProvider enricherOutputsAttrProvider,
			SQLAttrColumnExpressionProvider consolidatorInputAttrProvider,
			SQLAttrColumnExpressionProvider consolidatorOutputAttrProvider) {
		// Duplicates are detected by name. On failure nothing is stored and the first mapping
		// stays registered.
		if (mappings.containsKey(entity.getName())) {
			throw new RuntimeException("Duplicate SemQLAttrMapping for entity: " + entity);
		}
		final SemQLAttrMapping mapping = new SemQLAttrMapping(entity, dataAccessModel, enricherOutputsAttrProvider,
				consolidatorInputAttrProvider, consolidatorOutputAttrProvider);
		mappings.put(entity.getName(), mapping);
		return mapping;
	}

	@Override
	public SemQLAttrMapping getSemQLAttrMapping(IEntity entity) {
		// Returns null when no mapping was registered for this entity name.
		return mappings.get(entity.getName());
	}

	@Override
	public SemQLAttrMapping getSemQLAttrMapping(String entityName) {
		// HashMap accepts a null key, so without this check a null name would silently return null
		// instead of failing.
		Preconditions.checkNotNull(entityName);
		return mappings.get(entityName);
	}
}
