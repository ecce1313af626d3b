/*
 * Keeps an in-memory model of one database table: its columns, indexes and foreign keys, each
 * looked up by name, plus an optional primary key and the column objects it covers. Primary key
 * and index names are registered with the owning DBSchema, and indexes are also added to the
 * schema's own index collection, so removals must undo both. Foreign keys stay local to the table.
 * The copying constructor rebuilds another table in a fixed order: columns first, then primary
 * key, then indexes (optional), then foreign keys.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchIndexException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBTable implements IDBTable {

    private final String mTableName;

    /**
     * Keyed by column name through DBColumnToNameFunction; getColumns hands out this live list
     * rather than a copy.
     */
    private final IndexedList<String, DBColumn> mColumns = IndexedList.create(new DBColumnToNameFunction());

    private final IndexedList<String, DBIndex> mTableIndexList = IndexedList.create(new DBIndexToNameFunction());

    private final DBSchema mDbSchema;

    private String mDescription;

    private DBPrimaryKey mPrimaryKey;

    /**
     * Resolved DBColumn objects of the current primary key, kept in step with mPrimaryKey: cleared
     * by removePrimaryKey and refilled only after a new key is registered.
     */
    private final List<DBColumn> mPKColumns = new ArrayList<>();

    /**
     * Unlike the primary key and indexes, foreign keys are never registered with the schema, so
     * their names are only looked up within this table.
     */
    private final IndexedList<String, IDBForeignKey> foreignKeys = IndexedList.create(IDBForeignKey::getForeignKeyName);

    // If applies
    private String physicalTableName;

    DBTable(final DBSchema pDbSchema, final String pTableName) {
        mDbSchema = pDbSchema;
        mTableName = pTableName;
        // The physical name starts equal to the logical name and changes only through
        // setPhysicalTableName; mTableName itself is final.
        this.physicalTableName = pTableName;
    }

    DBTable(final DBSchema pDbSchema, final IDBTable pDbTable, final boolean copyIndexes) {
        mDbSchema = pDbSchema;
        mTableName = pDbTable.getTableName();
        this.physicalTableName = mTableName;

        // Columns must exist before setPrimaryKey runs, because it resolves each key column name
        // through getColumn and throws NoSuchColumnException for any name it cannot find.
        for (IDBColumn column : pDbTable.getColumns()) {
            addColumn(column);
        }

        if (pDbTable.getPrimaryKey() != null) {
            setPrimaryKey(pDbTable.getPrimaryKey().getPrimaryKeyName(), pDbTable.getPrimaryKey().getColumnNames());
        }

        // When copyIndexes is false the source indexes are skipped, so no index names are
        // registered with the schema for this copy.
        if (copyIndexes) {
            for (IDBIndex idx : pDbTable.getIndexes()) {
                addIndex(idx);
            }
        }

        // Foreign keys are copied by name only: the column lists become arrays and are then turned
        // back into lists by the array overload, and the target table is not checked.
        for (IDBForeignKey idbForeignKey : pDbTable.getForeignKeys()) {
            addForeignKey(idbForeignKey.getForeignKeyName(),
                    idbForeignKey.getColumnNames().toArray(new String[idbForeignKey.getColumnNames().size()]),
                    idbForeignKey.getToTableName(),
                    idbForeignKey.getToColumnNames().toArray(new String[idbForeignKey.getToColumnNames().size()])
                    );
        }

    }

    public String getPhysicalTableName() {
        return physicalTableName;
    }

    public void setPhysicalTableName(String physicalTableName) {
        this.physicalTableName = physicalTableName;
    }

    public DBColumn addColumn(IDBColumn column) {
        // The new column is bound to this table's name, not to the source column's table.
        DBColumn dbColumn = new DBColumn(this.getTableName(), column);
        this.mColumns.add(dbColumn);
        return dbColumn;
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    @Override
    public DBPrimaryKey getPrimaryKey() {
        return mPrimaryKey;
    }

    @Override
    public String getPkName() {
        // Returns null when the table has no primary key.
        if(getPrimaryKey()!=null) {
            return getPrimaryKey().getPrimaryKeyName();
        }
        else {
            return null;
        }
    }

    public DBPrimaryKey setPrimaryKey(final String primaryKeyName, final String... pkColumnNames) {
        return setPrimaryKey(primaryKeyName, Arrays.asList(pkColumnNames));
    }

    public DBPrimaryKey setPrimaryKey(final String primaryKeyName, final List<String> pkColumnNames) {
        Assert.assertArgumentNotNull(primaryKeyName, "primaryKeyName");
        Assert.assertArgumentNotNull(pkColumnNames, "pkColumnNames");
        // Resolves the names before any state changes, so an unknown column name throws with the
        // old key still in place.
        final List<DBColumn> pkDBColumns = this.getDBColumnsFromName(pkColumnNames);
        final DBPrimaryKey oldPk = mPrimaryKey;
        // Snapshot taken because removePrimaryKey clears mPKColumns.
        final List<DBColumn> oldPkColumns = new ArrayList<>(mPKColumns);
        // The old key's name is unregistered before the new one is registered, so a key can be
        // replaced under the same name.
        removePrimaryKey();
        final DBPrimaryKey pk = new DBPrimaryKey(this.getTableName(), primaryKeyName, pkColumnNames);

        try {
            mDbSchema.registerDBObjectName(primaryKeyName, pk);
        } catch (RuntimeException e) {
            // If registration fails, the old key is re-registered and restored along with its
            // columns before the exception is rethrown. With no old key, the table is left without
            // one.
            if (oldPk != null) {
                mDbSchema.registerDBObjectName(oldPk.getPrimaryKeyName(), oldPk);
                mPrimaryKey = oldPk;
                mPKColumns.addAll(oldPkColumns);
            }
            throw e;
        }
        this.mPrimaryKey = pk;
        mPKColumns.addAll(pkDBColumns);
        return mPrimaryKey;
    }

    public void removePrimaryKey() {
        // Does nothing when no key is set.
        if (mPrimaryKey != null) {
            mDbSchema.unregisterDBObjectName(mPrimaryKey.getPrimaryKeyName());
            mPrimaryKey = null;
            mPKColumns.clear();
        }
    }

    @Override
    public DBColumn getColumn(final String pColumnName) throws NoSuchColumnException {
        // The lookup yields null for an unknown name, and this method turns that into
        // NoSuchColumnException. containsColumn tests the same lookup for null instead.
        final DBColumn column = mColumns.getByKey(pColumnName);
        if (column == null) {
            throw new NoSuchColumnException(getTableName(), pColumnName);
        }
        return column;
    }

    public DBIndex getIndex(final String pIndexName) throws NoSuchIndexException {
        final DBIndex index = mTableIndexList.getByKey(pIndexName);
        if (index == null) {
            throw new NoSuchIndexException();
        }
        return index;
    }

    @Override
    public boolean containsColumn(final String pColumnName) {
        final DBColumn column = mColumns.getByKey(pColumnName);
        if (column != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<DBColumn> getColumns() {
        return mColumns;
    }

    public DBColumn addColumn(final String pColumnName) {
        DBColumn column = new DBColumn(mTableName, pColumnName);
        mColumns.add(column);
        return column;

    }

    public DBColumn addColumn(final String pColumnName, final PhysicalDataType pDataType, final Integer pLength,
            final Integer pPrecision, final Integer pScale, final boolean pMandatory) {
        DBColumn col = addColumn(pColumnName);
        col.setPhysicalDataType(pDataType);
        col.setLength(pLength);
        col.setPrecision(pPrecision);
        col.setScale(pScale);
        col.setMandatory(pMandatory);
        return col;
    }

    @Override
    public List<DBColumn> getPkColumns() {
        return mPKColumns;
    }

    public List<DBColumn> getDBColumnsFromName(final List<String> columnNames) {
        // Keeps the order of the input names; the first unknown name throws, so a partial list is
        // never returned.
        final List<DBColumn> cols = new ArrayList<>(columnNames.size());
        for (final String colName : columnNames) {
            cols.add(this.getColumn(colName));
        }
        return cols;
    }

    @Override
    public List<DBIndex> getIndexes() {
        return mTableIndexList;
    }

    public DBIndex addIndex(final String pIndexName) throws DBObjectNameAlreadyUsedException {
        // The index is registered at once with no columns; the varargs overload then appends
        // columns to the index that is already registered.
        final DBIndex idx = new DBIndex(this, pIndexName);
        registerIndex(idx);

        return idx;
    }

    private void registerIndex(final DBIndex idx) {
        // The name is registered first, so if that call throws, the index is added neither to the
        // schema's index collection nor to this table's list.
        mDbSchema.registerDBObjectName(idx.getIndexName(), idx);
        mDbSchema.addIndex(idx);

        mTableIndexList.add(idx);
    }

    public DBIndex addIndex(final String pIndexName, final String... pIndexColNames)
            throws DBObjectNameAlreadyUsedException {
        final DBIndex idx = addIndex(pIndexName);

        for (final String idxColName : pIndexColNames) {
            idx.addIndexColumn(idxColName);
        }
        return idx;
    }

    public IDBForeignKey addForeignKey(final String name, final String[] columns, final String toTableName, String[] toColumns) {
        return addForeignKey(name,
Arrays.asList(columns), toTableName, Arrays.asList(toColumns));
    }

    public IDBForeignKey addForeignKey(final String name, final List<String> columns, final String toTableName, List<String> toColumns) {
        final DBForeignKey key = new DBForeignKey(name,  this.mTableName, columns, toTableName, toColumns);
        this.foreignKeys.add(key);
        return key;
    }

    public IDBIndex addIndex(final IDBIndex idx) {
        // Wraps the given index in a new DBIndex owned by this table, and registers that new
        // index.
        final DBIndex localIDx = new DBIndex(this, idx);
        registerIndex(localIDx);
        return localIDx;
    }

    @Override
    public String toString() {
        return mTableName;
    }

    @Override
    public boolean containsIndex(String pIndexName) {
        if (mTableIndexList.getByKey(pIndexName) != null) {
            return true;
        }
        return false;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String pDescription) {
        this.mDescription = pDescription;

    }

    public void removeColumn(String pColName) throws NoSuchColumnException {
        // getColumn throws for an unknown name, so nothing is removed in that case. Primary key
        // and index entries that name the column are not touched.
        mColumns.remove(getColumn(pColName));
    }

    public void removeIndex(String pIndexName) throws NoSuchIndexException {
        // Reverses registerIndex: removes the index from the table list and from the schema's
        // index collection, then frees its name.
        final DBIndex idx = getIndex(pIndexName);
        mTableIndexList.remove(idx);
        mDbSchema.removeIndex(idx);
        mDbSchema.unregisterDBObjectName(pIndexName);
    }

    @Override
    public List<? extends IDBForeignKey> getForeignKeys() {
        return foreignKeys ;
    }

    public boolean containsForeignKey(String name) {
        if (foreignKeys.getByKey(name) != null) {
            return true;
        }
        return false;
    }


    /**
     * Returns null for an unknown name, unlike getColumn and getIndex.
     */
    public IDBForeignKey getForeignKey(String name) {
        return foreignKeys.getByKey(name);
    }


    public DBColumn addNumberColumn(final String columnName,  final Integer precision, final Integer scale){
        final DBColumn c = addColumn(columnName);
        // Sets only type, precision and scale; length stays unset.
        c.setPhysicalDataType(PhysicalDataType.NUMBER);
        c.setPrecision(precision);
        c.setScale(scale);
        return c;        
    }

    public DBColumn addStringColumn(final String columnName,  final Integer length) {
        final DBColumn c = addColumn(columnName);
        // Sets only type and length; precision and scale stay unset.
        c.setPhysicalDataType(PhysicalDataType.VARCHAR);
        c.setLength(length);
        return c;
    }

    public void removeForeignKey(String foreignKey) {
        IDBForeignKey fk = getForeignKey(foreignKey);
        foreignKeys.remove(fk);
    }

}
