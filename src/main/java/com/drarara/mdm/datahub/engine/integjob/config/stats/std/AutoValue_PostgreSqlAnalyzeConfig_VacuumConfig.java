/*
 * Immutable trio of PostgreSQL vacuum flags: analyze, full and freeze. Each builder setter records
 * its flag in its own bit of set$0 (1, 2 and 4), and build requires all three bits, that is the
 * value 7, before calling the private constructor. A flag therefore never defaults to false
 * silently. equals compares against any VacuumConfig through its accessors, and hashCode folds the
 * three booleans in declaration order.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

final class AutoValue_PostgreSqlAnalyzeConfig_VacuumConfig extends PostgreSqlAnalyzeConfig.VacuumConfig {

    private final boolean analyze;
    private final boolean full;
    private final boolean freeze;

    private AutoValue_PostgreSqlAnalyzeConfig_VacuumConfig(
            boolean analyze,
            boolean full,
            boolean freeze) {
        this.analyze = analyze;
        this.full = full;
        this.freeze = freeze;
    }

    @Override
    public boolean analyze() {
        return analyze;
    }

    @Override
    public boolean full() {
        return full;
    }

    @Override
    public boolean freeze() {
        return freeze;
    }

    @Override
    public String toString() {
        return "VacuumConfig{"
                + "analyze=" + analyze + ", "
                + "full=" + full + ", "
                + "freeze=" + freeze
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PostgreSqlAnalyzeConfig.VacuumConfig) {
            PostgreSqlAnalyzeConfig.VacuumConfig that = (PostgreSqlAnalyzeConfig.VacuumConfig) o;
            return (this.analyze == that.analyze())
                    && (this.full == that.full())
                    && (this.freeze == that.freeze());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as the outer config: multiply by 1000003, then XOR 1231 for true or 1237 for
        // false. For example, with all three flags false, each step XORs in 1237.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= analyze ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= full ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= freeze ? 1231 : 1237;
        return h$;
    }

    static final class Builder extends PostgreSqlAnalyzeConfig.VacuumConfig.Builder {
        private boolean analyze;
        private boolean full;
        private boolean freeze;
        /**
         * Bitmask of the setters that have been called: 1 for analyze, 2 for full, 4 for freeze.
         */
        private byte set$0;

        @Override
        public PostgreSqlAnalyzeConfig.VacuumConfig.Builder analyze(boolean analyze) {
            this.analyze = analyze;
            set$0 |= (byte)1;
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig.VacuumConfig.Builder full(boolean full) {
            this.full = full;
            set$0 |= (byte)2;
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig.VacuumConfig.Builder freeze(boolean freeze) {
            this.freeze = freeze;
            set$0 |= (byte)4;
            return this;
        }

        @Override
        public PostgreSqlAnalyzeConfig.VacuumConfig build() {
            // For example, calling only analyze and freeze leaves set$0 at 1 | 4 = 5. The third
            // check then fails, and the message is "Missing required properties: full".
            if (set$0 != 7) {
                StringBuilder missing = new StringBuilder();
                if ((set$0 & 1) == 0) {
                    missing.append(" analyze");
                }
                if ((set$0 & 2) == 0) {
                    missing.append(" full");
                }
                if ((set$0 & 4) == 0) {
                    missing.append(" freeze");
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_PostgreSqlAnalyzeConfig_VacuumConfig(
                    this.analyze,
                    this.full,
                    this.freeze);
        }
    }

}
