package com.drarara.mdm.api.rest.platform.appbuilder.results

import com.fasterxml.jackson.annotation.JsonInclude

/**
 * Data model definition, including the entities, references and jobs definitions.
 *
 * This describes the distinct parts of the data model definition, for ease of mapping :
 * - `entities` contains the entities.
 * - `references` contains the references between entities.
 * - `jobs` contains the jobs.
 * 
 * @property name model name
 * @property modelEditionKey revision number of the model  
 * @property label the model business label, possibly localized. May be absent.
 * @property description the model description
 * @property entities the entities description
 * @property references the references
 * @property jobs the jobs
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
data class DataModelResult(
    val name: String,
    val modelEditionKey: String?,
    val label: String?,
    val description: String?,
    val entities: List<Entity>,
    val references: List<Reference>,
    val jobs: List<Job>
) {
    /**
     * Entity definition.
     *
     * @property name physical entity name in the repository
     * @property label the entity business label, possibly localized
     * @property entityType the entity type.
     * @property description the entity description
     * @property documentation the entity documentation
     * @property idAttribute physical name of the ID attribute, may be null
     * @property attributes the attributes of the entity
     * @property physicalTables the physical tables that hold the data for this entity
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    data class Entity(
        val name: String,
        val label: String?,
        val entityType: String,
        val description: String?,
        val documentation: String?,
        val idAttribute: String?,
        val attributes: List<Attribute>,
        val physicalTables: List<PhysicalTable>
    ) {
        /**
         * Attribute definition
         * 
         * @property name physical attribute name in the repository
         * @property label the attribute business label, possibly localized. May be absent.
         * @property description the attribute description
         * @property documentation the documentation about the attribute
         * @property type the attribute type
         * @property length the attribute length, may be null
         * @property precision the attribute precision, may be null
         * @property scale the attribute scale, may be null
         * @property attributes nested attributes, may be null
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        data class Attribute(
            val name: String,
            val label: String?,
            val description: String?,
            val documentation: String?,
            val type: String?,
            val length: Int? = null,
            val precision: Int? = null,
            val scale: Int? = null,
            val attributes: List<Attribute>? = null
        )

        /**
         * Physical table in the database
         * 
         * @property name physical table name in the database
         * @property label the table label
         * @property description the table description
         * @property tableType the table type
         * @property columns the table columns
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        data class PhysicalTable(
            val name: String,
            val label: String?,
            val description: String?,
            val tableType: String,
            val columns: List<Column>
        ) {
            /**
             * Physical column in the database.
             * 
             * @property position the column position on the table
             * @property name the physical column name
             * @property label the column business label, possibly localized. May be absent.
             * @property description the description
             * @property type the column type
             * @property length the column length, may be null
             * @property precision the column precision, may be null
             * @property scale the column scale, may be null
             * @property relatedAttribute the related entity attribute for this column, may be null
             */
            @JsonInclude(value = JsonInclude.Include.NON_NULL)
            data class Column(
                val position: Int,
                val name: String,
                val label: String?,
                val description: String?,
                val type: String,
                val length: Int?,
                val precision: Int?,
                val scale: Int?,
                val relatedAttribute: String?
            )
        }
    }

    /**
     * Reference definition.
     * 
     * @property name physical name of the reference in the repository
     * @property label the reference business name. Possibly localized.
     * @property description the reference description
     * @property documentation the reference documentation
     * @property mandatory defines whether the foreign key is mandatory or not on the reference 
     * @property referencingEntity the entity that contains the foreign key to the referenced entity
     * @property referencedEntity the referenced entity
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    data class Reference(
        val name: String,
        val label: String?,
        val description: String?,
        val documentation: String?,
        val mandatory: Boolean,
        val referencingEntity: ReferenceEntity,
        val referencedEntity: ReferenceEntity
    ) {
        /**
         * Reference related entity definition.
         * 
         * @property name the physical entity name in the repository
         * @property roleName the name of the role of this entity in the reference.
         * @property roleLabel the label for this role
         * @property roleDocumentation the documentation for the role
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        data class ReferenceEntity(
            val name: String,
            val roleName: String,
            val roleLabel: String?,
            val roleDocumentation: String?
        )
    }

    /**
     * Job definition.
     * 
     * @property name physical name of the job in the repository
     * @property queueName physical name of the queue feeding the job
     * @property jobType the job type, may be null
     * @property jobParams the job parameters, as a map.
     * @property jobTasks the job tasks describing the job
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    data class Job(
        val name: String,
        val queueName: String,
        val jobType: JobType?,
        val jobParams: Map<String, String>,
        val jobTasks: List<JobTask>
    ) {
        /**
         * Job type.
         */
        enum class JobType {
            /**
             * Integration job.
             */
            INTEGRATION
        }

        /**
         * Task definition.
         * 
         * @property name physical name of the task in the corresponding job
         * @property entityName physical name of the entity targeted by this task
         * @property sourceDataEnrichmentEnabled defines if the source data should be enriched
         * @property sourceDataValidationEnabled defines if the source data should be validated
         * @property matchEnabled defines if the match operation should be executed
         * @property consolidationEnabled defines if the consolidation operation should be executed
         * @property consolidatedDataEnrichmentEnabled  defines if the consolidated data should be enriched
         * @property consolidatedDataValidationEnabled defines if the consolidated data should be validated
         */
        @JsonInclude(value = JsonInclude.Include.NON_NULL)
        data class JobTask(
            val name: String,
            val entityName: String,
            val sourceDataEnrichmentEnabled: Boolean,
            val sourceDataValidationEnabled: Boolean,
            val matchEnabled: Boolean,
            val consolidationEnabled: Boolean,
            val consolidatedDataEnrichmentEnabled: Boolean,
            val consolidatedDataValidationEnabled: Boolean
        )
    }
}
