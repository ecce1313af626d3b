/*
 * Immutable SQL Server statistics options: optional full-scan, sample and resample sub-configs, an
 * apply-on option, a no-recompute flag, an incremental option and a maxDop integer. Only
 * noRecompute and maxDop are required. The builder records them in bits 1 and 2 of set$0, and
 * build refuses to continue unless both are set, while the five reference properties may stay
 * null. The three scan-config setters have package access, so only code in this package can choose
 * a scan mode; the other setters are public. equals treats two nulls as equal, and hashCode gives
 * a null field a contribution of 0.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import javax.annotation.Nullable;

final class AutoValue_SQLServerAnalyzeConfig extends SQLServerAnalyzeConfig {

    @Nullable
    private final SQLServerAnalyzeConfig.FullScanConfig fullScanConfig;
    @Nullable
    private final SQLServerAnalyzeConfig.SampleConfig sampleConfig;
    @Nullable
    private final SQLServerAnalyzeConfig.ResampleConfig resampleConfig;
    @Nullable
    private final SQLServerAnalyzeConfig.ApplyOnOption applyOnOption;
    private final boolean noRecompute;
    @Nullable
    private final SQLServerAnalyzeConfig.ActivateOption incremental;
    /**
     * No range check is made here; any int is stored, including 0 or a negative number.
     */
    private final int maxDop;

    private AutoValue_SQLServerAnalyzeConfig(
            @Nullable SQLServerAnalyzeConfig.FullScanConfig fullScanConfig,
            @Nullable SQLServerAnalyzeConfig.SampleConfig sampleConfig,
            @Nullable SQLServerAnalyzeConfig.ResampleConfig resampleConfig,
            @Nullable SQLServerAnalyzeConfig.ApplyOnOption applyOnOption,
            boolean noRecompute,
            @Nullable SQLServerAnalyzeConfig.ActivateOption incremental,
            int maxDop) {
        this.fullScanConfig = fullScanConfig;
        this.sampleConfig = sampleConfig;
        this.resampleConfig = resampleConfig;
        this.applyOnOption = applyOnOption;
        this.noRecompute = noRecompute;
        this.incremental = incremental;
        this.maxDop = maxDop;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.FullScanConfig getFullScanConfig() {
        return fullScanConfig;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.SampleConfig getSampleConfig() {
        return sampleConfig;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.ResampleConfig getResampleConfig() {
        return resampleConfig;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.ApplyOnOption getApplyOnOption() {
        return applyOnOption;
    }

    @Override
    public boolean isNoRecompute() {
        return noRecompute;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.ActivateOption getIncremental() {
        return incremental;
    }

    @Override
    public int getMaxDop() {
        return maxDop;
    }

    @Override
    public String toString() {
        return "SQLServerAnalyzeConfig{"
                + "fullScanConfig=" + fullScanConfig + ", "
                + "sampleConfig=" + sampleConfig + ", "
                + "resampleConfig=" + resampleConfig + ", "
                + "applyOnOption=" + applyOnOption + ", "
                + "noRecompute=" + noRecompute + ", "
                + "incremental=" + incremental + ", "
                + "maxDop=" + maxDop
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SQLServerAnalyzeConfig) {
            SQLServerAnalyzeConfig that = (SQLServerAnalyzeConfig) o;
            // Each nullable field is compared null-safely: a null on this side matches only a null
            // on the other side. The boolean and int fields are compared with ==.
            return ((this.fullScanConfig == null) ? (that.getFullScanConfig() == null) : this.fullScanConfig.equals(that.getFullScanConfig()))
                    && ((this.sampleConfig == null) ? (that.getSampleConfig() == null) : this.sampleConfig.equals(that.getSampleConfig()))
                    && ((this.resampleConfig == null) ? (that.getResampleConfig() == null) : this.resampleConfig.equals(that.getResampleConfig()))
                    && ((this.applyOnOption == null) ? (that.getApplyOnOption() == null) : this.applyOnOption.equals(that.getApplyOnOption()))
                    && (this.noRecompute == that.isNoRecompute())
                    && ((this.incremental == null) ? (that.getIncremental() == null) : this.incremental.equals(that.getIncremental()))
                    && (this.maxDop == that.getMaxDop());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // A null field XORs in 0. maxDop is XORed in as its raw int value, so, for example, maxDop
        // 4 changes only the low bits of the final step.
        h$ ^= (fullScanConfig == null) ? 0 : this.fullScanConfig.hashCode();
        h$ *= 1000003;
        h$ ^= (sampleConfig == null) ? 0 : this.sampleConfig.hashCode();
        h$ *= 1000003;
        h$ ^= (resampleConfig == null) ? 0 : this.resampleConfig.hashCode();
        h$ *= 1000003;
        h$ ^= (applyOnOption == null) ? 0 : this.applyOnOption.hashCode();
        h$ *= 1000003;
        h$ ^= noRecompute ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (incremental == null) ? 0 : this.incremental.hashCode();
        h$ *= 1000003;
        h$ ^= maxDop;
        return h$;
    }

    static final class Builder extends SQLServerAnalyzeConfig.Builder {
        private SQLServerAnalyzeConfig.FullScanConfig fullScanConfig;
        private SQLServerAnalyzeConfig.SampleConfig sampleConfig;
        private SQLServerAnalyzeConfig.ResampleConfig resampleConfig;
        private SQLServerAnalyzeConfig.ApplyOnOption applyOnOption;
        private boolean noRecompute;
        private SQLServerAnalyzeConfig.ActivateOption incremental;
        private int maxDop;
        /**
         * Bitmask of the required primitive setters called: 1 for noRecompute, 2 for maxDop.
         */
        private byte set$0;

        @Override
        SQLServerAnalyzeConfig.Builder fullScanConfig(SQLServerAnalyzeConfig.FullScanConfig fullScanConfig) {
            this.fullScanConfig = fullScanConfig;
            return this;
        }

        @Override
        SQLServerAnalyzeConfig.Builder sampleConfig(SQLServerAnalyzeConfig.SampleConfig sampleConfig) {
            this.sampleConfig = sampleConfig;
            return this;
        }

        @Override
        SQLServerAnalyzeConfig.Builder resampleConfig(SQLServerAnalyzeConfig.ResampleConfig resampleConfig) {
            this.resampleConfig = resampleConfig;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.Builder applyOnOption(SQLServerAnalyzeConfig.ApplyOnOption applyOnOption) {
            this.applyOnOption = applyOnOption;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.Builder noRecompute(boolean noRecompute) {
            this.noRecompute = noRecompute;
            set$0 |= (byte)1;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.Builder incremental(SQLServerAnalyzeConfig.ActivateOption incremental) {
            this.incremental = incremental;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.Builder maxDop(int maxDop) {
            this.maxDop = maxDop;
            set$0 |= (byte)2;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig build() {
            // For example, if only maxDop was called, set$0 is 2, so bit 1 is clear and the
            // message is "Missing required properties: noRecompute".
            if (set$0 != 3) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" noRecompute");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" maxDop");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_SQLServerAnalyzeConfig(
                    this.fullScanConfig,
                    this.sampleConfig,
                    this.resampleConfig,
                    this.applyOnOption,
                    this.noRecompute,
                    this.incremental,
                    this.maxDop);
        }
    }

}
