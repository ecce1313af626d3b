/*
 * Describes a SQL Server UPDATE STATISTICS command and renders it for a table. The builder's
 * public setters for fullscan, sample and resample each clear the other two, so a config built
 * through them, or read from JSON, carries at most one scan mode. The apply-on option,
 * NORECOMPUTE, INCREMENTAL and MAXDOP are then appended as a comma-separated WITH list. Null
 * options and a maxDop of -1 are left out. Nested AutoValue types hold the per-mode settings and
 * are read from JSON through their own builders.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@JsonDeserialize(builder = SQLServerAnalyzeConfig.Builder.class)
@AutoValue
public abstract class SQLServerAnalyzeConfig implements AnalyzeStatsConfigDescriptor {

	/**
	 * Printed after the sample number, as in "SAMPLE 10 PERCENT".
	 */
	public enum Unit {
		PERCENT, ROWS;
	}

	/**
	 * Printed by name into the WITH list; for example COLUMNS after a fullscan gives ", COLUMNS".
	 */
	public enum ApplyOnOption {
		ALL, COLUMNS, INDEX
	}

	/**
	 * Printed by name as the value of PERSIST_SAMPLE_PERCENT or INCREMENTAL.
	 */
	public enum ActivateOption {
		ON,
		OFF
	}

	@AutoValue.Builder
	public abstract static class Builder {

		/**
		 * These raw setters are package-private; callers and Jackson use the with methods below,
		 * which keep the scan modes exclusive.
		 */
		abstract Builder fullScanConfig(FullScanConfig fullScanConfig);

		abstract Builder sampleConfig(SampleConfig fullScanConfig);

		abstract Builder resampleConfig(ResampleConfig fullScanConfig);

		/**
		 * Each with call overwrites any scan mode set by an earlier one.
		 */
		@JsonProperty("sampleConfig")
		public Builder withSampleConfig(SampleConfig config) {
			return sampleConfig(config).fullScanConfig(null).resampleConfig(null);
		}

		@JsonProperty("fullScanConfig")
		public Builder withFullScanConfig(FullScanConfig config) {
			return sampleConfig(null).fullScanConfig(config).resampleConfig(null);
		}

		@JsonProperty("resampleConfig")
		public Builder withResampleConfig(ResampleConfig config) {
			return sampleConfig(null).fullScanConfig(null).resampleConfig(config);
		}

		@JsonProperty("applyOnOption")
		public abstract Builder applyOnOption(SQLServerAnalyzeConfig.ApplyOnOption applyOnOption);

		@JsonProperty("noRecompute")
		public abstract Builder noRecompute(boolean noRecompute);

		@JsonProperty("incremental")
		public abstract Builder incremental(ActivateOption incremental);

		
		public abstract SQLServerAnalyzeConfig build();

		@JsonProperty("maxDop")
		public abstract Builder maxDop(int maxDop);
		
		/**
		 * A maxDop of -1 keeps MAXDOP out of the statement, and nullable properties start null, so
		 * a default config renders as just "UPDATE STATISTICS t".
		 */
		@JsonCreator
		static Builder builder() {
			return new AutoValue_SQLServerAnalyzeConfig.Builder()
					.noRecompute(false)
					.maxDop(-1);	// -1 parameter is not set
		}

	}

	@Nullable
	public abstract FullScanConfig getFullScanConfig();

	@Nullable
	public abstract SampleConfig getSampleConfig();

	@Nullable
	public abstract ResampleConfig getResampleConfig();

	@Nullable
	public abstract ApplyOnOption getApplyOnOption();

	public abstract boolean isNoRecompute();

	@Nullable
	public abstract ActivateOption getIncremental();

	public abstract int getMaxDop();
	
	public static Builder builder() {
		return Builder.builder();
	}

	/**
	 * The with flag records whether a WITH clause is already open, so the first later option opens
	 * it and each following option is prefixed with a comma. Example: sample 10 PERCENT with
	 * persist ON, noRecompute and maxDop 4 on table t give "UPDATE STATISTICS t WITH SAMPLE 10
	 * PERCENT, PERSIST_SAMPLE_PERCENT = ON, NORECOMPUTE, MAXDOP = 4".
	 */
	@Override
	public String buildAnalyzeStatement(String tableName) {
		String sql = "UPDATE STATISTICS " + tableName;

		boolean with = false;
		if (getFullScanConfig() != null) {
			with = true;
			sql += " WITH FULLSCAN";
			if (getFullScanConfig().getPersistSamplePercent() != null) {
				sql += ", PERSIST_SAMPLE_PERCENT = " +getFullScanConfig().getPersistSamplePercent().name();
			}
			
		}
		if (getSampleConfig() != null) {

			with = true;
			// The unit is not nullable, so a built SampleConfig always supplies one here.
			sql += " WITH SAMPLE " + getSampleConfig().getNumber() + " " + getSampleConfig().getUnit().name();
			if (getSampleConfig().getPersistSamplePercent() != null) {
				sql += ", PERSIST_SAMPLE_PERCENT = ";
				sql += getSampleConfig().getPersistSamplePercent().name();
			}
		}
		if (getResampleConfig() != null) {
			with = true;
			sql += " WITH RESAMPLE";
		}
		if (getApplyOnOption() != null) {
			if (!with) {
				sql += " WITH ";
				with = true;
			} else {
				sql += ", ";
			}
			sql += getApplyOnOption().name();
		}
		if (isNoRecompute()) {
			if (!with) {
				sql += " WITH ";
				with = true;
			} else {
				sql += ", ";
			}
			sql += "NORECOMPUTE";
		}
		if (getIncremental() != null) {
			if (!with) {
				sql += " WITH ";
				with = true;
			} else {
				sql += ", ";
			}
			sql += "INCREMENTAL = " + getIncremental().name();
		}
		// Zero passes this test and prints "MAXDOP = 0"; only negative values are skipped.
		if (getMaxDop() > -1) {
			if (!with) {
				sql += " WITH ";
				with = true;
			} else {
				sql += ", ";
			}
			sql += "MAXDOP = " + getMaxDop();
		}
		return sql;
	}

	@JsonDeserialize(builder = FullScanConfig.Builder.class)
	@AutoValue
	public static abstract class FullScanConfig {

		/**
		 * A null value leaves PERSIST_SAMPLE_PERCENT out of the fullscan clause.
		 */
		@Nullable
		public abstract ActivateOption getPersistSamplePercent();

		public static Builder builder() {
			return Builder.builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("persistSamplePercent")
			public abstract Builder persistSamplePercent(ActivateOption activate);

			public abstract FullScanConfig build();

			@JsonCreator
			static Builder builder() {
				return new AutoValue_SQLServerAnalyzeConfig_FullScanConfig.Builder();
			}
		}
	}

	@JsonDeserialize(builder = SampleConfig.Builder.class)
	@AutoValue
	public static abstract class SampleConfig {

		@Nullable
		public abstract ActivateOption getPersistSamplePercent();

		public abstract int getNumber();

		public abstract Unit getUnit();

		public static Builder builder() {
			return Builder.builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			@JsonProperty("persistSamplePercent")
			public abstract Builder persistSamplePercent(ActivateOption activate);

			@JsonProperty("number")
			public abstract Builder number(int number);

			@JsonProperty("unit")
			public abstract Builder unit(Unit unit);

			public abstract SampleConfig build();

			@JsonCreator
			static Builder builder() {
				return new AutoValue_SQLServerAnalyzeConfig_SampleConfig.Builder();
			}

		}
	}

	/**
	 * Holds no settings; its presence alone selects WITH RESAMPLE.
	 */
	@JsonDeserialize(builder = ResampleConfig.Builder.class)
	@AutoValue
	public static abstract class ResampleConfig {

		public static Builder builder() {
			return Builder.builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {

			public abstract ResampleConfig build();

			@JsonCreator
			static Builder builder() {
				return new AutoValue_SQLServerAnalyzeConfig_ResampleConfig.Builder();
			}

		}
	}
}
