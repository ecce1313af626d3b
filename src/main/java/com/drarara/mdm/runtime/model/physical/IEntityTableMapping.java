/*
 * Gives access to the tables of one entity, each keyed by a table type string, and back to the
 * entity and the physical model. Lookups by TableType use the same key as lookups by string.
 */
package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Collection;
import java.util.Set;

/**
 * Interface d'accès au mapping entre une entity et ses tables
 */
public interface IEntityTableMapping {

	Collection<ITable> getTables();

	ITable getTable(String pTableType) throws NoSuchTableException;
	ITable getTable(TableType pTableType) throws NoSuchTableException;
	boolean hasTable(TableType pTableType);
	
	boolean hasTable(String pTableType);

	Set<String> getTableTypes();

	IEntity getEntity();
	@Deprecated IPhysicalModel getPhysicalModel();
}
