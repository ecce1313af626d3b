/*
 * Bundles an original and a target table with differences for their columns, indexes and foreign
 * keys that were computed elsewhere. The primary key diff is derived here from the two tables.
 * haveDiffs is true when any of the four parts differ. DBSchemaDiffer reads the parts through the
 * getters to flatten them into the schema-wide diff.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;

public class DBTableDiff implements IDifference<IDBTable> {

    private final ObjectListDiff<IDBColumn> columnsDiff;
    private final ObjectListDiff<IDBIndex> indexesDiff;
    private final IDBTable targetObject;
    private final IDBTable originalObject;
    private final DBPrimaryKeyDiff pkDiff;
    private final ObjectListDiff<IDBForeignKey> foreignKeyDiff;

    /**
     * The column and index diffs are null-checked, but the foreign key diff is not, and haveDiffs
     * calls it.
     */
    DBTableDiff(IDBTable originalObject, IDBTable targetObject, ObjectListDiff<IDBColumn> columnsDiff, ObjectListDiff<IDBIndex> indexesDiff, ObjectListDiff<IDBForeignKey> foreignKeyDiff) {
        this.originalObject = Preconditions.checkNotNull(originalObject);
        this.targetObject = Preconditions.checkNotNull(targetObject);
        this.columnsDiff = Preconditions.checkNotNull(columnsDiff);
        this.indexesDiff = Preconditions.checkNotNull(indexesDiff);
        // The primary key diff is computed once, when this object is built, from the primary keys
        // of the two tables.
        this.pkDiff = new DBPrimaryKeyDiff(originalObject.getPrimaryKey(), targetObject.getPrimaryKey());
        this.foreignKeyDiff = foreignKeyDiff;
    }

    @Override
    public IDBTable getOriginalObject() {
        return originalObject;
    }

    @Override
    public IDBTable getTargetObject() {
        return targetObject;
    }

    @Override
    public boolean haveDiffs() {
        // Foreign key changes count toward haveDiffs; DBSchemaDiffer decides separately whether to
        // copy them.
        return columnsDiff.haveDiffs() || indexesDiff.haveDiffs() || pkDiff.haveDiffs() || foreignKeyDiff.haveDiffs();

    }

    public DBPrimaryKeyDiff getPrimaryKeyDiff() {
        return this.pkDiff;

    }

    public ObjectListDiff<IDBColumn> getColumnsDiff() {
        return columnsDiff;
    }

    public ObjectListDiff<IDBForeignKey> getForeignKeyDiff() {
        return this.foreignKeyDiff;
    }

    public ObjectListDiff<IDBIndex> getIndexesDiff() {
        return indexesDiff;
    }

    @Override
    public String toString() {
        // When there are differences, the output includes full dumps of both tables; the label
        // uses the original table's name.
        if (haveDiffs()) {
            return "Table[" + originalObject.getTableName() + "]: Diff found\n" + "originalObject:\n" + originalObject + "\n" + "targetObject:" + "\n" + targetObject + "\n";
        }
        return "Table[" + originalObject.getTableName() + "]: No Diff";

    }
}
