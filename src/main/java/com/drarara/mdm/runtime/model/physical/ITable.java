package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;

/**
 * A table of the physical model, reached through an entity mapping and identified within it by its
 * table type.
 */
public interface ITable extends IDBTable {
	@Override
	IColumn getColumn(String pName) throws NoSuchColumnException;

	@Override
	List<? extends IColumn> getColumns();

	/**
	 * 
	 * Returns a column list : all columns that match search criteria
	 * 
	 * @param pEntity
	 *            Entity that will be used to find column
	 * @param pCodes
	 *            Data type of the columns to find
	 * @return List of column that match the search criteria.
	 */
	List<? extends IColumn> getApplicableColumns(IEntity pEntity, PhysicalDataType pCodes);

	/**
	 * 
	 * Returns true if at least one column matches the search criteria
	 * 
	 * @param pEntity
	 *            Entity that will be used to find column
	 * @param pCodes
	 *            Data type of the columns to find
	 * @return True if there is at least one column
	 */
	boolean hasApplicableColumns(IEntity pEntity, PhysicalDataType pCodes);
	

	@Override
	List<? extends IColumn> getPkColumns();

	List<? extends IIndex> getIndexes();

	@Deprecated IEntityTableMapping getEntityTableMapping();
	 
	/**
	 * The table type as a string. This is the key under which the entity mapping stores the table,
	 * so it is unique per mapping.
	 */
	String getTableType();
	
	/**
	 * Returns the columns applicable to the given entity, whatever their data type.
	 * @param pEntity
	 */
	List<IColumn> getApplicableColumns(IEntity pEntity);
}
