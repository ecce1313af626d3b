/*
 * Immutable settings for comparing sequences, implemented by AutoValue. Each with-method copies
 * the settings through toBuilder and returns a new instance, leaving the receiver unchanged. By
 * default, current values are compared in IGNORE_SMALLER_TARGET mode and the order flag is
 * compared.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DBSequenceDiffConfig {

    /**
     * Controls how DBSequenceDiff.hasCurrentValueDiff compares the current values of the original
     * and target sequences.
     */
    public enum CurrentValueDiffMode {
        IGNORE, IGNORE_SMALLER_TARGET, STRICT
    }

    /**
     * A single shared default, usable from anywhere because instances never change.
     */
    public static final DBSequenceDiffConfig DEFAULT = builder().build();

    abstract CurrentValueDiffMode getCurrentValueDiffMode();

    abstract boolean isIgnoreSequenceOrdered();

    public DBSequenceDiffConfig withCurrentValueDiffMode(CurrentValueDiffMode currentValueDiffMode) {
        return this.toBuilder().currentValueDiffMode(currentValueDiffMode).build();
    }

    public DBSequenceDiffConfig withIgnoreSequenceOrdered(boolean ignoreSequenceOrdered) {
        return this.toBuilder().ignoreSequenceOrdered(ignoreSequenceOrdered).build();
    }

    private static Builder builder() {
        return new AutoValue_DBSequenceDiffConfig.Builder().currentValueDiffMode(CurrentValueDiffMode.IGNORE_SMALLER_TARGET).ignoreSequenceOrdered(false);
    }

    abstract Builder toBuilder();

    @AutoValue.Builder
    static abstract class Builder {

        public abstract Builder currentValueDiffMode(CurrentValueDiffMode currentValueDiffMode);

        public abstract Builder ignoreSequenceOrdered(boolean ignoreSequenceOrdered);

        public abstract DBSequenceDiffConfig build();

    }



}
