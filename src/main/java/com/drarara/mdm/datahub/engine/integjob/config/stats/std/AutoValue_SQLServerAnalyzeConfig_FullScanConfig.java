/*
 * Immutable holder for the full-scan option of SQL Server statistics; it carries only a nullable
 * persistSamplePercent setting. Its builder has no required properties, so build always succeeds.
 * If nothing was set, the setting is simply null. equals matches any FullScanConfig whose setting
 * is equal or also null, and hashCode counts a null setting as 0.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import javax.annotation.Nullable;

final class AutoValue_SQLServerAnalyzeConfig_FullScanConfig extends SQLServerAnalyzeConfig.FullScanConfig {

    @Nullable
    private final SQLServerAnalyzeConfig.ActivateOption persistSamplePercent;

    private AutoValue_SQLServerAnalyzeConfig_FullScanConfig(
            @Nullable SQLServerAnalyzeConfig.ActivateOption persistSamplePercent) {
        this.persistSamplePercent = persistSamplePercent;
    }

    @Nullable
    @Override
    public SQLServerAnalyzeConfig.ActivateOption getPersistSamplePercent() {
        return persistSamplePercent;
    }

    @Override
    public String toString() {
        return "FullScanConfig{"
                + "persistSamplePercent=" + persistSamplePercent
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SQLServerAnalyzeConfig.FullScanConfig) {
            SQLServerAnalyzeConfig.FullScanConfig that = (SQLServerAnalyzeConfig.FullScanConfig) o;
            return ((this.persistSamplePercent == null) ? (that.getPersistSamplePercent() == null) : this.persistSamplePercent.equals(that.getPersistSamplePercent()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // For example, a null setting gives 1 * 1000003 ^ 0 = 1000003 as the whole hash.
        h$ ^= (persistSamplePercent == null) ? 0 : this.persistSamplePercent.hashCode();
        return h$;
    }

    static final class Builder extends SQLServerAnalyzeConfig.FullScanConfig.Builder {
        private SQLServerAnalyzeConfig.ActivateOption persistSamplePercent;

        @Override
        public SQLServerAnalyzeConfig.FullScanConfig.Builder persistSamplePercent(SQLServerAnalyzeConfig.ActivateOption persistSamplePercent) {
            this.persistSamplePercent = persistSamplePercent;
            return this;
        }

        @Override
        public SQLServerAnalyzeConfig.FullScanConfig build() {
            return new AutoValue_SQLServerAnalyzeConfig_FullScanConfig(
                    this.persistSamplePercent);
        }
    }

}
