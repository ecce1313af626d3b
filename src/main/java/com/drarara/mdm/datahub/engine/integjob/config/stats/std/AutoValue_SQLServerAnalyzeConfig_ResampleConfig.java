/*
 * Marker value for the resample option of SQL Server statistics. It carries no fields, so every
 * ResampleConfig compares equal and the hash is always 1.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

final class AutoValue_SQLServerAnalyzeConfig_ResampleConfig extends SQLServerAnalyzeConfig.ResampleConfig {

    private AutoValue_SQLServerAnalyzeConfig_ResampleConfig() {
    }

    @Override
    public String toString() {
        return "ResampleConfig{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SQLServerAnalyzeConfig.ResampleConfig) {
            // With no fields to compare, any ResampleConfig counts as equal, whatever its concrete
            // class.
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        return h$;
    }

    static final class Builder extends SQLServerAnalyzeConfig.ResampleConfig.Builder {
        @Override
        public SQLServerAnalyzeConfig.ResampleConfig build() {
            return new AutoValue_SQLServerAnalyzeConfig_ResampleConfig(
            );
        }
    }

}
