/*
 * Value type pairing an SQL string with Spring named parameters. Callers build it through create
 * or builder(), and both paths end in the Builder's null and completeness checks.
 */
package com.drarara.mdm.dashboard.runtime.data;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import javax.annotation.Nonnull;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class SqlQuery {

	@Nonnull
	public abstract String getSql();

	public abstract MapSqlParameterSource getParams();


	/**
	 * Shortcut for the builder chain. A null sql or params throws NullPointerException from the
	 * setter before build() runs.
	 */
	public static SqlQuery create(@Nonnull String newSql, MapSqlParameterSource newParams){
		return builder()
				.sql(newSql)
				.params(newParams)
				.build();
	}

	public static Builder builder() {
		// Returns the concrete builder, whose build() yields an immutable AutoValue_SqlQuery.
		return new AutoValue_SqlQuery.Builder();
	}


	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder sql(@Nonnull String sql);

		public abstract Builder params(MapSqlParameterSource params);

		public abstract SqlQuery build();
	}
}
