/*
 * Immutable value holding PostgreSQL analyze options: a vacuum flag, nested vacuum settings and a
 * list of column names. Instances come only from the nested Builder, whose build checks that all
 * three properties were supplied before calling the private constructor. The builder tracks the
 * primitive flag with a bit in set$0, because a boolean cannot show "unset" by being null; the two
 * object properties are tracked by null checks. equals, hashCode and toString cover all three
 * fields, and equals accepts any PostgreSqlAnalyzeConfig, reading the other side through its
 * accessors.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import com.google.common.collect.ImmutableList;

final class AutoValue_PostgreSqlAnalyzeConfig extends PostgreSqlAnalyzeConfig {

    private final boolean useVacuum;
    private final PostgreSqlAnalyzeConfig.VacuumConfig vacuumConfig;
    private final ImmutableList<String> columns;

    private AutoValue_PostgreSqlAnalyzeConfig(
            boolean useVacuum,
            PostgreSqlAnalyzeConfig.VacuumConfig vacuumConfig,
            ImmutableList<String> columns) {
        this.useVacuum = useVacuum;
        this.vacuumConfig = vacuumConfig;
        this.columns = columns;
    }

    @Override
    public boolean useVacuum() {
        return useVacuum;
    }

    @Override
    public PostgreSqlAnalyzeConfig.VacuumConfig vacuumConfig() {
        return vacuumConfig;
    }

    @Override
    public ImmutableList<String> columns() {
        return columns;
    }

    @Override
    public String toString() {
        return "PostgreSqlAnalyzeConfig{"
                + "useVacuum=" + useVacuum + ", "
                + "vacuumConfig=" + vacuumConfig + ", "
                + "columns=" + columns
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any PostgreSqlAnalyzeConfig qualifies, not just this class. vacuumConfig and columns are
        // dereferenced without null checks because build never lets either be null.
        if (o instanceof PostgreSqlAnalyzeConfig) {
            PostgreSqlAnalyzeConfig that = (PostgreSqlAnalyzeConfig) o;
            return (this.useVacuum == that.useVacuum())
                    && (this.vacuumConfig.equals(that.vacuumConfig()))
                    && (this.columns.equals(that.columns()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Start at 1, then for each field in declaration order multiply by 1000003 and XOR in the
        // field's hash. Booleans contribute 1231 for true and 1237 for false, the same values as
        // Boolean.hashCode. For example, useVacuum true gives (1 * 1000003) ^ 1231 before
        // vacuumConfig is mixed in.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= useVacuum ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= vacuumConfig.hashCode();
        h$ *= 1000003;
        h$ ^= columns.hashCode();
        return h$;
    }

    static final class Builder extends PostgreSqlAnalyzeConfig.Builder {
        private boolean useVacuum;
        private PostgreSqlAnalyzeConfig.VacuumConfig vacuumConfig;
        private ImmutableList<String> columns;
        /**
         * Bit 1 is set once useVacuum has been called, so build can tell an explicit false from a
         * value that was never supplied.
         */
        private byte set$0;

        @Override
        public PostgreSqlAnalyzeConfig.Builder useVacuum(boolean useVacuum) {
            this.useVacuum = useVacuum;
            set$0 |= (byte)1;
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig.Builder vacuumConfig(PostgreSqlAnalyzeConfig.VacuumConfig vacuumConfig) {
            // A null vacuumConfig is rejected here at once, not later at build.
            if (vacuumConfig == null) {
                throw new NullPointerException("Null vacuumConfig");
            }
            this.vacuumConfig = vacuumConfig;
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig.Builder columns(Iterable<String> columns) {
            // ImmutableList.copyOf snapshots the elements, so later changes to the caller's
            // collection do not reach the built value. It throws on null elements, and calling
            // either columns overload again replaces the earlier list.
            this.columns = ImmutableList.copyOf(columns);
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig.Builder columns(String... columns) {
            this.columns = ImmutableList.copyOf(columns);
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig build() {
            // Build collects every missing name before throwing. For example, setting only columns
            // yields "Missing required properties: useVacuum vacuumConfig".
            if (set$0 != 1
                    || vacuumConfig == null
                    || columns == null) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" useVacuum");
                }
                if (vacuumConfig == null) {
                    missing.append(" vacuumConfig");
                }
                if (columns == null) {
                    missing.append(" columns");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_PostgreSqlAnalyzeConfig(
                    this.useVacuum,
                    this.vacuumConfig,
                    this.columns);
        }
    }

}
