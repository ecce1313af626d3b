/*
 * Holds the outcome of a mass update as an immutable value: the number of rows updated, the number
 * of rows rejected, and a list of per-row errors. Each getter is tagged for JSON output under its
 * own name. Instances are made only through the nested Builder, whose build checks that both
 * counts were set and the list is non-null before calling the private constructor. Equality and
 * hashing use all three fields, so two results built from the same values compare equal.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

final class AutoValue_MassUpdateResult extends MassUpdateResult {

    private final int nbRowsUpdated;

    private final int nbRowsRejected;

    private final ImmutableList<Error> errors;

    private AutoValue_MassUpdateResult(
            int nbRowsUpdated,
            int nbRowsRejected,
            ImmutableList<Error> errors) {
        this.nbRowsUpdated = nbRowsUpdated;
        this.nbRowsRejected = nbRowsRejected;
        this.errors = errors;
    }

    @JsonProperty("nbRowsUpdated")
    @Override
    public int nbRowsUpdated() {
        return nbRowsUpdated;
    }

    @JsonProperty("nbRowsRejected")
    @Override
    public int nbRowsRejected() {
        return nbRowsRejected;
    }

    @JsonProperty("errors")
    @Override
    public ImmutableList<Error> errors() {
        return errors;
    }

    @Override
    public String toString() {
        return "MassUpdateResult{"
                + "nbRowsUpdated=" + nbRowsUpdated + ", "
                + "nbRowsRejected=" + nbRowsRejected + ", "
                + "errors=" + errors
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any MassUpdateResult rather than only this class, reading the other side through
        // its accessors.
        if (o instanceof MassUpdateResult) {
            MassUpdateResult that = (MassUpdateResult) o;
            return this.nbRowsUpdated == that.nbRowsUpdated()
                    && this.nbRowsRejected == that.nbRowsRejected()
                    && this.errors.equals(that.errors());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing. For example,
        // nbRowsUpdated=2 turns 1 into 1000003 and then into 1000003^2=1000001 before the next
        // multiply.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= nbRowsUpdated;
        h$ *= 1000003;
        h$ ^= nbRowsRejected;
        h$ *= 1000003;
        h$ ^= errors.hashCode();
        return h$;
    }

    static final class Builder extends MassUpdateResult.Builder {
        private int nbRowsUpdated;
        private int nbRowsRejected;
        private ImmutableList<Error> errors;
        /**
         * Bit mask of the primitive setters already called: bit 1 is nbRowsUpdated and bit 2 is
         * nbRowsRejected. An int field defaults to 0, so a null check could not tell whether it
         * was set.
         */
        private byte set$0;
        Builder() {
        }
        @Override
        public MassUpdateResult.Builder nbRowsUpdated(int nbRowsUpdated) {
            this.nbRowsUpdated = nbRowsUpdated;
            set$0 |= (byte) 1;
            return this;
        }
        @Override
        public MassUpdateResult.Builder nbRowsRejected(int nbRowsRejected) {
            this.nbRowsRejected = nbRowsRejected;
            set$0 |= (byte) 2;
            return this;
        }
        @Override
        public MassUpdateResult.Builder errors(ImmutableList<Error> errors) {
            // A null list is rejected here, so build sees a null list only when this setter was
            // never called.
            if (errors == null) {
                throw new NullPointerException("Null errors");
            }
            this.errors = errors;
            return this;
        }
        @Override
        public MassUpdateResult build() {
            // Both bits must be present (value 3). For example, if only nbRowsUpdated was set and
            // errors is non-null, set$0 is 1 and the exception reads "Missing required properties:
            // nbRowsRejected".
            if (set$0 != (byte) 3
                    || this.errors == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" nbRowsUpdated");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" nbRowsRejected");
                }
                if (this.errors == null) {
                    missing.append(" errors");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_MassUpdateResult(
                    this.nbRowsUpdated,
                    this.nbRowsRejected,
                    this.errors);
        }
    }

}
