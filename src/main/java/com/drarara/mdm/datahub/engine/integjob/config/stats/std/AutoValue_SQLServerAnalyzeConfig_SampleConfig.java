/*
 * Immutable sampled-scan option for SQL Server statistics: a sample-size number, its unit and an
 * optional persistSamplePercent setting. The builder requires number, tracked by bit 1 of set$0
 * because it is a primitive, and a non-null unit. The unit setter rejects null at once, and build
 * reports whichever required value is missing. equals accepts any SampleConfig through its
 * accessors and compares the nullable setting null-safely, and hashCode counts a null setting as
 * 0.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import javax.annotation.Nullable;

final class AutoValue_SQLServerAnalyzeConfig_SampleConfig extends SQLServerAnalyzeConfig.SampleConfig {

    @Nullable
    private final SQLServerAnalyzeConfig.ActivateOption persistSamplePercent;
    /**
     * Any int is accepted, including 0 or a negative number. Nothing here checks it against the
     * unit.
     */
    private final int number;
    private final SQLServerAnalyzeConfig.Unit unit;

    private AutoValue_SQLServerAnalyzeConfig_SampleConfig(
            @Nullable SQLServerAnalyzeConfig.ActivateOption persistSamplePercent,
            int number,
            SQLServerAnalyzeConfig.Unit unit) {
        this.persistSamplePercent = persistSamplePercent;
        this.number = number;
        this.unit = unit;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.ActivateOption getPersistSamplePercent() {
        return persistSamplePercent;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public SQLServerAnalyzeConfig.Unit getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "SampleConfig{"
                + "persistSamplePercent=" + persistSamplePercent + ", "
                + "number=" + number + ", "
                + "unit=" + unit
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SQLServerAnalyzeConfig.SampleConfig) {
            SQLServerAnalyzeConfig.SampleConfig that = (SQLServerAnalyzeConfig.SampleConfig) o;
            return ((this.persistSamplePercent == null) ? (that.getPersistSamplePercent() == null) : this.persistSamplePercent.equals(that.getPersistSamplePercent()))
                    && (this.number == that.getNumber())
                    && (this.unit.equals(that.getUnit()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // The setting is mixed in first, then number as its raw int, then unit's hash. Each step
        // is preceded by a multiply by 1000003.
        h$ ^= (persistSamplePercent == null) ? 0 : this.persistSamplePercent.hashCode();
        h$ *= 1000003;
        h$ ^= number;
        h$ *= 1000003;
        h$ ^= unit.hashCode();
        return h$;
    }

    static final class Builder extends SQLServerAnalyzeConfig.SampleConfig.Builder {
        private SQLServerAnalyzeConfig.ActivateOption persistSamplePercent;
        private int number;
        private SQLServerAnalyzeConfig.Unit unit;
        /**
         * Bit 1 records that number has been called, since an int of 0 cannot signal "unset".
         */
        private byte set$0;

        @Override
        public SQLServerAnalyzeConfig.SampleConfig.Builder persistSamplePercent(SQLServerAnalyzeConfig.ActivateOption persistSamplePercent) {
            this.persistSamplePercent = persistSamplePercent;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.SampleConfig.Builder number(int number) {
            this.number = number;
            set$0 |= (byte)1;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.SampleConfig.Builder unit(SQLServerAnalyzeConfig.Unit unit) {
            if (unit == null) {
                throw new NullPointerException("Null unit");
            }
            this.unit = unit;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.SampleConfig build() {
            // For example, setting only unit leaves set$0 at 0, so the message is "Missing
            // required properties: number". Setting neither gives " number unit".
            if (set$0 != 1
                    || unit == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" number");
                }
                if (unit == null) {
                    missing.append(" unit");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_SQLServerAnalyzeConfig_SampleConfig(
                    this.persistSamplePercent,
                    this.number,
                    this.unit);
        }
    }

}
