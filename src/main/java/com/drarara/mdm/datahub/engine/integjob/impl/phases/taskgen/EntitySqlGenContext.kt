package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet
import com.drarara.mdm.runtime.model.physical.IColumn
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * Runtime representation of an [IEntity] used to generate SQL Statements.
 *
 * Intended to be used by functions generating SQL statements in order to interact with the logical and physical models.
 *
 * @param entity The runtime representation of the Entity to be managed.
 * @param tableMapping The runtime representation of the table mapping associated to `entity`.
 */
class EntitySqlGenContext internal constructor(
    private val entity: IEntity,
    val tableMapping: IEntityTableMapping,
    /** Used to compute the SqlGenContext associated to references. */
    private val sqlGenContextFactory: ModelSqlGenContextFactory,
) {

    /**
     * These values are read from the entity once, at construction, unlike survivorshipRuleSet
     * which is read on every access.
     */
    val entityName: EntityName = entity.entityName
    val pkAttributePhysicalName = entity.pkAttribute.physicalName
    val isFuzzyMatched: Boolean = entity.isFuzzyMatched
    val isMultiPub: Boolean = entity.isMultiPub
    val isHistorizeGolden: Boolean = entity.isHistorizeGolden
    val isHistorizeMaster: Boolean = entity.isHistorizeMaster
    /**
     * Fuzzy-matched entities use the B_SOURCEID column as source id; all others use the physical
     * name of the PK attribute.
     */
    val sourceIdColumnName: String = when {
        entity.isFuzzyMatched -> "B_SOURCEID"
        else -> entity.pkAttribute.physicalName
    }

    val survivorshipRuleSet: SurvivorshipRuleSet get() = entity.survivorshipRuleSet

    /**
     * Returns the name of the table associated to the [TableType].
     */
    fun tableName(tableType: TableType): String {
        // Check hasTable first when the table type may be absent from the mapping.
        return tableMapping.getTable(tableType).tableName
    }

    /**
     * Returns `true` if the table associated to the [tableType] exists in the physical model.
     */
    fun hasTable(tableType: TableType): Boolean {
        return tableMapping.hasTable(tableType)
    }

    /**
     * Returns `true` if all the tables associated to [tableTypes] exist in the physical model.
     */
    fun hasTable(vararg tableTypes: TableType): Boolean {
        // With no table types given, this returns true.
        return tableTypes.all(tableMapping::hasTable)
    }

    /**
     * Returns the physical columns which are applicable to this entity for the specified [tableType].
     */
    fun applicableColumns(tableType: TableType): List<IColumn> {
        // Columns are filtered by this entity, so a table shared with other entities does not
        // yield their columns.
        return tableMapping.getTable(tableType).getApplicableColumns(entity)
    }

    /**
     * Returns the physical column names which are applicable to this entity for the specified [tableType].
     */
    fun applicableColumnNames(tableType: TableType): List<String> {
        return applicableColumns(tableType).map { it.columnName }
    }

    /**
     * Returns list of references to Fuzzy Matched entities.
     */
    fun referencesToFuzzy(): List<ReferenceSqlGenContext> {
        // Only foreign attributes pointing to fuzzy-matched entities are kept; each call builds
        // new reference contexts through the factory, which throws if a reference name is unknown.
        return entity
            .attributes
            .filterIsInstance<IForeignAttribute>()
            .filter { it.toEntity.isFuzzyMatched }
            .map { sqlGenContextFactory.createReferenceContext(it.reference.name) }
    }

}
