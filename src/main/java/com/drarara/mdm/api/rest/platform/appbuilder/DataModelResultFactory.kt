/*
 * Builds a DataModelResult snapshot of the logical model at a data location, with localized labels
 * and the physical tables behind each entity. createDataModel loads the logical model by data
 * location name and derives its physical model. It then walks entities, references and jobs
 * through private extension mappers, passing the model's label provider and the requested locale
 * down each path. Built-in column attributes and table types are labelled by a built-in metadata
 * registry created once per factory; everything else uses the model's own label provider.
 * Attributes of kinds the mapper does not recognise are logged and dropped.
 */
package com.drarara.mdm.api.rest.platform.appbuilder

import com.drarara.mdm.api.rest.platform.appbuilder.results.DataModelResult
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.runtime.model.builtin.impl.BuiltInColumnAttribute
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.common.IColumnAttribute
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAttribute
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IModelJob
import com.drarara.mdm.runtime.model.logical.IModelJobTask
import com.drarara.mdm.runtime.model.logical.IReference
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider
import com.drarara.mdm.runtime.model.physical.IColumn
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.model.physical.ITable
import com.drarara.platform.repository.domain.repository.DataLocation
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Job types are matched by enum constant name with find, so a model job type with no same-named
 * DataModelResult.Job.JobType constant yields a null jobType instead of an exception. Tasks are
 * mapped in the job's own order.
 */
internal fun Collection<IModelJob>.toDataModelJobs(): List<DataModelResult.Job> = map { modelJob ->
    DataModelResult.Job(
            name = modelJob.name,
            queueName = modelJob.queueName,
            jobType = DataModelResult.Job.JobType.values().find { it.name == modelJob.jobType.name },
            jobParams = modelJob.params,
            jobTasks = modelJob.modelJobTasks.toDataModelJobTasks()
    )
}

/**
 * Each task keeps only its entity's name and copies the six pipeline flags unchanged; no flags are
 * derived or combined here.
 */
private fun Collection<IModelJobTask>.toDataModelJobTasks(): List<DataModelResult.Job.JobTask> = map { modelJobTask ->
    DataModelResult.Job.JobTask(
            name = modelJobTask.name,
            entityName = modelJobTask.entity.name,
            sourceDataEnrichmentEnabled = modelJobTask.isSourceDataEnrichmentEnabled,
            sourceDataValidationEnabled = modelJobTask.isSourceDataValidationEnabled,
            matchEnabled = modelJobTask.isMatchEnabled,
            consolidationEnabled = modelJobTask.isConsolidationEnabled,
            consolidatedDataEnrichmentEnabled = modelJobTask.isConsolidatedDataEnrichmentEnabled,
            consolidatedDataValidationEnabled = modelJobTask.isConsolidatedDataValidationEnabled
    )
}


/**
 * Instances depend only on the injected providers plus the registry built at construction, so one
 * factory can serve several createDataModel calls for different data locations and locales.
 */
class DataModelResultFactory(
        private val logicalModelProvider: DataLocationLogicalModelProvider,
        private val physicalModelFactory: PhysicalModelFactory,
        builtInMetadataRegistryFactory: BuiltInMetadataRegistryFactory
) {
    /**
     * Used only to warn about attribute kinds that toDataModelAttributes cannot map.
     */
    private val logger = LoggerFactory.getLogger(javaClass)

    /**
     * Built once in the constructor and shared by every later call; it supplies table-type
     * descriptions and labels for built-in columns.
     */
    private val builtInMetadataRegistry = builtInMetadataRegistryFactory.createBuiltinMetadataRegistry()
    private val builtInLabelProvider = builtInMetadataRegistry.labelProvider

    /**
     * The locale is applied to every label, description and documentation lookup in the result,
     * while names, types and flags are locale-independent.
     */
    fun createDataModel(dataLocation: DataLocation, locale: Locale): DataModelResult {
        val logicalModel = logicalModelProvider.getLogicalModel(dataLocation.dataLocationName)
        // The physical model is needed so that each entity can be mapped to its tables and columns
        // in toDataModelEntities.
        val physicalModel = physicalModelFactory.createPhysicalModel(logicalModel)
        val modelLabelProvider = logicalModel.labelProvider

        // modelEditionKey is null when the data location has no model edition; otherwise it joins
        // the branch ID and the edition number with a dot, so branch 0 and edition 3 give "0.3".
        return DataModelResult(
                name = logicalModel.name,
                modelEditionKey = dataLocation.modelEdition?.let { "${it.branchID}.${it.modelEditionId.editionNumber()}" },
                label = modelLabelProvider.getLabel(logicalModel, locale),
                description = modelLabelProvider.getDescription(logicalModel, locale),
                entities = logicalModel.entities.toDataModelEntities(physicalModel, modelLabelProvider, locale),
                references = logicalModel.references.toDataModelReferences(modelLabelProvider, locale),
                jobs = logicalModel.modelJobs.toDataModelJobs()
        )
    }

    /**
     * idAttribute is null for an entity without a primary key attribute. Physical tables come from
     * the physical model's table mapping for that entity, so an entity and its tables appear in
     * the same element.
     */
    private fun Collection<IEntity>.toDataModelEntities(
            physicalModel: IPhysicalModel,
            modelLabelProvider: IModelLabelProvider,
            locale: Locale
    ): List<DataModelResult.Entity> =
            map { entity ->
                DataModelResult.Entity(
                        name = entity.name,
                        label = modelLabelProvider.getLabel(entity, locale),
                        entityType = entity.entityType.name,
                        description = modelLabelProvider.getDescription(entity, locale),
                        documentation = modelLabelProvider.getDocumentation(entity, locale),
                        idAttribute = entity.pkAttribute?.name,
                        attributes = entity.attributes.toDataModelAttributes(modelLabelProvider, locale),
                        physicalTables = physicalModel.getEntityTableMapping(entity).tables.toDataModelTables(modelLabelProvider, locale)
                )
            }

    /**
     * mapNotNull lets the else branch drop attributes it cannot map, so the output list can be
     * shorter than the input. Complex attributes recurse into this same function, so nested
     * attributes follow the same rules.
     */
    private fun Collection<IAttribute>.toDataModelAttributes(
            modelLabelProvider: IModelLabelProvider,
            locale: Locale
    ): List<DataModelResult.Entity.Attribute> =
            mapNotNull { attribute ->
                when (attribute) {
                    is IColumnAttribute -> {
                        // Built-in column attributes take their labels from the built-in registry,
                        // other column attributes from the model.
                        val labelProvider = attribute.runtimeLabelProvider(modelLabelProvider)
                        // Length, precision and scale are kept only when the logical type supports
                        // them; for example, a type without length support reports a null length
                        // even when the attribute has one set.
                        DataModelResult.Entity.Attribute(
                                name = attribute.name,
                                label = labelProvider.getLabel(attribute, locale),
                                description = labelProvider.getDescription(attribute, locale),
                                documentation = labelProvider.getDocumentation(attribute, locale),
                                type = attribute.logicalType.label,
                                length = attribute.length?.takeIf { attribute.logicalType.supportsLength() },
                                precision = attribute.precision?.takeIf { attribute.logicalType.supportsPrecision() },
                                scale = attribute.scale?.takeIf { attribute.logicalType.supportsScale() }
                        )
                    }
                    is IComplexAttribute -> {
                        // Each nested attribute is cast to IComplexAtomicAttribute and replaced by
                        // its definition attribute before recursion, so a nested attribute of any
                        // other kind throws ClassCastException here.
                        DataModelResult.Entity.Attribute(
                                name = attribute.name,
                                label = modelLabelProvider.getLabel(attribute, locale),
                                description = modelLabelProvider.getDescription(attribute, locale),
                                documentation = modelLabelProvider.getDocumentation(attribute, locale),
                                type = attribute.complexType.name,
                                attributes = attribute.dnAttributes.map { (it as IComplexAtomicAttribute).definitionAttribute }.toDataModelAttributes(modelLabelProvider, locale)
                        )
                    }
                    is IForeignAttribute -> {
                        // Foreign attributes carry no type and no nested attributes.
                        DataModelResult.Entity.Attribute(
                                name = attribute.name,
                                label = modelLabelProvider.getLabel(attribute, locale),
                                description = modelLabelProvider.getDescription(attribute, locale),
                                documentation = modelLabelProvider.getDocumentation(attribute, locale),
                                type = null
                        )
                    }
                    else -> {
                        // Logged with the full attribute so an unrecognised kind can be
                        // identified, then dropped from the result.
                        logger.warn("Unsupported EntityAttribute '${attribute.name}': ${attribute}")
                        null
                    }
                }
            }

    /**
     * The table name doubles as the label. The description is null when the built-in registry
     * knows no table type for the table's type.
     */
    private fun Collection<ITable>.toDataModelTables(modelLabelProvider: IModelLabelProvider, locale: Locale): List<DataModelResult.Entity.PhysicalTable> =
            map { table ->
                DataModelResult.Entity.PhysicalTable(
                        name = table.tableName,
                        label = table.tableName,
                        description = builtInMetadataRegistry.getTableType(table.tableType)?.let { builtInLabelProvider.getDescription(it, locale) },
                        tableType = table.tableType,
                        columns = table.columns.toDataModelColumns(modelLabelProvider, locale)
                )
            }

    /**
     * Like the attribute mapper, length, precision and scale are kept only when the column's data
     * type supports them, but here support is checked on the physical data type rather than the
     * logical one.
     */
    private fun List<IColumn>.toDataModelColumns(modelLabelProvider: IModelLabelProvider, locale: Locale): List<DataModelResult.Entity.PhysicalTable.Column> =
            mapIndexed { index, column ->
                val labelProvider = column.attribute.runtimeLabelProvider(modelLabelProvider)
                // position is the zero-based index in the table's column list, so the third column
                // gets position 2. relatedAttribute uses the qualified name for columns behind a
                // complex atomic attribute and the plain name otherwise.
                DataModelResult.Entity.PhysicalTable.Column(
                        position = index,
                        name = column.columnName,
                        label = labelProvider.getLabel(column.attribute, locale, ""),
                        description = labelProvider.getDescription(column.attribute, locale, ""),
                        type = column.dataType.name,
                        length = column.length.takeIf { column.dataType.isLengthSupported },
                        precision = column.precision.takeIf { column.dataType.isPrecisionSupported },
                        scale = column.scale.takeIf { column.dataType.isScaleSupported },
                        relatedAttribute = (column.attribute as? IComplexAtomicAttribute)?.qualifiedName ?: column.attribute.name
                )
            }

    // Built-in attributes are labelled by the built-in metadata registry, all others by the model.
    private fun IAttribute.runtimeLabelProvider(modelLabelProvider: IModelLabelProvider) =
            if (this is BuiltInColumnAttribute) builtInLabelProvider else modelLabelProvider as IRuntimeLabelProvider


    /**
     * Each reference is split into a referencing end (the from entity and role) and a referenced
     * end (the to entity and role), each with its own localized role label and documentation.
     */
    private fun Collection<IReference>.toDataModelReferences(labelProvider: IModelLabelProvider, locale: Locale): List<DataModelResult.Reference> =
            map { reference ->
                DataModelResult.Reference(
                        name = reference.name,
                        label = labelProvider.getLabel(reference, locale),
                        description = labelProvider.getDescription(reference, locale),
                        documentation = labelProvider.getDocumentation(reference, locale),
                        mandatory = reference.isMandatory,
                        referencingEntity = DataModelResult.Reference.ReferenceEntity(
                                reference.fromEntity.name,
                                reference.fromRoleName,
                                labelProvider.getFromRoleLabel(reference, locale),
                                labelProvider.getFromRoleDocumentation(reference, locale)
                        ),
                        referencedEntity = DataModelResult.Reference.ReferenceEntity(
                                reference.toEntity.name,
                                reference.toRoleName,
                                labelProvider.getToRoleLabel(reference, locale),
                                labelProvider.getToRoleDocumentation(reference, locale)
                        )
                )
            }
}
