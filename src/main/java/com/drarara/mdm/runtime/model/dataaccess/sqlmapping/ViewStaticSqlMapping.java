/*
 * Holds a fixed SQL mapping for a view: a FROM clause, an optional WHERE clause, and one SQL
 * mapping per view attribute. Each attribute mapping gives an SQL expression and may give a table
 * column. Instances are immutable, so withWhereClause produces a changed copy through toBuilder.
 * Lookups check for presence first and fail with IllegalStateException instead of returning null.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.Map;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ViewStaticSqlMapping implements ViewSqlMapping {

	public abstract FromClause getFromClause();

	public abstract @Nullable String getWhereClause();

	public abstract ImmutableMap<String, AttributeSqlMapping> getAttributeMappings();

	public boolean hasAttributeMapping(String viewAttributeName) {
		return getAttributeMappings().containsKey(viewAttributeName);
	}

	public AttributeSqlMapping getAttributeMapping(String viewAttributeName) {
		// An unmapped attribute throws IllegalStateException whose message includes the attribute
		// name.
		checkState(hasAttributeMapping(viewAttributeName), "attribute %s does not have a sql mapping", viewAttributeName);
		return getAttributeMappings().get(viewAttributeName);
	}

	public String getSqlExpression(String viewAttributeName) {
		checkNotNull(viewAttributeName);
		return getAttributeMapping(viewAttributeName).getSqlExpression();
	}

	public static Builder builder() {
		return new AutoValue_ViewStaticSqlMapping.Builder();
	}

	public abstract Builder toBuilder();

	/**
	 * Builds a new instance that keeps the FROM clause and the attribute mappings. The current
	 * instance is left unchanged, and passing null clears the WHERE clause in the copy.
	 */
	public ViewStaticSqlMapping withWhereClause(@Nullable String whereClause) {
		return this.toBuilder()
			.whereClause(whereClause)
			.build();
	}

	public String getTableColumn(String viewAttributeName) {
		checkNotNull(viewAttributeName);
		// hasTableColumn also returns false when there is no mapping at all, so an unmapped
		// attribute fails here with the table-column message.
		checkState(hasTableColumn(viewAttributeName), "attribute %s does not have table column", viewAttributeName);
		// The check above guarantees the Optional is present.
		return this.getAttributeMapping(viewAttributeName).getTableColumn().get();
	}

	/**
	 * Returns false both when the attribute has no mapping and when its mapping has no column.
	 * getAttributeMapping is only reached after the mapping is known to exist, so this method does
	 * not throw.
	 */
	public boolean hasTableColumn(String viewAttributeName) {
		if (this.hasAttributeMapping(viewAttributeName)) {
			if (this.getAttributeMapping(viewAttributeName).getTableColumn().isPresent()) {
				return true;
			}
		}
		return false;
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder fromClause(FromClause fromClause);

		/**
		 * The generated builder copies the given map into the ImmutableMap property.
		 */
		public abstract Builder attributeMappings(Map<String, AttributeSqlMapping> attributeMappings);

		public abstract Builder whereClause(@Nullable String whereClause);

		public abstract ViewStaticSqlMapping build();
	}

	/**
	 * Works only for a single-table FROM clause; any other clause throws IllegalStateException.
	 */
	public String getTableName() {
		checkState(getFromClause().isSingleTable());
		return getFromClause().getTableOrSubSelect().getTableName();
	}
}
