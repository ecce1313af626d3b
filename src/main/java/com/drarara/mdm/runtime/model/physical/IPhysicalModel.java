/*
 * Describes the database schema of a logical model: tables, indexes, sequences and the
 * entity-to-table mappings, with the schema getters narrowed to physical types. Entity lookups
 * first find the entity's mapping and then pick a table from it by type.
 */
package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchSequenceException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.exception.NoSuchEntityTableMappingException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IPhysicalModel extends IDBSchema {

	@Override
	List<? extends ITable> getTables();

	@Override
	ITable getTable(String name) throws NoSuchTableException;

	@Override
	List<? extends IIndex> getIndexes();

	IDBIndex getIndex(String pIndexName) throws NoSuchIndexException;

	@Override
	List<? extends ISequence> getSequences();

	@Override
	ISequence getSequence(String pName) throws NoSuchSequenceException;

	IEntityTableMapping getEntityTableMapping(IEntity entity) throws NoSuchEntityTableMappingException;

	Collection<IEntityTableMapping> getEntityTableMappings();

	Set<IEntity> getMappedEntities();

	IModel getModel();
	
	/**
	 * Resolves the name through the logical model, then returns that entity's mapping.
	 */
	IEntityTableMapping getEntityTableMapping(EntityName entityName);
	
	/**
	 * Shortcut that fetches an entity's mapping by name and then the mapping's table of the given
	 * type.
	 */
	ITable getTable(EntityName entityName, TableType tableType);
}
