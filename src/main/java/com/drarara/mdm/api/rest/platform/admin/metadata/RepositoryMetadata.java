/*
 * Immutable JSON view of a repository: identity, type and version, install or upgrade status,
 * creation and last-upgrade audit data, and the database name, schema, type and availability.
 * Instances come only from builder(), and there is no toBuilder, so any change means building a
 * new instance. Null fields are left out of the JSON.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.setup.RepositoryType;

import java.util.Date;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@JsonInclude(JsonInclude.Include.NON_NULL)
@AutoValue
public abstract class RepositoryMetadata {
	public enum Status {
		READY, ERROR_INSTALLING, ERROR_UPGRADING, INSTALLING, UPGRADING, NEEDS_UPGRADE
	}

	/**
	 * The accessors are package-private but annotated, so Jackson still writes them under these
	 * names.
	 */
	@JsonProperty("id")
	abstract String id();

	@JsonProperty("name")
	abstract @Nullable String name();

	@JsonProperty("type")
	abstract @Nullable RepositoryType type();

	@JsonProperty("version")
	abstract @Nullable String version();

	@JsonProperty("status")
	abstract @Nullable Status status();

	@JsonProperty("createUser")
	abstract @Nullable String createUser();

	/**
	 * Held as java.util.Date, so the JSON form of both dates depends on the mapper's date
	 * settings.
	 */
	@JsonProperty("createDate")
	abstract @Nullable Date createDate();

	@JsonProperty("lastUpgradeUser")
	abstract @Nullable String lastUpgradeUser();

	@JsonProperty("lastUpgradeDate")
	abstract @Nullable Date lastUpgradeDate();

	@JsonProperty("dbName")
	abstract @Nullable String dbName();

	@JsonProperty("dbSchema")
	abstract @Nullable String dbSchema();

	@JsonProperty("dbType")
	abstract @Nullable String dbType();

	/**
	 * Non-null like id, so both must be set on the Builder; every other property may stay null.
	 */
	@JsonProperty("dbStatus")
	abstract DbStatus dbStatus();

	public static Builder builder() {
		return new AutoValue_RepositoryMetadata.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder id(String id);

		public abstract Builder name(@Nullable String name);

		public abstract Builder type(@Nullable RepositoryType type);

		public abstract Builder version(@Nullable String version);

		public abstract Builder status(@Nullable Status status);

		public abstract Builder createUser(@Nullable String createUser);

		public abstract Builder createDate(@Nullable Date createDate);

		public abstract Builder lastUpgradeUser(@Nullable String lastUpgradeUser);

		public abstract Builder lastUpgradeDate(@Nullable Date lastUpgradeDate);

		public abstract Builder dbName(@Nullable String dbName);

		public abstract Builder dbSchema(@Nullable String dbSchema);

		public abstract Builder dbType(@Nullable String dbType);

		public abstract Builder dbStatus(DbStatus dbStatus);

		public abstract RepositoryMetadata build();
	}
}
