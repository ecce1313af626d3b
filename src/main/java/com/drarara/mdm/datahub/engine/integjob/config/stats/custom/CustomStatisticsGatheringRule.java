/*
 * Describes where to insert a statistics-gathering statement among tasks known by qualified name,
 * and what statement to emit there. The before and after checks ask each InsertionPointDescriptor
 * whether it matches the task for that position. The statement is built by resolving a table name
 * through a TableNameResolver and passing it to the AnalyzeStatsConfigDescriptor. One resolver
 * returns a fixed name, and the other joins a two-character type to an entity's physical name.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.custom;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.stats.std.AnalyzeStatsConfigDescriptor;
import com.drarara.mdm.datahub.engine.integjob.config.utils.InsertionPointDescriptor;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Value type whose instances come from create; the concrete subclass stores the three parts and
 * supplies equality.
 */
@AutoValue
public abstract class CustomStatisticsGatheringRule {
	
	/**
	 * Derives the table from the entity: tableType "AB" with physical name "CUSTOMER" resolves to
	 * "AB_CUSTOMER".
	 */
	public static final class EntityTableNameResolver implements TableNameResolver{
		
		private final String tableType;
		
		public EntityTableNameResolver(final String tableType) {
			checkNotNull(tableType, "tableType is mandatory");
			// A null tableType fails first with NullPointerException. A length other than exactly
			// two, such as "A" or "ABC", fails with IllegalArgumentException.
			checkArgument(tableType.length()==2, "tableType have 2 characters");
			this.tableType = tableType;
		}

		@Override
		public String tableName(final IEntity optionalEntity) {
			// Whatever the parameter name says, this resolver needs an entity and throws
			// NullPointerException without one.
			checkNotNull(optionalEntity, "cannot resolve table name without entity");
			return tableType + "_" + optionalEntity.getPhysicalName();
		}
		
		
		@Override
		public int hashCode() {
			// Hash and equality depend only on tableType, so two resolvers built with "AB" are
			// equal and keep rules that use them equal.
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((tableType == null) ? 0 : tableType.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final EntityTableNameResolver other = (EntityTableNameResolver) obj;
			if (tableType == null) {
				if (other.tableType != null) {
					return false;
				}
			} else if (!tableType.equals(other.tableType)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "EntityTableNameResolver [tableType=" + tableType + "]";
		}
		
	}
	
	/**
	 * Returns the name it was given and ignores the entity, so a null entity is accepted.
	 */
	public static final class SimpleTableNameResolver implements TableNameResolver{
		private final String tableName;
		
		public SimpleTableNameResolver(final String tableName) {
			checkNotNull(tableName, "tableName is mandatory");
			this.tableName = tableName;
		}

		@Override
		public String tableName(final IEntity optionalEntity) {
			return this.tableName;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((tableName == null) ? 0 : tableName.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final SimpleTableNameResolver other = (SimpleTableNameResolver) obj;
			if (tableName == null) {
				if (other.tableName != null) {
					return false;
				}
			} else if (!tableName.equals(other.tableName)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "SimpleTableNameResolver [tableName=" + tableName + "]";
		}
		
		
		
		
	}
	
	
	/**
	 * Maps an entity to a table name; whether a null entity is allowed depends on the
	 * implementation.
	 */
	public static interface TableNameResolver {
		String tableName(IEntity optionalEntity);
	}
	
	/**
	 * The parameter order differs from the constructor's, which takes the descriptors first; the
	 * arguments are reordered here. A null for any of them throws NullPointerException.
	 */
	public static CustomStatisticsGatheringRule create( 
			final TableNameResolver tableNameResolver,
			final ImmutableList<InsertionPointDescriptor> insertionPointDescriptors,
			final AnalyzeStatsConfigDescriptor analyzeStatsDescriptor
	) {
		return new AutoValue_CustomStatisticsGatheringRule(
				insertionPointDescriptors,
				tableNameResolver,
				analyzeStatsDescriptor);
	}
	
	
	public abstract ImmutableList<InsertionPointDescriptor> getInsertionPointDescriptors();
	
	public abstract TableNameResolver getTableNameResolver();
	
	public abstract AnalyzeStatsConfigDescriptor getAnalyzeConfig();
	
	/**
	 * Both this and shouldInsertAfterTask search the same descriptor list and differ only in the
	 * position they ask about.
	 */
	public boolean shouldInsertBeforeTask(final String taskQualifiedName) {
		return matchesTaskForPrefix(taskQualifiedName, InsertionPointDescriptor.InsertPosition.BEFORE);
	}
	
	public boolean shouldInsertAfterTask(final String taskQualifiedName) {
		return matchesTaskForPrefix(taskQualifiedName, InsertionPointDescriptor.InsertPosition.AFTER);
	}

	/**
	 * Returns true at the first matching descriptor. An empty list makes both the before and after
	 * checks false for every task.
	 */
	private boolean matchesTaskForPrefix(final String taskQualifiedName, final InsertionPointDescriptor.InsertPosition insertPosition) {
		for (final InsertionPointDescriptor insertionPointDescriptor : getInsertionPointDescriptors()) {
			if (insertionPointDescriptor.matches(insertPosition, taskQualifiedName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With EntityTableNameResolver("AB") and physical name "CUSTOMER", buildAnalyzeStatement
	 * receives "AB_CUSTOMER". Exceptions thrown by the resolver propagate unchanged.
	 */
	public String buildAnalyzeStatsStatement(final IEntity optionalEntity) {
		final String tableName = getTableNameResolver().tableName(optionalEntity);
		return getAnalyzeConfig().buildAnalyzeStatement(tableName);
	}

	

}
