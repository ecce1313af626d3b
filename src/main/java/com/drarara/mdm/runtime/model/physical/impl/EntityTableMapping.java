/*
 * Records which tables belong to one entity, with at most one table per table type string. The
 * mapping also registers each new table with the owning physical model. registerTable creates the
 * table, stores it under its type and then adds it to the model. If the model rejects the table
 * name, the local entry is removed again, so the mapping and the model stay in step. Lookups by
 * TableType use the constant's name as the key.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchTableException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.TableType;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateTableNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateTableTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EntityTableMapping implements IEntityTableMapping {

	private IEntity mEntity;
	/**
	 * Keyed by table type. getTables and getTableTypes return live views of this map, so a later
	 * registration shows up in them.
	 */
	private Map<String, ITable> mTablesMap = new HashMap<>();
	private PhysicalModel mPhysicalModel;
	
	EntityTableMapping(PhysicalModel pPhysicalModel, IEntity pEntity) {
		this.mPhysicalModel = pPhysicalModel;
		this.mEntity = pEntity;
	}

	public Table registerTable(String pTableName, String pTableType)
			throws DuplicateTableTypeException, DuplicateTableNameException {
		// A second table of the same type is rejected before any table is created, so the model is
		// not touched.
		if (mTablesMap.containsKey(pTableType))
			throw new DuplicateTableTypeException();

		Table table = new Table(this, pTableName, pTableType);
		mTablesMap.put(pTableType, table);
		try {
			getPhysicalModel().addTable(table);
		} catch (DuplicateTableNameException e) {
			// Rolls back the local entry, so a failed registration leaves no table of this type
			// behind and the same type can be registered again.
			mTablesMap.remove(pTableType);
			throw e;
		}

		return table;
	}

	@Override
	public Collection<ITable> getTables() {
		return mTablesMap.values();
	}

	@Override
	public ITable getTable(String pTableType) throws NoSuchTableException {
		if (mTablesMap.containsKey(pTableType))
			return mTablesMap.get(pTableType);
		else
			throw new NoSuchTableException("No table of type:" + pTableType
					+ " for entity" + mEntity.getName());
	}

	@Override
	public Set<String> getTableTypes() {
		return mTablesMap.keySet();
	}

	@Override
	public IEntity getEntity() {
		return mEntity;
	}

	@Override
	public PhysicalModel getPhysicalModel() {
		return mPhysicalModel;
	}
	
	@Override
	public boolean hasTable(String pTableType){
	    return mTablesMap.containsKey(pTableType);
	}
	
	@Override
	public ITable getTable(TableType pTableType) throws NoSuchTableException {
	    return getTable(pTableType.name());
	}

	@Override
	public boolean hasTable(TableType pTableType) {
	    return hasTable(pTableType.name());
	}
}
