/*
 * Holds the definition of one sequence in a physical model: the entity it belongs to, its name,
 * start value, increment, an optional cache value and an ordered flag. All values except the
 * ordered flag are fixed by the package-private constructor, so only code in this package creates
 * instances. The ordered flag starts as false and is changed through its setter afterwards.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ISequence;

import java.math.BigInteger;

import javax.annotation.Nullable;

public class Sequence implements ISequence {

    private final PhysicalModel mPhysicalModel;
    private final IEntity mEntity;
    private final String mName;
    private final BigInteger mStart;
    private final BigInteger mIncrement;
    /**
     * Null when no cache value was given; getCache passes that null straight through.
     */
    private final BigInteger cache;
    /**
     * The only mutable field; it is not set by the constructor.
     */
    private boolean ordered;

    Sequence(PhysicalModel pPhysicalModel, IEntity pEntity, String pName, BigInteger pStart, BigInteger pIncrement, @Nullable BigInteger cache) {
        mPhysicalModel = pPhysicalModel;
        mEntity = pEntity;
        mName = pName;
        mStart = pStart;
        mIncrement = pIncrement;
        this.cache = cache;
    }

    @Override
    public IEntity getEntity() {
        return mEntity;
    }

    @Override
    public BigInteger getIncrementBy() {
        return mIncrement;
    }

    @Override
    public IPhysicalModel getPhysicalModel() {
        return mPhysicalModel;
    }

    @Override
    public String getSequenceName() {
        return mName;
    }

    public BigInteger getStartWith() {
        return mStart;
    }

    @Override
    public BigInteger getCurrentValue() {
        // TODO
        // Retrieve the current value of a sequence.
        return mStart;
    }

    @Nullable
    public BigInteger getCache() {
        return this.cache;
    }

    @Override
    public String toString() {
        // The cache value and the ordered flag are not part of this text.
        return "Sequence [mName=" + mName + ", mStart=" + mStart + ", mIncrement=" + mIncrement + ", mEntity=" + mEntity + "]";
    }


    public boolean isOrdered() { return ordered; }

    public void setOrdered(boolean ordered) { this.ordered = ordered; }
}
