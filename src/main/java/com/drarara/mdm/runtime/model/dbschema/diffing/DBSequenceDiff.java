/*
 * Holds a pair of sequences and a diff config, and works out each kind of difference on demand
 * instead of storing it. haveDiffs combines the increment, order flag and current value checks.
 * hasCacheDiff is available but does not count toward haveDiffs, and toString does not print it
 * either.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

import java.util.Objects;

/**
 * Representation of difference between two DBSequence. Object are Immutable.
 */
public class DBSequenceDiff implements IDBSequenceDiff {

    private final IDBSequence originalObject;
    private final IDBSequence targetObject;

    private final DBSequenceDiffConfig diffConfig;

    /**
     * All three arguments are required; a null argument throws NullPointerException.
     */
    DBSequenceDiff(IDBSequence originalObject, IDBSequence targetObject, DBSequenceDiffConfig diffConfig) {
        this.originalObject = Preconditions.checkNotNull(originalObject);
        this.targetObject = Preconditions.checkNotNull(targetObject);
        this.diffConfig = Preconditions.checkNotNull(diffConfig);
    }

    @Override
    public IDBSequence getOriginalObject() {
        return originalObject;
    }

    @Override
    public IDBSequence getTargetObject() {
        return targetObject;
    }

    @Override
    public boolean haveDiffs() {
        return hasIncrementDiff() || hasOrderFlagDiff() || hasCurrentValueDiff();
    }

    public boolean hasOrderFlagDiff() {
        // The order flags count as different only when the config does not ignore them.
        return (!diffConfig.isIgnoreSequenceOrdered() && (this.originalObject.isOrdered() != this.targetObject.isOrdered()));
    }

    public boolean hasIncrementDiff() {
        // Uses equals, so a null increment on the original sequence throws NullPointerException.
        return (!this.originalObject.getIncrementBy().equals(this.targetObject.getIncrementBy()));
    }

    public boolean hasCacheDiff() {
        return (!Objects.equals(this.originalObject.getCache(), this.targetObject.getCache()));
    }

    /**
     * In IGNORE_SMALLER_TARGET mode, only a target ahead of the original counts: original 100 with
     * target 150 returns true, while original 100 with target 50 returns false. STRICT reports any
     * inequality, and IGNORE never reports one.
     */
    public boolean hasCurrentValueDiff() {
        switch (diffConfig.getCurrentValueDiffMode()) {
            case IGNORE:
                return false;
            case IGNORE_SMALLER_TARGET:
                if (this.originalObject.getCurrentValue().compareTo(this.targetObject.getCurrentValue()) < 0) {
                    return true;
                } else {
                    return false;
                }
            case STRICT:
                return (!this.originalObject.getCurrentValue().equals(this.targetObject.getCurrentValue()));
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public String toString() {
        // The label uses the target sequence's name.
        String prefix = "Sequence[" + this.getTargetObject().getSequenceName() + "]";
        if (!haveDiffs()) {
            return prefix + ": NoDiff";
        }
        StringBuilder bldr = new StringBuilder();
        // The header ends with a newline, and every detail that differs is appended after it on
        // that same line.
        bldr.append(prefix + " - Diff Found:" + "\n");
        if (hasIncrementDiff()) {
            bldr.append(" - IncrementBy" + " [original:" + this.originalObject.getIncrementBy() + ", target:" + this.targetObject.getIncrementBy() + "]");
        }

        if (hasOrderFlagDiff()) {
            bldr.append(" - Ordered" + " [original:" + this.originalObject.isOrdered() + ", target:" + this.targetObject.isOrdered() + "]");
        }
        if (hasCurrentValueDiff()) {
            bldr.append(" - CurrentValue" + " [original:" + this.originalObject.getCurrentValue() + ", target:" + this.targetObject.getCurrentValue() + "]");
        }

        return bldr.toString();

    }
}
