/*
 * Models one physical table of an entity-table mapping that is built up step by step: columns and
 * indexes are added by name, then a primary key can be set from column names and foreign keys
 * recorded. Columns live both in a name-keyed map, used for lookups and to reject duplicate names,
 * and in a list that keeps insertion order. Index names are tracked the same way, in a set beside
 * the index list. Because setPrimaryKey resolves names through getColumn, its columns must be
 * added first. Each new index is also registered with the physical model reached through the
 * mapping, and column queries filter the ordered list by the entity that declares each column's
 * attribute and, optionally, by physical data type.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.dbschema.impl.DBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.impl.DBPrimaryKey;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateColumnNameException;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateIndexNameException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table implements ITable {

    private final IEntityTableMapping mEntityTableMapping;
    private final String mTableName;
    private final String mTableType;
    /**
     * Keyed by exact column name; addColumn updates this map and mColumns together so they always
     * hold the same columns.
     */
    private final Map<String, IColumn> mColumnsMap = new HashMap<String, IColumn>();
    private final List<IColumn> mColumns = new ArrayList<IColumn>();
    /**
     * Names only, so addIndex and containsIndex can detect duplicates without scanning mIndexes.
     */
    private final Set<String> mIndexNames = new HashSet<String>();
    private final List<IIndex> mIndexes = new ArrayList<IIndex>();
    private DBPrimaryKey mPrimaryKey;
    /**
     * Columns in the order of the primary key's name list; replaced as a whole on each
     * setPrimaryKey call.
     */
    private final List<IColumn> mPKColumns = new ArrayList<IColumn>();
    private final List<IDBForeignKey> foreignKeys = new ArrayList<>();

    Table(IEntityTableMapping pEntityTableMapping, String pTableName, String pTableType) {
        mEntityTableMapping = pEntityTableMapping;
        mTableName = pTableName;
        mTableType = pTableType;
    }

    @Override
    public IEntityTableMapping getEntityTableMapping() {
        return mEntityTableMapping;
    }

    @Override
    public String getTableName() {
        return mTableName;
    }

    @Override
    public String getTableType() {
        return mTableType;
    }

    @Override
    public String getPkName() {
        // Null until setPrimaryKey has been called.
        if (getPrimaryKey() != null) {
            return getPrimaryKey().getPrimaryKeyName();
        }
        return null;
    }

    public DBPrimaryKey setPrimaryKey(String primaryKeyName, List<String> pkColumnNames) {
        Assert.assertArgumentNotNull(primaryKeyName, "primaryKeyName");
        Assert.assertArgumentNotNull(pkColumnNames, "pkColumnNames");

        DBPrimaryKey pk = new DBPrimaryKey(getTableName(), primaryKeyName, pkColumnNames);
        // Resolved before any field is changed: if a name is unknown, getColumn throws
        // NoSuchColumnException and the previous key and its column list stay in place.
        List<IColumn> pkDBColumns = getColumnsFromName(pkColumnNames);

        mPrimaryKey = pk;
        // Clearing first makes a second call replace the key columns instead of appending, e.g. a
        // key on [A, B] followed by one on [C] leaves just [C].
        mPKColumns.clear();
        mPKColumns.addAll(pkDBColumns);
        return mPrimaryKey;
    }

    /**
     * Keeps the order of columnNames, returns an empty list for an empty input and fails on the
     * first unknown name with NoSuchColumnException; a name given twice yields the same column
     * twice.
     */
    public List<IColumn> getColumnsFromName(List<String> columnNames) {
        List<IColumn> cols = new ArrayList<IColumn>(columnNames.size());

        for (String colName : columnNames) {
            cols.add(getColumn(colName));
        }

        return cols;
    }

    @Override
    public IColumn getColumn(String pColumnName) throws NoSuchColumnException {
        // Unknown names throw instead of returning null, so callers can use the result without a
        // null check.
        if (!mColumnsMap.containsKey(pColumnName)) {
            throw new NoSuchColumnException(getTableName(), pColumnName);
        }
        return mColumnsMap.get(pColumnName);
    }

    @Override
    public List<IColumn> getColumns() {
        // Returns the internal list itself, so columns added later by addColumn show up in it.
        return mColumns;
    }

    @Override
    public List<IColumn> getApplicableColumns(IEntity entity) {
        List<IColumn> entityColumns = new ArrayList<>();

        // Columns are checked in insertion order; each one is kept when entity.isSubEntityOf
        // returns true for the entity that declares its attribute.
        for (IColumn col : mColumns) {
            IAttribute attr = col.getAttribute();
            if (attr instanceof IEntityAttribute) {
                IEntityAttribute entityAttr = (IEntityAttribute) attr;
                if (entity.isSubEntityOf(entityAttr.getDeclaringEntity())) {
                    entityColumns.add(col);
                }
            }
            else if (attr instanceof IComplexAtomicAttribute) {
                // For a component of a complex attribute, the declaring entity comes from the
                // owning complex attribute, not from the component itself.
                IComplexAttribute cplxAttr = ((IComplexAtomicAttribute) attr).getComplexAttribute();
                if (entity.isSubEntityOf(cplxAttr.getDeclaringEntity())) {
                    entityColumns.add(col);
                }
            }
            else {
                // Columns whose attribute is neither kind are always included, and this covers a
                // null attribute, because instanceof is false for null.
                entityColumns.add(col);
            }
        }

        return entityColumns;
    }

    public IColumn addColumn(String pColumnName, PhysicalDataType pDataType, Integer pLength, Integer pPrecision, Integer pScale, boolean pMandatory, IAttribute pAttribute)
            throws DuplicateColumnNameException {
        // Duplicate names are rejected before the column is created, so neither collection changes
        // on failure.
        if (mColumnsMap.containsKey(pColumnName)) {
            throw new DuplicateColumnNameException("Table " + getTableName(), pColumnName);
        }

        Column col = new Column(this, pColumnName, pDataType, pLength, pPrecision, pScale, pMandatory, pAttribute);

        mColumnsMap.put(pColumnName, col);
        mColumns.add(col);

        return col;
    }

    @Override
    public List<IColumn> getPkColumns() {
        return mPKColumns;
    }

    @Override
    public List<IIndex> getIndexes() {
        return mIndexes;
    }

    public Index addIndex(String pIndexName, boolean pUnique) throws DuplicateIndexNameException {

        if (mIndexNames.contains(pIndexName)) {
            throw new DuplicateIndexNameException(pIndexName);
        }

        Index index = new Index(this, pIndexName, pUnique);
        // Besides being recorded here, the index is passed to the owning physical model, which is
        // reached through the mapping and cast to PhysicalModel.
        mIndexes.add(index);
        mIndexNames.add(index.getIndexName());
        ((PhysicalModel) mEntityTableMapping.getPhysicalModel()).addIndex(index);
        return index;
    }

    public IIndex addIndex(String pIndexName) throws DuplicateIndexNameException {
        // Shorthand for a non-unique index.
        return addIndex(pIndexName, false);
    }

    @Override
    public boolean containsColumn(String pColName) {
        return mColumnsMap.containsKey(pColName);
    }

    public IDBPrimaryKey getPrimaryKey() {
        return mPrimaryKey;
    }

    public boolean containsIndex(String pIndexName) {
        return this.mIndexNames.contains(pIndexName);
    }

    public IDBForeignKey addForeignKey(String name, String[] columns, String toTableName, String[] toColumns) {
        // Column arrays are wrapped with Arrays.asList, so the key sees the caller's arrays as
        // fixed-size lists. Names and columns are stored as given, with no lookup or duplicate
        // check, and keys keep insertion order.
        DBForeignKey key = new DBForeignKey(name, this.mTableName, Arrays.asList(columns), toTableName, Arrays.asList(toColumns));
        foreignKeys.add(key);
        return key;
    }

    @Override
    public List<? extends IDBForeignKey> getForeignKeys() {
        return foreignKeys;
    }

    @Override
    public List<? extends IColumn> getApplicableColumns(IEntity entity, PhysicalDataType type) {
        // Reuses the entity filter above, then keeps only columns of exactly the given type that
        // do not carry a built-in column attribute; toList returns an immutable copy.
        List<? extends IColumn> res = FluentIterable
                .from(getApplicableColumns(entity))
                .filter(getDataTypePredicate(type))
                .toList();

        return res;
    }

    @Override
    public boolean hasApplicableColumns(IEntity entity, PhysicalDataType type) {
        // Applies the same filter as the typed getApplicableColumns, but stops at the first
        // matching column instead of building a list.
        return Iterables.any(getApplicableColumns(entity), getDataTypePredicate(type));
    }

    private Predicate<IColumn> getDataTypePredicate(PhysicalDataType type) {
        // Types are compared with equals, and columns with a built-in attribute are excluded even
        // when their type matches.
        return column -> column.getDataType().equals(type) && !(column.getAttribute() instanceof IBuiltInColumnAttribute);
    }
}
