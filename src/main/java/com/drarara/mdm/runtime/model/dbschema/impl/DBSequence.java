/*
 * A mutable model of a database sequence. Start value, current value and increment all default to
 * one, and the cache defaults to null. DBSchemaLoader fills in start, increment and the ordered
 * flag. Every BigInteger setter except setCache rejects null.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

import java.math.BigInteger;

import javax.annotation.Nullable;

public class DBSequence implements IDBSequence {
    /** Sequence Name */
    private final String         sequenceName;
    /** The cache value of a sequence, null otherwise. */
    private BigInteger           cache;
    /** The Start value of a Sequence. */
    private BigInteger           startWith = BigInteger.ONE;
    /** Current value of a Sequence. */
    private BigInteger           currentValue = BigInteger.ONE;
    /** Increment step. */
    private BigInteger           incrementBy  = BigInteger.ONE;
    /** If order. */
    private boolean              ordered;

    /** Standard constructor. */
    DBSequence(final String pSequenceName) {
        // Only the name is fixed at construction; every other property keeps its default until a
        // setter changes it.
        sequenceName = pSequenceName;
    }

    @Override
    public String getSequenceName() {
        return sequenceName;
    }

    @Override
    public BigInteger getStartWith() {
        return startWith;
    }

    @Override
    public BigInteger getIncrementBy() {
        return incrementBy;
    }

    public void setStartWith(final BigInteger pStartWith) {
        // Preconditions.
        Preconditions.checkNotNull(pStartWith);

        // Changing the start value does not touch currentValue, which keeps its own value until
        // setCurrentValue is called.
        startWith = pStartWith;

    }

    @Override
    public BigInteger getCurrentValue() {
        return currentValue;
    }
    
    /**
     * Null is rejected, so getCurrentValue never returns null.
     */
    public void setCurrentValue(final BigInteger currentValue) {
        // Preconditions.
        Preconditions.checkNotNull(currentValue);
        
        this.currentValue = currentValue;
    }

    public void setIncrementBy(final BigInteger pIncrementBy) {
        // Preconditions.
        Preconditions.checkNotNull(pIncrementBy);

        // Nothing checks the sign, so zero or negative steps are stored as given.
        incrementBy = pIncrementBy;
    }

    @Override
    public String toString() {
        // With the defaults, a sequence named S with ordered set gives "sequence S start with 1
        // increment by 1 order [currentValue: 1]"; the cache value is not shown.
        return "sequence " + sequenceName + " start with " + startWith + " increment by " + incrementBy
                + (ordered ? " order" : "") + " [currentValue: "+currentValue+"]";
    }

    @Override
    public boolean isOrdered() {
        return ordered;
    }

    @Override
    @Nullable
    public BigInteger getCache() {
        return cache;
    }

    public void setCache(final @Nullable BigInteger cache) {
        // Unlike the other setters, this one accepts null, meaning no cache value.
        this.cache = cache;
    }

    public void setOrdered(final boolean pOrdered) {
        ordered = pOrdered;
    }

}
