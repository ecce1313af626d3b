package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IReference

/**
 * Exposes an IReference for SQL generation: its role names, the entity contexts at both ends, and
 * column names from its foreign attribute.
 */
class ReferenceSqlGenContext(
	private val reference: IReference,
	private val sqlGenContextFactory: ModelSqlGenContextFactory
) {
	val fromRoleName: String = reference.fromRoleName

	val toRoleName: String = reference.toRoleName

	val referenceName: String = reference.name

	private val foreignAttribute: IForeignAttribute = reference.foreignAttribute

	/**
	 * The factory is asked on each call, and no entity context is kept here.
	 */
	fun getFrom(): EntitySqlGenContext {
		val fromEntityName = reference.fromEntity.entityName
		return sqlGenContextFactory.createEntityContext(fromEntityName)
	}

	fun getTo(): EntitySqlGenContext {
		val toEntityName = reference.toEntity.entityName
		return sqlGenContextFactory.createEntityContext(toEntityName)
	}

	fun getFdColumnName(): String = ColumnNames.fdColumnName(foreignAttribute)

	fun getFColumnName(): String = ColumnNames.fColumnName(foreignAttribute)

	fun getFpColumnName(): String = ColumnNames.fpColumnName(foreignAttribute)

	fun getFsColumnName(): String = ColumnNames.fsColumnName(foreignAttribute)



	fun foreignColumnNames(
		columnTypes: ColumnNames.ForeignColumnTypes = ColumnNames.ForeignColumnTypes.DEFAULT
	): List<String> = ColumnNames.foreignColumnNames(foreignAttribute, columnTypes)

}
