/*
 * Creates DBSequenceDiff objects that carry the config in effect when each is created. The setters
 * replace the config with an updated copy, so diffs created earlier keep their old settings.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

class DBSequenceDiffer implements IObjectDiffer<IDBSequence> {

    /**
     * Starts from the shared default and is reassigned, never mutated.
     */
    private DBSequenceDiffConfig diffConfig = DBSequenceDiffConfig.DEFAULT;

    @Override
    public DBSequenceDiff computeDiff(IDBSequence originalObject, IDBSequence targetObject) {
        return new DBSequenceDiff(originalObject, targetObject, this.diffConfig);
    }

    /**
     * Ignore.Sequence.Order modification in sequences are not taken into account
     *
     * @param ignoreSequenceOrder
     */
    void setIgnoreSequenceOrdered(boolean ignoreSequenceOrder) {
        this.diffConfig = this.diffConfig.withIgnoreSequenceOrdered(ignoreSequenceOrder);
    }

    /**
     * @see DBSequenceDiff#hasCurrentValueDiff()
     * @param currentValueDiffMode
     */
    void setCurrentValueDiffMode(DBSequenceDiffConfig.CurrentValueDiffMode currentValueDiffMode) {
        this.diffConfig = this.diffConfig.withCurrentValueDiffMode(currentValueDiffMode);
    }

}
