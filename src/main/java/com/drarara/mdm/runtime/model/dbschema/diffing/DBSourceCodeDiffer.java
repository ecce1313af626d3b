/*
 * Wraps each matched pair in a DBSourceCodeDiff, passing the flag value current at that moment.
 * The flag defaults to false, so code is compared unless setIgnoreCodeDifferences(true) is called.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;

public class DBSourceCodeDiffer implements IObjectDiffer<IDBSourceCode> {

    private boolean mIgnoreCodeDifferences;

    @Override
    public IDifference<IDBSourceCode> computeDiff(IDBSourceCode originalObject, IDBSourceCode targetObject) {
        return new DBSourceCodeDiff(originalObject, targetObject, mIgnoreCodeDifferences);
    }

    /**
     * Ignore.SourceCode.Differences property are not taken into account
     *
     * @param pIgnoreCodeDifferences
     */
    void setIgnoreCodeDifferences(boolean pIgnoreCodeDifferences) {
        this.mIgnoreCodeDifferences = pIgnoreCodeDifferences;
    }
}
