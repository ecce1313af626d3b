/*
 * Wraps one logical-model reference for SQL generation. The name and role names are read once,
 * when the object is built. The from and to entity contexts are requested from the factory on
 * every access. The foreign column names are derived from the reference's foreign attribute
 * through ColumnNames on every call.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IReference

class ReferenceSqlGenContext(
	private val reference: IReference,
	private val sqlGenContextFactory: ModelSqlGenContextFactory
) {
	val fromRoleName: String = reference.fromRoleName

	val toRoleName: String = reference.toRoleName

	val referenceName: String = reference.name

	private val foreignAttribute: IForeignAttribute = reference.foreignAttribute

	/**
	 * Each read asks the factory again for the entity context, using the source entity's name.
	 */
	val from: EntitySqlGenContext get() {
		val fromEntityName = reference.fromEntity.entityName
		return sqlGenContextFactory.createEntityContext(fromEntityName)
	}

	val to: EntitySqlGenContext get() {
		val toEntityName = reference.toEntity.entityName
		return sqlGenContextFactory.createEntityContext(toEntityName)
	}

	val fdColumnName: String get() = ColumnNames.fdColumnName(foreignAttribute)

	val fColumnName: String get() = ColumnNames.fColumnName(foreignAttribute)

	val fpColumnName: String get() = ColumnNames.fpColumnName(foreignAttribute)

	val fsColumnName: String get() = ColumnNames.fsColumnName(foreignAttribute)



	/**
	 * Without an argument, the DEFAULT column type set is used.
	 */
	fun foreignColumnNames(
		columnTypes: ColumnNames.ForeignColumnTypes = ColumnNames.ForeignColumnTypes.DEFAULT
	): List<String> = ColumnNames.foreignColumnNames(foreignAttribute, columnTypes)

}
