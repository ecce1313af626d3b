/*
 * Describes a PostgreSQL statistics command and renders it as SQL for a table: either a plain
 * ANALYZE, or a VACUUM with optional FULL, FREEZE and ANALYZE flags, optionally limited to a
 * column list. Instances are immutable AutoValue objects made through Builder, which Jackson also
 * uses to read JSON, so any JSON field left out keeps the builder's default. STANDARD_ANALYZE is
 * the preset for a plain ANALYZE.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

@JsonDeserialize(builder = PostgreSqlAnalyzeConfig.Builder.class)
@AutoValue
public abstract class PostgreSqlAnalyzeConfig implements AnalyzeStatsConfigDescriptor {

	/**
	 * The builder defaults already supply no columns and a default VacuumConfig, so this renders
	 * as "ANALYZE t".
	 */
	public static final PostgreSqlAnalyzeConfig STANDARD_ANALYZE = builder().useVacuum(false).build();

	public abstract boolean useVacuum();

	public abstract VacuumConfig vacuumConfig();

	public abstract ImmutableList<String> columns();

	public static Builder builder() {
		return Builder.builder();
	}

	/**
	 * With useVacuum false the vacuum flags are ignored. Example: full=true, freeze=false,
	 * analyze=true and columns [a, b] on table t give "VACUUM FULL ANALYZE t (a, b)".
	 */
	@Override
	public String buildAnalyzeStatement(String tableName) {
		if (!useVacuum()) {
			return "ANALYZE " + tableName + columnListSuffix();
		}
		return "VACUUM" + (vacuumConfig().full() ? " FULL" : "") + (vacuumConfig().freeze() ? " FREEZE" : "")
				+ (vacuumConfig().analyze() ? " ANALYZE" : "") + " " + tableName + columnListSuffix();
	}

	/**
	 * An empty column list adds no parentheses, so the command covers the whole table.
	 */
	private String columnListSuffix() {
		if (columns().isEmpty()) {
			return "";
		}
		return " (" + Joiner.on(", ").join(columns()) + ")";
	}

	@AutoValue.Builder
	public static abstract class Builder {

		@JsonProperty("useVacuum")
		public abstract Builder useVacuum(boolean useVacuum);

		@JsonProperty("vacuumConfig")
		public abstract Builder vacuumConfig(VacuumConfig vacuumConfig);

		@JsonProperty("columns")
		public abstract Builder columns(Iterable<String> columns);

		public abstract Builder columns(String... columns);

		public abstract PostgreSqlAnalyzeConfig build();

		/**
		 * Jackson starts deserialization here, so missing JSON fields keep these defaults: no
		 * vacuum, default vacuum flags, no columns.
		 */
		@JsonCreator
		static Builder builder() {
			return new AutoValue_PostgreSqlAnalyzeConfig.Builder().useVacuum(false)
					.vacuumConfig(VacuumConfig.builder().build()).columns(ImmutableList.of());
		}
	}

	@JsonDeserialize(builder = VacuumConfig.Builder.class)
	@AutoValue
	public static abstract class VacuumConfig {

		public abstract boolean analyze();

		public abstract boolean full();

		public abstract boolean freeze();

		public static Builder builder() {
			return Builder.builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("analyze")
			public abstract Builder analyze(boolean analyze);

			@JsonProperty("full")
			public abstract Builder full(boolean full);

			@JsonProperty("freeze")
			public abstract Builder freeze(boolean freeze);

			public abstract VacuumConfig build();

			/**
			 * Analyze on and full and freeze off, so an unconfigured vacuum renders as "VACUUM
			 * ANALYZE t".
			 */
			@JsonCreator
			static Builder builder() {
				return new AutoValue_PostgreSqlAnalyzeConfig_VacuumConfig.Builder().analyze(true).full(false)
						.freeze(false);
			}
		}

	}

}
