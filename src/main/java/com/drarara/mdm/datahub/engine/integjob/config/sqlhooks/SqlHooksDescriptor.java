/*
 * Models the SQL hooks configuration read from JSON: global pre-job and post-job task lists, plus
 * a map from string key to EntitySqlHooks. The Jackson creators replace missing or null parts with
 * empty values and copy lists and the map into Guava immutable collections. As a result,
 * collection getters never return null and the objects cannot change after construction. Equality
 * and hashing compare content at every level.
 */
package com.drarara.mdm.datahub.engine.integjob.config.sqlhooks;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain Java object to model Sql Hooks descriptor.
 */
public class SqlHooksDescriptor {

	public static class GlobalSqlHooks {
		public static final GlobalSqlHooks NO_HOOKS = new GlobalSqlHooks(NO_SQL_TASKS, NO_SQL_TASKS);

		private final ImmutableList<SqlTaskDefinition> preJob;
		private final ImmutableList<SqlTaskDefinition> postJob;

		@JsonCreator
		public GlobalSqlHooks(@JsonProperty("preJob") List<SqlTaskDefinition> preJob,
				@JsonProperty("postJob") List<SqlTaskDefinition> postJob) {
			// An absent preJob or postJob becomes an empty list, while a null element such as
			// "preJob":[null] makes the copy throw NullPointerException.
			this.preJob = copyList(preJob);
			this.postJob = copyList(postJob);
		}

		public ImmutableList<SqlTaskDefinition> getPreJob() {
			return preJob;
		}

		public ImmutableList<SqlTaskDefinition> getPostJob() {
			return postJob;
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(preJob, postJob);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Comparing classes means an instance of a subclass is never equal to a
			// GlobalSqlHooks.
			if (getClass() != obj.getClass()) {
				return false;
			}
			GlobalSqlHooks other = (GlobalSqlHooks) obj;
			if (Objects.equal(preJob, other.preJob)
					&& Objects.equal(postJob, other.postJob)) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			return "{ preJob:" + this.preJob + ", postJob:" + this.postJob + "}";
		}

	}

	/**
	 * Serves as the shared empty default for GlobalSqlHooks.NO_HOOKS and for every list in the
	 * EntitySqlHooks builder.
	 */
	public static final ImmutableList<SqlTaskDefinition> NO_SQL_TASKS = ImmutableList.of();
	public static final Map<String, EntitySqlHooks> NO_ENITTY_HOOKS = ImmutableMap.of();

	private final GlobalSqlHooks globalSqlHooks;
	private final Map<String, EntitySqlHooks> entityHooks;

	@JsonCreator
	public SqlHooksDescriptor(@JsonProperty("globalHooks") GlobalSqlHooks globalSqlHooks,
			@JsonProperty("entityHooks") @JsonDeserialize(as = HashMap.class, keyAs = String.class, contentAs = EntitySqlHooks.class) Map<String, EntitySqlHooks> entityHooks) {
		this.globalSqlHooks = (globalSqlHooks == null) ? GlobalSqlHooks.NO_HOOKS : globalSqlHooks;
		// The copy rejects a null value, so an entity entry written as JSON null fails here. The
		// map keeps the HashMap's iteration order, not the order in the JSON.
		this.entityHooks = (entityHooks == null) ? ImmutableMap.of() : ImmutableMap.copyOf(entityHooks);
	}

	public GlobalSqlHooks getGlobalSqlHooks() {
		return globalSqlHooks;
	}

	public Map<String, EntitySqlHooks> getEntityHooks() {
		return entityHooks;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(globalSqlHooks, entityHooks);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SqlHooksDescriptor other = (SqlHooksDescriptor) obj;
		if (Objects.equal(globalSqlHooks, other.globalSqlHooks) && Objects.equal(entityHooks, other.entityHooks)) {
			return true;
		}
		return false;
	}

	private static <T> ImmutableList<T> copyList(List<T> maybeNullList) {
		if (maybeNullList == null) {
			return ImmutableList.of();
		} else {
			return ImmutableList.copyOf(maybeNullList);
		}
	}

	/**
	 * A single SQL statement with an optional task name, which may stay null.
	 */
	public static class SqlTaskDefinition {
		private final String optionalTaskName;
		private final String sql;

		@JsonCreator
		public SqlTaskDefinition(@JsonProperty("taskName") String optionalTaskName,
				@JsonProperty(value = "sql", required = true) String sql) {
			this.optionalTaskName = optionalTaskName;
			// A missing or null sql fails construction, so every built task carries SQL text.
			this.sql = Preconditions.checkNotNull(sql);
		}

		public String getOptionalTaskName() {
			return optionalTaskName;
		}

		public String getSql() {
			return sql;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// For a task with no name, the name adds 0, so the result is 31 * 31 + sql.hashCode(),
			// which is 961 + sql.hashCode().
			result = prime * result + ((optionalTaskName == null) ? 0 : optionalTaskName.hashCode());
			result = prime * result + ((sql == null) ? 0 : sql.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SqlTaskDefinition other = (SqlTaskDefinition) obj;
			// Compares names in a null-safe way, so two unnamed tasks with the same SQL are equal.
			if (optionalTaskName == null) {
				if (other.optionalTaskName != null)
					return false;
			} else if (!optionalTaskName.equals(other.optionalTaskName))
				return false;
			if (sql == null) {
				if (other.sql != null)
					return false;
			} else if (!sql.equals(other.sql))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "{taskName=" + this.optionalTaskName + ", sql=" + this.sql + "}";
		}

	}

	@Override
	public String toString() {
		// Prints both parts through their own toString methods, down to each task's name and SQL.
		return "{ globalSqlHooks:" + this.globalSqlHooks + ", entityHooks:" + this.entityHooks + "}";
	}

}
