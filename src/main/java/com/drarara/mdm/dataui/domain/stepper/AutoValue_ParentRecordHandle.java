/*
 * Identifies a parent record for one-to-many navigation by combining its RecordID, the
 * DataAccessContext in which it is read, and the reference expression that leads from it to its
 * children. The value is immutable and is built through the nested Builder, whose setters reject
 * null immediately and whose build reports every property left unset. toBuilder copies an existing
 * handle into a new Builder, so a variant that differs in one property can be derived. Equality
 * and hashing use all three properties.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

final class AutoValue_ParentRecordHandle extends ParentRecordHandle {

    private final RecordID recordId;

    private final DataAccessContext dataAccessContext;

    private final String oneToManyRefExpression;

    private AutoValue_ParentRecordHandle(
            RecordID recordId,
            DataAccessContext dataAccessContext,
            String oneToManyRefExpression) {
        this.recordId = recordId;
        this.dataAccessContext = dataAccessContext;
        this.oneToManyRefExpression = oneToManyRefExpression;
    }

    @Override
    public RecordID getRecordId() {
        return recordId;
    }

    @Override
    public DataAccessContext getDataAccessContext() {
        return dataAccessContext;
    }

    @Override
    public String getOneToManyRefExpression() {
        return oneToManyRefExpression;
    }

    @Override
    public String toString() {
        return "ParentRecordHandle{"
                + "recordId=" + recordId + ", "
                + "dataAccessContext=" + dataAccessContext + ", "
                + "oneToManyRefExpression=" + oneToManyRefExpression
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ParentRecordHandle and compares it through its getters. Two handles for the
        // same record but different contexts or expressions are therefore not equal.
        if (o instanceof ParentRecordHandle) {
            ParentRecordHandle that = (ParentRecordHandle) o;
            return this.recordId.equals(that.getRecordId())
                    && this.dataAccessContext.equals(that.getDataAccessContext())
                    && this.oneToManyRefExpression.equals(that.getOneToManyRefExpression());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the three hash codes in order, multiplying by 1000003 before each XOR. Equal
        // handles always produce equal hashes because equals uses the same three fields.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= recordId.hashCode();
        h$ *= 1000003;
        h$ ^= dataAccessContext.hashCode();
        h$ *= 1000003;
        h$ ^= oneToManyRefExpression.hashCode();
        return h$;
    }

    @Override
    public ParentRecordHandle.Builder toBuilder() {
        // The returned Builder holds the current values, so build can be called at once, or after
        // any setter, without supplying the other properties again.
        return new AutoValue_ParentRecordHandle.Builder(this);
    }

    /**
     * All three properties are objects, so no bit mask is needed: null alone means a property was
     * never set.
     */
    static final class Builder extends ParentRecordHandle.Builder {
        private RecordID recordId;
        private DataAccessContext dataAccessContext;
        private String oneToManyRefExpression;
        Builder() {
        }
        /**
         * Copies the getters of a source that already passed build's checks, so a Builder made
         * this way starts complete.
         */
        private Builder(ParentRecordHandle source) {
            this.recordId = source.getRecordId();
            this.dataAccessContext = source.getDataAccessContext();
            this.oneToManyRefExpression = source.getOneToManyRefExpression();
        }
        @Override
        public ParentRecordHandle.Builder recordId(RecordID recordId) {
            if (recordId == null) {
                throw new NullPointerException("Null recordId");
            }
            this.recordId = recordId;
            return this;
        }
        @Override
        public ParentRecordHandle.Builder dataAccessContext(DataAccessContext dataAccessContext) {
            if (dataAccessContext == null) {
                throw new NullPointerException("Null dataAccessContext");
            }
            this.dataAccessContext = dataAccessContext;
            return this;
        }
        @Override
        public ParentRecordHandle.Builder oneToManyRefExpression(String oneToManyRefExpression) {
            if (oneToManyRefExpression == null) {
                throw new NullPointerException("Null oneToManyRefExpression");
            }
            this.oneToManyRefExpression = oneToManyRefExpression;
            return this;
        }
        @Override
        public ParentRecordHandle build() {
            // The test runs only at build time, so the setters can be called in any order. For
            // example, a Builder given only a recordId fails with "Missing required properties:
            // dataAccessContext oneToManyRefExpression".
            if (this.recordId == null
                    || this.dataAccessContext == null
                    || this.oneToManyRefExpression == null) {
                StringBuilder missing = new StringBuilder();
                if (this.recordId == null) {
                    missing.append(" recordId");
                }
                if (this.dataAccessContext == null) {
                    missing.append(" dataAccessContext");
                }
                if (this.oneToManyRefExpression == null) {
                    missing.append(" oneToManyRefExpression");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_ParentRecordHandle(
                    this.recordId,
                    this.dataAccessContext,
                    this.oneToManyRefExpression);
        }
    }

}
