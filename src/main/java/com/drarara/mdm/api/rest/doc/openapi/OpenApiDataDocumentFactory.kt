/*
 * Builds an OpenAPI 3 document for the data REST API, narrowed by an OpenApiDocumentScope that may
 * fix a data location, an entity, a named-query-only view or a publish-data-only view. The
 * constructor splits baseUrl into scheme, host and base path and sets up helpers that share the
 * scope's data location. getDocument then loads the wording, or angle-bracket placeholders when
 * templated, and assembles tags, paths, shared parameters and schemas. The same scope tests recur
 * in every builder, and each SchemaRef, ParameterRef and tag name an operation uses must match an
 * entry built elsewhere here.
 */
package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.api.domain.query.QueryExpressionSet
import com.drarara.mdm.api.infra.DataModelService
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider
import com.drarara.mdm.api.rest.doc.HtmlUtils
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadStatus
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.datahub.namedquery.NamedQueryParamDeserializer
import java.util.LinkedHashMap

/**
 * Holds no mutable state after construction, so getDocument can run repeatedly; each call re-reads
 * wording and rebuilds every map through infoProvider and the schema helpers. advanced widens the
 * exposed view types, and templated swaps real texts for placeholders in both the wording and the
 * property evaluator.
 */
class OpenApiDataDocumentFactory(
    private val infoProvider: ApiDocInfoProvider,
    dataModelService: DataModelService,
    baseUrl: String,
    advanced: Boolean,
    private val templated: Boolean,
    private val openApiDocumentScope: OpenApiDocumentScope
) {

    /**
     * Fills [[...]] markers in wording keys, such as entity or view type names, using the
     * templated flag and the scope's data location; summaries, descriptions and tag names all pass
     * through it.
     */
    private val propertyEvaluator = PropertyEvaluator(templated, openApiDocumentScope.dataLocationName, infoProvider)
    /**
     * Supplies the OpenAPI type, format, example and value conversion for named query parameters,
     * scoped to the same data location as the evaluator.
     */
    private val metadataProvider = OpenApiMetadataProvider(infoProvider, openApiDocumentScope.dataLocationName)
    /**
     * Builds the component schema bodies; schemas() and the *Schemas helpers below only decide
     * names and which of these are registered.
     */
    private val schemas = OpenApiSchemasProvider(propertyEvaluator, infoProvider, metadataProvider, dataModelService, templated)

    /**
     * Non-advanced documents start from GD and MD only, and both modes then drop view types that
     * are not publicly queryable. Every path, entity schema and named query listed later is
     * limited to this list, so a view type left out here never appears anywhere in the document.
     */
    private val exposedViewTypes: List<DataAccessViewType> =
        (if (advanced) DataAccessViewType.values() else arrayOf(DataAccessViewType.GD, DataAccessViewType.MD))
            .filter { it.isPubliclyQueryable }

    /**
     * Set once in init from the parsed baseUrl and read only by getDocument to build the server
     * URL.
     */
    private var scheme: String
    private var host: String
    private var basePath: String

    /**
     * Runs at construction, so a baseUrl that does not match URL_REGEX fails construction rather
     * than a later getDocument call.
     */
    init {
        // find returns null when nothing matches, and !! turns that into a NullPointerException,
        // which the catch rethrows as a RuntimeException naming both the URL and the pattern.
        val result = try {
            URL_REGEX.find(baseUrl)!!.destructured
        } catch (e: NullPointerException) {
            throw RuntimeException("URL ($baseUrl) does not match expected pattern ($URL_REGEX)")
        }
        // Groups 1, 2 and 3 of URL_REGEX are read as scheme, host and base path; group 0 would be
        // the whole match. Changing the group layout of URL_REGEX shifts these three values.
        scheme = result.match.groupValues[1]
        host = result.match.groupValues[2]
        basePath = result.match.groupValues[3]
    }

    /**
     * Returns the lookup object every builder reads texts from; callers treat a null lookup as a
     * missing key and fall back to defaults.
     */
    private fun loadWording(vararg propertyFiles: String): StringProperties {
        if (templated) {
            // In templated mode no file is read; the lambda turns each requested key into the
            // HTML-escaped key wrapped in angle brackets, so the document shows which key feeds
            // each text.
            return MirrorProperties { name -> "<${HtmlUtils.escape(name)}>" }
        } else {
            // Files are loaded in argument order into one properties object, so a key repeated in
            // a later file is read into the same object after the earlier one.
            val properties = NestableStringProperties()

            // Each name is resolved relative to this class's package under texts/, for example
            // data.properties becomes texts/data.properties next to the class.
            propertyFiles.forEach {
                properties.load(
                    javaClass
                        .getResourceAsStream("texts/$it")
                )
            }

            return properties
        }
    }

    /**
     * Narrows exposedViewTypes to those views the data location really has for one entity; with no
     * entity or no scoped data location there is nothing to check against, so the full exposed
     * list is returned.
     */
    private fun availableViewTypes(entityName: EntityName? = null): List<DataAccessViewType> {
        return if (entityName == null || openApiDocumentScope.dataLocationName == null) {
            exposedViewTypes
        } else {
            // Example: exposed types GD and MD, and the entity only has a GD view in the scoped
            // location, gives [GD], so no MD paths or schemas are produced for that entity.
            exposedViewTypes.filter {
                infoProvider.viewExistsForEntity(
                    openApiDocumentScope.dataLocationName,
                    it,
                    entityName
                )
            }
        }
    }

    /**
     * Each value serves three roles: the key in components.parameters, the target of ref(), and
     * the source of the wording key and the parameter's wire name. Values with a leading
     * underscore are registered as query parameters and the others as required path parameters.
     */
    private enum class Parameters(val value: String) {
        DLOC_NAME("dloc-name"),
        ENTITY_NAME("entity-name"),
        NAMED_QUERY("named-query"),
        LOAD_ID("load-id"),
        BATCH_ID_OR_DATE("batch-id-or-date"),
        RECORD_ID("record-id"),
        LOAD_ID_OR_LOAD_NAME("load-id-or-load-name"),
        OFFSET("_offset"),
        LIMIT("_limit"),
        F("_f"),
        ORDER_BY("_orderBy"),
        BASE_EXPRS("_baseExprs"),
        EXPRS("_expr"),
        BATCH_ID("_batchId"),
        LOAD_STATUS("_loadStatus"),
        JOB_NAME_PATTERN("_jobNamePattern"),
        QUEUE_NAME_PATTERN("_queueNamePattern"),
        PROGRAM_NAME_PATTERN("_programNamePattern"),
        LOAD_CREATOR("_loadCreator"),
        BATCH_SUBMITTER("_batchSubmitter"),
        LOAD_DESCRIPTION_PATTERN("_loadDescriptionPattern");

        /**
         * Must stay equal to the string ref() passes to ParameterRef, since commonParameter stores
         * each definition under key() and operations point at it through ref().
         */
        fun key(): String = value

        /**
         * The wire name swaps underscores for dollar signs, so "_offset" becomes "$offset" and
         * "_orderBy" becomes "$orderBy", while "dloc-name" stays unchanged.
         */
        fun definitionName() = value.replace("_", "\$")

        /**
         * Reads the key "parameters.<value>.description", for example
         * "parameters._limit.description"; a missing key leaves the description null.
         */
        fun description(wording: StringProperties): String? = wording["parameters.$value.description"]

        /**
         * Operations list these references instead of inline definitions, so every ref used in an
         * operation must have a matching entry in commonParameter.
         */
        fun ref(): OpenApiDocumentV3.ParameterRef = OpenApiDocumentV3.ParameterRef(value)
    }

    /**
     * Produces components.parameters, the shared definitions that all ref() calls in the operation
     * builders resolve to. Path parameters are marked required, while query parameters leave
     * required unset, and the map lists them in enum order.
     */
    private fun commonParameter(wording: StringProperties): Map<String, OpenApiDocumentV3.ParameterDefinition> {
        // The data location choices list every known data location name, whatever the scope, taken
        // from infoProvider at the time of the call.
        val dlocDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string",
            enum = infoProvider.getDataLocationNames().map { it.nameString() }
        )
        // The entity enum is filled only when the scope fixes a data location; with no data
        // location the let yields null and the entity name is an unrestricted string.
        val entityDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string",
            enum = openApiDocumentScope.dataLocationName?.let { dLocName ->
                infoProvider.getEntities(dLocName).map { it.name }
            }
        )
        val namedQueryDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val loadIdDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "integer"
        )
        val batchIdOrDateDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val recordIdDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val loadIdOrLoadNameDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        // Offset and limit advertise defaults of 0 and 100, so a client that sends neither reads
        // the first 100 records according to the document.
        val offsetDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "integer",
            default = 0
        )
        val limitDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "integer",
            default = 100
        )
        // The field list is an array of strings, paired below with explode = true so each entry is
        // sent as its own repeated query parameter.
        val fDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "array",
            items = OpenApiDocumentV3.SchemaDefinition(
                type = "string"
            )
        )
        val orderByDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        // Base expression choices are the names of every BaseExpressionSet entry, so adding an
        // entry there adds a choice here without further edits.
        val baseExprsDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string",
            enum = QueryExpressionSet.BaseExpressionSet.entries.map { it.name }
        )
        val exprsDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val batchIdDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        // Load status choices mirror the LoadStatus entry names in the same way.
        val loadStatusDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string",
            enum = LoadStatus.entries.map { it.name }
        )
        val jobNamePatternDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val queueNamePatternDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val programNamePatternDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val loadCreatorDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val batchSubmitterDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )
        val loadDescriptionPatternDefinition = OpenApiDocumentV3.SchemaDefinition(
            type = "string"
        )

        // A linkedMapOf keeps insertion order, so parameters appear in the output in the order
        // written here, path parameters first.
        return linkedMapOf(
            Parameters.DLOC_NAME.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.DLOC_NAME.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.DLOC_NAME.description(wording),
                required = true,
                schema = dlocDefinition
            ),
            Parameters.ENTITY_NAME.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.ENTITY_NAME.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.ENTITY_NAME.description(wording),
                required = true,
                schema = entityDefinition
            ),
            Parameters.NAMED_QUERY.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.NAMED_QUERY.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.NAMED_QUERY.description(wording),
                required = true,
                schema = namedQueryDefinition
            ),
            Parameters.LOAD_ID.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.LOAD_ID.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.LOAD_ID.description(wording),
                required = true,
                schema = loadIdDefinition
            ),
            Parameters.BATCH_ID_OR_DATE.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.BATCH_ID_OR_DATE.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.BATCH_ID_OR_DATE.description(wording),
                required = true,
                schema = batchIdOrDateDefinition
            ),
            Parameters.RECORD_ID.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.RECORD_ID.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.RECORD_ID.description(wording),
                required = true,
                schema = recordIdDefinition
            ),
            Parameters.LOAD_ID_OR_LOAD_NAME.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.LOAD_ID_OR_LOAD_NAME.definitionName(),
                `in` = ParameterLocation.path,
                description = Parameters.LOAD_ID_OR_LOAD_NAME.description(wording),
                required = true,
                schema = loadIdOrLoadNameDefinition
            ),
            Parameters.OFFSET.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.OFFSET.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.OFFSET.description(wording),
                schema = offsetDefinition
            ),
            Parameters.LIMIT.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.LIMIT.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.LIMIT.description(wording),
                schema = limitDefinition
            ),
            Parameters.F.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.F.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.F.description(wording),
                schema = fDefinition,
                explode = true
            ),
            Parameters.ORDER_BY.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.ORDER_BY.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.ORDER_BY.description(wording),
                schema = orderByDefinition
            ),
            Parameters.BASE_EXPRS.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.BASE_EXPRS.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.BASE_EXPRS.description(wording),
                schema = baseExprsDefinition
            ),
            Parameters.EXPRS.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.EXPRS.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.EXPRS.description(wording),
                schema = exprsDefinition
            ),
            Parameters.BATCH_ID.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.BATCH_ID.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.BATCH_ID.description(wording),
                schema = batchIdDefinition
            ),
            Parameters.LOAD_STATUS.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.LOAD_STATUS.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.LOAD_STATUS.description(wording),
                schema = loadStatusDefinition
            ),
            Parameters.JOB_NAME_PATTERN.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.JOB_NAME_PATTERN.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.JOB_NAME_PATTERN.description(wording),
                schema = jobNamePatternDefinition
            ),
            Parameters.QUEUE_NAME_PATTERN.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.QUEUE_NAME_PATTERN.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.QUEUE_NAME_PATTERN.description(wording),
                schema = queueNamePatternDefinition
            ),
            Parameters.PROGRAM_NAME_PATTERN.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.PROGRAM_NAME_PATTERN.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.PROGRAM_NAME_PATTERN.description(wording),
                schema = programNamePatternDefinition
            ),
            Parameters.LOAD_CREATOR.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.LOAD_CREATOR.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.LOAD_CREATOR.description(wording),
                schema = loadCreatorDefinition
            ),
            Parameters.BATCH_SUBMITTER.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.BATCH_SUBMITTER.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.BATCH_SUBMITTER.description(wording),
                schema = batchSubmitterDefinition
            ),
            Parameters.LOAD_DESCRIPTION_PATTERN.key() to OpenApiDocumentV3.ParameterDefinition(
                name = Parameters.LOAD_DESCRIPTION_PATTERN.definitionName(),
                `in` = ParameterLocation.query,
                description = Parameters.LOAD_DESCRIPTION_PATTERN.description(wording),
                schema = loadDescriptionPatternDefinition
            )
        )
    }

    /**
     * Assembles components.schemas from fixed schemas plus the scoped helpers below. Map + lets
     * the right side win on a repeated key, so a later helper that reuses a name replaces the
     * earlier schema. Example: with a data location and an entity fixed and no flags set, the
     * final condition is false, and the persist and mass-update schemas are left out.
     */
    private fun schemas(wording: StringProperties): Map<String, OpenApiDocumentV3.SchemaDefinition> {
        // These fixed names are the targets of the SchemaRef strings the operation builders use,
        // for example "RecordCount", "Error404" and "Load"; renaming one here needs the matching
        // SchemaRef changed too.
        return mapOf(
            "RecordCount" to schemas.recordCount(wording),
            "PotentialMatches" to schemas.potentialMatches(wording),
            "ProgramName" to schemas.programName(wording),
            "LoadDescription" to schemas.loadDescription(wording),
            "JobName" to schemas.jobName(wording),
            "SubmitAs" to schemas.submitAs(wording),
            "Validation" to schemas.validation(wording),
            "FailedValidation" to schemas.failedValidation(wording),
            "ValidationForCertification" to schemas.validation(wording, true),
            "FailedValidationForCertification" to schemas.failedValidation(wording, true),
            "DeleteOptions" to schemas.deleteOptions(wording),
            "DeleteRecords" to (
                    openApiDocumentScope.dataLocationName?.let {
                        // With a scoped data location the delete-records schema is built for that
                        // location; otherwise the variant without a location is used.
                        schemas.deleteRecords(wording, it)
                    } ?: schemas.deleteRecords(wording)
                    ),
            "PersistRecords" to schemas.persistRecords(
                wording,
                openApiDocumentScope.dataLocationName
            ) { SchemaNames.persistableEntity(it) },
            "DeleteData" to schemas.deleteData(wording),
            "Submit" to schemas.submit(wording),
            "Cancel" to schemas.cancel(wording),
            "Suspend" to schemas.suspend(wording),
            "Resume" to schemas.resume(wording),
            "Kill" to schemas.kill(wording),
            "CreateLoad" to schemas.createLoad(wording),
            "Load" to schemas.load(wording),
            "StatusRecordsAndLoad" to schemas.statusRecordsAndLoad(wording),
            "Error400" to schemas.error400(wording),
            "Error404" to schemas.error404(wording),
            "Error500" to schemas.error500(wording)
        ) + entitySchemas(wording) + persistableEntitySchemas(wording) + namedQueryResultSchemas(wording) + certifyRecordSchemas(wording) + (
                if (openApiDocumentScope.dataLocationName == null || openApiDocumentScope.publishData || openApiDocumentScope.entityName == null && !openApiDocumentScope.namedQuery) {
                    // && binds tighter than ||, so these are kept when there is no data location,
                    // when publishData is set, or when there is neither an entity nor a named
                    // query scope. They are the bodies that loadsOperations and loadOperations
                    // point to, which are emitted under the same condition.
                    mapOf(
                        "PersistOptions" to schemas.persistOptions(wording, openApiDocumentScope.dataLocationName),
                        "MassUpdateOptions" to schemas.massUpdateOptions(wording, openApiDocumentScope.dataLocationName),
                        "CreateLoadAndSubmit" to schemas.createLoadAndSubmit(wording),
                        "MassUpdateData" to schemas.massUpdateData(wording),
                        "PersistData" to schemas.persistData(wording)
                    )
                } else {
                    // If data location is specified and we are either specific by entity or by named query
                    // we don t need to expose these
                    emptyMap()
                }
                )
    }

    /**
     * Registers one entity schema per entity and available view type when a data location is
     * scoped, or the single generic entity schema otherwise. The names come from
     * SchemaNames.entity, which the query builders also use when they reference records.
     */
    private fun entitySchemas(wording: StringProperties): Map<String, OpenApiDocumentV3.SchemaDefinition> {
        // With no data location there are no real entities to describe, so one generic schema
        // stands in for all of them.
        return if (openApiDocumentScope.dataLocationName == null) {
            linkedMapOf(
                SchemaNames.entity() to schemas.entity()
            )
        } else {
            // A mutable map is filled in place; a name produced twice by SchemaNames.entity would
            // keep the last schema put.
            mutableMapOf<String, OpenApiDocumentV3.SchemaDefinition>().apply {
                (if (openApiDocumentScope.entityName == null) {
                    // Without an entity in scope, every entity of the data location is described.
                    infoProvider.getEntities(openApiDocumentScope.dataLocationName)
                } else {
                    // With an entity in scope, only that one entity is looked up and described.
                    listOf(infoProvider.getEntity(openApiDocumentScope.dataLocationName, openApiDocumentScope.entityName))
                }).forEach { entityInfo ->
                    availableViewTypes(entityInfo.entityName).forEach { viewType ->
                        put(
                            SchemaNames.entity(entityInfo.entityName, viewType),
                            schemas.entity(
                                wording,
                                openApiDocumentScope.dataLocationName,
                                entityInfo,
                                viewType
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Follows the same scoping as entitySchemas, but registers one persistable schema per entity
     * regardless of view type.
     */
    private fun persistableEntitySchemas(wording: StringProperties): Map<String, OpenApiDocumentV3.SchemaDefinition> {
        // With no data location, a single generic persistable schema is registered.
        return if (openApiDocumentScope.dataLocationName == null) {
            mapOf(
                SchemaNames.persistableEntity() to schemas.persistableEntity(wording)
            )
        } else {
            // Picks the scoped entity alone when one is set, otherwise every entity in the data
            // location.
            val entitiesInfo =
                if (openApiDocumentScope.entityName != null) listOf(
                    infoProvider.getEntity(
                        openApiDocumentScope.dataLocationName,
                        openApiDocumentScope.entityName
                    )
                ) else
                    infoProvider.getEntities(openApiDocumentScope.dataLocationName)
            // associate keys each schema by entity; two entities mapping to the same name would
            // leave only the last one.
            entitiesInfo.associate { entityInfo ->
                SchemaNames.persistableEntity(entityInfo.entityName) to
                        schemas.persistableEntity(
                            wording,
                            openApiDocumentScope.dataLocationName,
                            entityInfo.entityName
                        )
            }
        }
    }

    /**
     * Registers named query result schemas only where namedQueryOperations will emit paths that
     * reference them.
     */
    private fun namedQueryResultSchemas(wording: StringProperties): Map<String, OpenApiDocumentV3.SchemaDefinition> {
        // With no data location there is one generic result schema.
        return if (openApiDocumentScope.dataLocationName == null) {
            linkedMapOf(
                SchemaNames.namedQueryResult() to schemas.namedQueryResult()
            )
        } else if (openApiDocumentScope.namedQuery || openApiDocumentScope.entityName == null && !openApiDocumentScope.publishData) {
            // The test matches the one in paths() for named query operations: a named-query scope,
            // or no entity and not publish-data.
            mutableMapOf<String, OpenApiDocumentV3.SchemaDefinition>().apply {
                // Uses the same exposedViewTypes filter as namedQueryOperations, so each result
                // schema registered here has a matching operation and each operation's reference
                // has a schema.
                infoProvider.getNamedQueries(openApiDocumentScope.dataLocationName)
                    .filter { exposedViewTypes.contains(it.rootViewType()) }
                    .forEach { namedQuery ->
                        put(
                            SchemaNames.namedQueryResult(namedQuery.name(), namedQuery.rootViewType()),
                            schemas.namedQueryResult(
                                wording,
                                openApiDocumentScope.dataLocationName,
                                namedQuery
                            )
                        )
                    }
            }
        } else {
            // If data location is specified and we are either specific by entity or we are looking for publish data
            // we don t need to expose these
            emptyMap()
        }
    }

    /**
     * Returns request and response schemas for certify operations; the branches run top to bottom,
     * so the first matching condition wins.
     */
    private fun certifyRecordSchemas(wording: StringProperties): Map<String, OpenApiDocumentV3.SchemaDefinition> {
        return when {
            // publishData is tested before the data location, so a publish-only scope gets no
            // certify schemas even when no data location is set, matching paths(), which emits no
            // certify operations in that case.
            openApiDocumentScope.publishData -> emptyMap()
            openApiDocumentScope.namedQuery -> emptyMap()
            // With no data location, generic certify schemas are built with null location and
            // entity, and the response points at the generic entity schema.
            openApiDocumentScope.dataLocationName == null -> {
                mapOf(
                    SchemaNames.certifyRecord() to schemas.certifyRecord(wording, null, null),
                    SchemaNames.certifyRecordResponse() to schemas.certifyRecordResponse(
                        wording,
                        null,
                        null,
                        SchemaNames.entity()
                    )
                )
            }
            else -> {
                (if (openApiDocumentScope.entityName == null) {
                    // Request schemas: one per entity in scope, keyed by
                    // SchemaNames.certifyRecord, which certifyOperations references as its request
                    // body.
                    infoProvider.getEntities(openApiDocumentScope.dataLocationName)
                } else {
                    listOf(infoProvider.getEntity(openApiDocumentScope.dataLocationName, openApiDocumentScope.entityName))
                }).associate {
                    SchemaNames.certifyRecord(it.entityName) to schemas.certifyRecord(
                        wording,
                        openApiDocumentScope.dataLocationName,
                        it.entityName
                    )
                } + (if (openApiDocumentScope.entityName == null) {
                    // The entity list is fetched a second time for the response schemas, with the
                    // same scoping rule as the request side.
                    infoProvider.getEntities(openApiDocumentScope.dataLocationName)
                } else {
                    listOf(infoProvider.getEntity(openApiDocumentScope.dataLocationName, openApiDocumentScope.entityName))
                }).associate {
                    // Response schemas come from the same scoped entity list as the request
                    // schemas above. Each points at the entity's GD schema when
                    // isBasic holds and at its MD schema otherwise. The + merges both maps, and
                    // the right side wins on a repeated key.
                    SchemaNames.certifyRecordResponse(it.entityName) to schemas.certifyRecordResponse(
                        wording,
                        openApiDocumentScope.dataLocationName,
                        it.entityName,
                        SchemaNames.entity(it.entityName, if (it.isBasic) DataAccessViewType.GD else DataAccessViewType.MD)
                    )
                }
            }
        }
    }

    /**
     * Returns a single path with one GET operation that counts records for a view type. A null
     * entityName produces the generic form, in which the entity is a path parameter. The result
     * maps the path to its methods so paths() can merge it directly.
     */
    private fun countOperations(
        tag: String,
        wording: StringProperties,
        viewType: DataAccessViewType,
        entityName: EntityName? = null
    ): Map<String, LinkedHashMap<OperationMethod, OpenApiDocumentV3.Operation>> {
        // The path omits the data location or entity when the scope or argument fixes them, by
        // passing the scope's location and the given entity, either of which may be null.
        val path = countPath(
            openApiDocumentScope.dataLocationName,
            entityName,
            viewType
        )

        val method = OperationMethod.get

        // Example: if the view type prints as GD and no entity is given, the id is
        // "getGDEntityCount"; with an entity, its string form replaces "Entity".
        val operationId = "get${viewType}${entityName ?: "Entity"}Count"

        // The wording key holds [[...]] markers; the evaluator fills them from view type and
        // entity properties, so one key serves every entity and view.
        val summary = propertyEvaluator.evaluate(
            wording["/count/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]].get.summary"],
            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.entityProperties(entityName)
        )

        val description = propertyEvaluator.evaluate(
            wording["/count/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]].get.description"],
            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.entityProperties(entityName)
        )

        val tags = setOf(tag)

        // listOfNotNull drops each takeIf that failed. Data location and entity appear as
        // parameters only when they are not fixed in the path, and load or batch id only when the
        // view type needs it.
        val parameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                // True only when the document covers all data locations, so the location is chosen
                // per request.
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.ENTITY_NAME.ref().takeIf {
                entityName == null
            },
            Parameters.LOAD_ID.ref().takeIf {
                // Views needing a load id or a batch id or date take them as extra path
                // parameters, referring to the shared definitions in commonParameter.
                viewType.isRequiringLoadId
            },
            Parameters.BATCH_ID_OR_DATE.ref().takeIf {
                viewType.isRequiringBatchId
            },
            Parameters.F.ref()
        )

        // A wording value wins; only a missing key falls back to the built-in text.
        val response200 = wording["/count/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]].get.responses.200.description"] ?: "The number of records"

        // The 404 text has three levels: an operation-specific key, then the shared Error404 key,
        // then ERROR404_DESCRIPTION_DEFAULT. The 500 text below follows the same chain.
        val response404Description = wording["/count/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]].get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val response500Description = wording["/count/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]].get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // Responses keep insertion order, 200 then 404 then 500, in the output.
        val responses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = response200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("RecordCount")
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = response404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = response500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // One path with one method; paths() merges it with putAll, so another call that yields the
        // same path replaces this entry.
        return mapOf(
            path to linkedMapOf(
                method to OpenApiDocumentV3.Operation(
                    operationId = operationId,
                    summary = summary,
                    tags = tags,
                    description = description,
                    parameters = parameters,
                    responses = responses
                )
            )
        )
    }

    /**
     * Same shape as countOperations, but the GET lists records, adds filter, paging, field and
     * ordering parameters, and wraps results in a "records" array.
     */
    private fun queryMultipleRecordsOperations(
        tag: String,
        wording: StringProperties,
        viewType: DataAccessViewType,
        entityName: EntityName? = null
    ): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        // The path is built from the same inputs as the count path, so both stay in step for a
        // given entity and view type.
        val path = queryMultipleRecordsPath(
            openApiDocumentScope.dataLocationName,
            entityName,
            viewType
        )

        val method = OperationMethod.get

        // Example: view GD and no entity give "getGDEntityList", which differs from the count id
        // only by its suffix.
        val operationId = "get${viewType}${entityName ?: "Entity"}List"

        val summary = propertyEvaluator.evaluate(
            wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]].get.summary"],
            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.entityProperties(entityName)
        )

        val description = propertyEvaluator.evaluate(
            wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]].get.description"],
            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.entityProperties(entityName)
        )

        val tags = setOf(tag)

        // Order here is the order clients see: fixed path parameters, then expressions, paging,
        // fields and ordering.
        val parameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.ENTITY_NAME.ref().takeIf {
                entityName == null
            },
            Parameters.LOAD_ID.ref().takeIf {
                viewType.isRequiringLoadId
            },
            Parameters.BATCH_ID_OR_DATE.ref().takeIf {
                viewType.isRequiringBatchId
            },
            Parameters.EXPRS.ref(),
            Parameters.BASE_EXPRS.ref(),
            Parameters.OFFSET.ref(),
            Parameters.LIMIT.ref(),
            Parameters.F.ref(),
            Parameters.ORDER_BY.ref()
        )

        // Falls back to a built-in text only when the wording has no key for this operation.
        val response200 = wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]].get.responses.200.description"] ?: "The records matching the criteria"

        val response404Description = wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]].get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val response500Description = wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]].get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // The 200 body is an inline object whose "records" array items point at the entity schema
        // for this entity and view, which entitySchemas must register under the same name.
        val responses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = response200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaDefinition(
                            type = "object",
                            properties = mapOf(
                                "records" to OpenApiDocumentV3.SchemaDefinition(
                                    type = "array",
                                    items = OpenApiDocumentV3.SchemaRef(SchemaNames.entity(entityName, viewType))
                                )
                            )
                        )
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = response404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = response500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // Returned as one path with one GET, like the count operation.
        return mapOf(
            path to linkedMapOf(
                method to OpenApiDocumentV3.Operation(
                    operationId = operationId,
                    summary = summary,
                    tags = tags,
                    description = description,
                    parameters = parameters,
                    responses = responses
                )
            )
        )
    }

    /**
     * Returns the GET for one record by id; it shares the list path's scoping but takes the record
     * id as a path parameter and drops paging and ordering.
     */
    private fun querySingleRecordOperations(
        tag: String,
        wording: StringProperties,
        viewType: DataAccessViewType,
        entityName: EntityName? = null
    ): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        val path = querySingleRecordPath(
            openApiDocumentScope.dataLocationName,
            entityName,
            viewType
        )

        val method = OperationMethod.get

        // Example: view GD and no entity give "getGDEntity", with neither suffix.
        val operationId = "get${viewType}${entityName ?: "Entity"}"

        val summary = propertyEvaluator.evaluate(
            wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]/{record-id}.get.summary"],
            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.entityProperties(entityName)
        )

        val description = propertyEvaluator.evaluate(
            wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]/{record-id}.get.description"],
            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.entityProperties(entityName)
        )

        val tags = setOf(tag)

        // RECORD_ID is always present since the record is addressed by it; expressions stay
        // available to shape the returned record.
        val parameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.ENTITY_NAME.ref().takeIf {
                entityName == null
            },
            Parameters.LOAD_ID.ref().takeIf {
                viewType.isRequiringLoadId
            },
            Parameters.BATCH_ID_OR_DATE.ref().takeIf {
                viewType.isRequiringBatchId
            },
            Parameters.RECORD_ID.ref(),
            Parameters.EXPRS.ref(),
            Parameters.BASE_EXPRS.ref()
        )

        val response200 = wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]/{record-id}.get.responses.200.description"] ?: "The record"

        val response404Description = wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]/{record-id}.get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val response500Description = wording["/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]/{record-id}.get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // The 200 body is the entity schema itself rather than a "records" wrapper.
        val responses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = response200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef(SchemaNames.entity(entityName, viewType))
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = response404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = response500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        return mapOf(
            path to linkedMapOf(
                method to OpenApiDocumentV3.Operation(
                    operationId = operationId,
                    summary = summary,
                    tags = tags,
                    description = description,
                    parameters = parameters,
                    responses = responses
                )
            )
        )
    }

    /**
     * Builds the POST that certifies a record for one entity, or for any entity when entityName is
     * null. Request and response point at the certify schemas that certifyRecordSchemas registers
     * for the same entity.
     */
    private fun certifyOperations(
        tag: String,
        wording: StringProperties,
        entityName: EntityName? = null
    ): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        val path = certifyPath(
            openApiDocumentScope.dataLocationName,
            entityName
        )

        // Certify is a POST with a required JSON body, unlike the query operations.
        val method = OperationMethod.post

        // Example: no entity gives "certifyEntity"; with an entity, its string form replaces
        // "Entity".
        val operationId = "certify${entityName ?: "Entity"}"

        // Summary and description keys use ".get." although the method is POST, and unlike the
        // query builders they are used without marker evaluation, so any [[...]] inside stays as
        // written.
        val summary = wording["/certify/[[DLOC_NAME]]/[[ENTITY_NAME]].get.summary"]

        val description = wording["/certify/[[DLOC_NAME]]/[[ENTITY_NAME]].get.description"]

        val tags = setOf(tag)

        // Only data location and entity can be parameters here, and each only when not fixed.
        val parameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.ENTITY_NAME.ref().takeIf {
                entityName == null
            }
        )

        // The body references the certify request schema for this entity, or the generic one when
        // entityName is null.
        val requestBody = OpenApiDocumentV3.RequestBody(
            description = wording["/certify/[[DLOC_NAME]]/[[ENTITY_NAME]].post.request.description"],
            required = true,
            content = mapOf(
                APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                    OpenApiDocumentV3.SchemaRef(SchemaNames.certifyRecord(entityName))
                )
            )
        )

        val response200 = wording["/certify/[[DLOC_NAME]]/[[ENTITY_NAME]].get.responses.200.description"] ?: "The record"

        val response404Description = wording["/certify/[[DLOC_NAME]]/[[ENTITY_NAME]].get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val response500Description = wording["/certify/[[DLOC_NAME]]/[[ENTITY_NAME]].get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // The 200 body references the certify response schema for the same entity.
        val responses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = response200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef(SchemaNames.certifyRecordResponse(entityName))
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = response404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = response500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        return mapOf(
            path to linkedMapOf(
                method to OpenApiDocumentV3.Operation(
                    operationId = operationId,
                    summary = summary,
                    tags = tags,
                    description = description,
                    parameters = parameters,
                    responses = responses,
                    requestBody = requestBody
                )
            )
        )
    }

    /**
     * Emits a count path and an execute path for named queries. With no data location they are
     * generic per view type, with the query name and free-form params in the request. With a data
     * location, each exposed named query gets its own pair with typed parameters.
     */
    private fun namedQueryOperations(
        tag: String,
        wording: StringProperties
    ): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        // queryName null gives the generic result schema reference; otherwise it points at that
        // query's result schema for its root view type.
        fun namedQueryResponses(queryName: String?, viewType: DataAccessViewType): LinkedHashMap<Int, OpenApiDocumentV3.Response> {
            val response200 =
                wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.responses.200.description"] ?: "Queried records"

            val response404Description = wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.responses.404.description"]
                ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

            val response500Description = wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.responses.500.description"]
                ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

            return linkedMapOf(
                200 to OpenApiDocumentV3.Response(
                    description = response200,
                    content = mapOf(
                        APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                            OpenApiDocumentV3.SchemaDefinition(
                                type = "object",
                                properties = mapOf(
                                    "records" to OpenApiDocumentV3.SchemaDefinition(
                                        type = "array",
                                        items = OpenApiDocumentV3.SchemaRef(
                                            SchemaNames.namedQueryResult(
                                                queryName,
                                                viewType
                                            )
                                        )
                                    )
                                )
                            )
                        )
                    )
                ),
                404 to OpenApiDocumentV3.Response(
                    description = response404Description,
                    content = mapOf(
                        APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                            OpenApiDocumentV3.SchemaRef("Error404")
                        )
                    )
                ),
                500 to OpenApiDocumentV3.Response(
                    description = response500Description,
                    content = mapOf(
                        APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                            OpenApiDocumentV3.SchemaRef("Error500")
                        )
                    )
                )
            )
        }

        // Count responses do not depend on the query, so one shape serves every count path,
        // pointing at "RecordCount".
        fun namedQueryCountResponses(): LinkedHashMap<Int, OpenApiDocumentV3.Response> {
            val response200 =
                wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.responses.200.description"] ?: "The number of root records for this named query"

            val response404Description = wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.responses.404.description"]
                ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

            val response500Description = wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.responses.500.description"]
                ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

            return linkedMapOf(
                200 to OpenApiDocumentV3.Response(
                    description = response200,
                    content = mapOf(
                        APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                            OpenApiDocumentV3.SchemaRef("RecordCount")
                        )
                    )
                ),
                404 to OpenApiDocumentV3.Response(
                    description = response404Description,
                    content = mapOf(
                        APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                            OpenApiDocumentV3.SchemaRef("Error404")
                        )
                    )
                ),
                500 to OpenApiDocumentV3.Response(
                    description = response500Description,
                    content = mapOf(
                        APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                            OpenApiDocumentV3.SchemaRef("Error500")
                        )
                    )
                )
            )
        }

        // Describes free-form query parameters as one object with string values; in OpenAPI, form
        // style with explode sends each property as its own name=value pair.
        fun namedQueryGenericParams() = OpenApiDocumentV3.ParameterDefinition(
            name = "params",
            `in` = ParameterLocation.query,
            style = "form",
            explode = true,
            schema = OpenApiDocumentV3.SchemaDefinition(
                type = "object",
                additionalProperties = OpenApiDocumentV3.SchemaDefinition(
                    type = "string"
                )
            )
        )

        // Builds an inline parameter for one binding parameter; it is required exactly when the
        // parameter has no default value.
        fun namedQueryParam(param: NamedQuery.BindingParam) = OpenApiDocumentV3.ParameterDefinition(
            name = param.name(),
            `in` = ParameterLocation.query,
            required = !param.defaultValue().isPresent,
            schema = OpenApiDocumentV3.SchemaDefinition(
                type = metadataProvider.openApiType(param),
                format = metadataProvider.openApiFormat(param),
                example = metadataProvider.openApiExample(param),
                default = param.defaultValue().orElse(null)?.let { defaultValue ->
                    try {
                        // The default is the text form deserialized for the parameter's type and
                        // then converted to an OpenAPI value by the metadata provider.
                        metadataProvider.openApiValue(
                            param,
                            NamedQueryParamDeserializer.deserialize(
                                param.type(),
                                defaultValue
                            )
                        )
                    } catch (e: Exception) {
                        // If deserializing or converting the default throws, the schema simply has
                        // no default; required stays false because a default does exist.
                        null
                    }
                }
            )
        )

        // The branch follows the scope's data location; without one, names and parameters of real
        // queries cannot be listed, so generic paths are used.
        return if (openApiDocumentScope.dataLocationName == null) {
            // For each available view type two entries are built, count then execute; flatMap
            // joins the pairs and toMap keeps the last value for any path repeated.
            availableViewTypes().flatMap { viewType ->
                listOf(
                    (
                            namedQueryCountPath(
                                null,
                                null,
                                viewType
                            ) to run {
                                val method = OperationMethod.get

                                // Example: a view type printing as GD gives
                                // "getGDNamedQueryCount".
                                val operationId = "get${viewType}NamedQueryCount"

                                val summary = propertyEvaluator.evaluate(
                                    wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.summary"],
                                    propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.namedQueryProperties(
                                        "{named-query}"
                                    )
                                )

                                val tags = setOf(tag)

                                val description = propertyEvaluator.evaluate(
                                    wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.description"],
                                    propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.namedQueryProperties(
                                        "{named-query}"
                                    )
                                )

                                // The explicit Parameter type lets shared references and the
                                // inline free-form definition share one list.
                                val parameters = listOf<Parameter>(
                                    Parameters.DLOC_NAME.ref(),
                                    Parameters.NAMED_QUERY.ref(),
                                    namedQueryGenericParams(),
                                    Parameters.F.ref()
                                )

                                val responses = namedQueryCountResponses()

                                linkedMapOf(
                                    method to OpenApiDocumentV3.Operation(
                                        operationId = operationId,
                                        summary = summary,
                                        tags = tags,
                                        description = description,
                                        parameters = parameters,
                                        responses = responses
                                    )
                                )
                            }
                            ),
                    (namedQueryPath(
                        null,
                        null,
                        viewType
                    ) to run {
                        val method = OperationMethod.get

                        // Example: a view type printing as GD gives "executeGDNamedQuery".
                        val operationId = "execute${viewType}NamedQuery"

                        val summary = propertyEvaluator.evaluate(
                            wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.summary"],
                            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.namedQueryProperties(
                                "{named-query}"
                            )
                        )

                        val tags = setOf(tag)

                        val description = propertyEvaluator.evaluate(
                            wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.description"],
                            propertyEvaluator.viewTypeProperties(viewType) + propertyEvaluator.namedQueryProperties(
                                "{named-query}"
                            )
                        )

                        // The execute path adds paging, fields and ordering to the generic query
                        // parameters.
                        val parameters = listOf<Parameter>(
                            Parameters.DLOC_NAME.ref(),
                            Parameters.NAMED_QUERY.ref(),
                            namedQueryGenericParams(),
                            Parameters.OFFSET.ref(),
                            Parameters.LIMIT.ref(),
                            Parameters.F.ref(),
                            Parameters.ORDER_BY.ref()
                        )

                        // null selects the generic result schema reference for this view type.
                        val responses = namedQueryResponses(null, viewType)

                        linkedMapOf(
                            method to OpenApiDocumentV3.Operation(
                                operationId = operationId,
                                summary = summary,
                                tags = tags,
                                description = description,
                                parameters = parameters,
                                responses = responses
                            )
                        )
                    })
                )
            }.toMap()
        } else {
            // Only queries whose root view type is exposed are listed, the same filter
            // namedQueryResultSchemas applies, so each result schema referenced below is
            // registered.
            infoProvider
                .getNamedQueries(openApiDocumentScope.dataLocationName)
                .filter { exposedViewTypes.contains(it.rootViewType()) }
                .flatMap { namedQuery ->
                    listOf(
                        namedQueryCountPath(
                            openApiDocumentScope.dataLocationName,
                            namedQuery.name(),
                            namedQuery.rootViewType()
                        ) to run {
                            val method = OperationMethod.get

                            // Example: a query named Q with root view GD gives "getGDQ"; unlike
                            // the generic count id it has no "Count" suffix.
                            val operationId = "get${namedQuery.rootViewType()}${namedQuery.name()}"

                            val summary = propertyEvaluator.evaluate(
                                wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.summary"],
                                propertyEvaluator.viewTypeProperties(namedQuery.rootViewType()) + propertyEvaluator.namedQueryProperties(
                                    namedQuery.name()
                                )
                            )

                            val tags = setOf(tag)

                            val description = propertyEvaluator.evaluate(
                                wording["/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.description"],
                                propertyEvaluator.viewTypeProperties(namedQuery.rootViewType()) + propertyEvaluator.namedQueryProperties(
                                    namedQuery.name()
                                )
                            )

                            // The query's own parameters come first as inline definitions,
                            // followed by the shared field reference.
                            val parameters =
                                namedQuery.params().map(::namedQueryParam) + Parameters.F.ref()

                            val responses = namedQueryCountResponses()

                            linkedMapOf(
                                method to OpenApiDocumentV3.Operation(
                                    operationId = operationId,
                                    summary = summary,
                                    tags = tags,
                                    description = description,
                                    parameters = parameters,
                                    responses = responses
                                )
                            )
                        },
                        namedQueryPath(
                            openApiDocumentScope.dataLocationName,
                            namedQuery.name(),
                            namedQuery.rootViewType()
                        ) to run {
                            val method = OperationMethod.get

                            // Example: a query named Q with root view GD gives "executeGDQ".
                            val operationId = "execute${namedQuery.rootViewType()}${namedQuery.name()}"

                            val summary = propertyEvaluator.evaluate(
                                wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.summary"],
                                propertyEvaluator.viewTypeProperties(namedQuery.rootViewType()) + propertyEvaluator.namedQueryProperties(
                                    namedQuery.name()
                                )
                            )

                            val tags = setOf(tag)

                            val description = propertyEvaluator.evaluate(
                                wording["/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]].get.description"],
                                propertyEvaluator.viewTypeProperties(namedQuery.rootViewType()) + propertyEvaluator.namedQueryProperties(
                                    namedQuery.name()
                                )
                            )

                            // Typed query parameters first, then paging, fields and ordering as
                            // shared references.
                            val parameters = namedQuery.params().map(::namedQueryParam) + listOf(
                                Parameters.OFFSET.ref(),
                                Parameters.LIMIT.ref(),
                                Parameters.F.ref(),
                                Parameters.ORDER_BY.ref()
                            )

                            // Points at the result schema registered for this query name and root
                            // view type.
                            val responses = namedQueryResponses(
                                namedQuery.name(),
                                namedQuery.rootViewType()
                            )

                            linkedMapOf(
                                method to OpenApiDocumentV3.Operation(
                                    operationId = operationId,
                                    summary = summary,
                                    tags = tags,
                                    description = description,
                                    parameters = parameters,
                                    responses = responses
                                )
                            )
                        }
                    )
                }.toMap()
        }
    }

    /**
     * Builds the load count path and the loads list path; the list path carries both the GET list
     * and the POST that creates a load. None of these depend on entity or view type.
     */
    private fun loadsOperations(
        tag: String,
        wording: StringProperties
    ): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        // Each path is derived only from the scope's data location, which may be null.
        val countPath = loadCountPath(
            openApiDocumentScope.dataLocationName
        )

        val countMethod = OperationMethod.get

        val countOperationId = "getLoadCount"

        val countSummary = wording["/load-count/[[DLOC_NAME]].get.summary"]

        val countDescription = wording["/load-count/[[DLOC_NAME]].get.description"]

        val countTags = setOf(tag)

        // The count filters match the list filters except for paging and the queue name pattern,
        // which only the list offers.
        val countParameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.BATCH_ID.ref(),
            Parameters.LOAD_STATUS.ref(),
            Parameters.JOB_NAME_PATTERN.ref(),
            Parameters.PROGRAM_NAME_PATTERN.ref(),
            Parameters.LOAD_CREATOR.ref(),
            Parameters.BATCH_SUBMITTER.ref(),
            Parameters.LOAD_DESCRIPTION_PATTERN.ref()
        )

        val countResponse200 = wording["/load-count/[[DLOC_NAME]].get.responses.200.description"] ?: "The number of loads"

        val countResponse404Description = wording["/load-count/[[DLOC_NAME]].get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val countResponse500Description = wording["/load-count/[[DLOC_NAME]].get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // The count 200 body is an inline integer schema, not the shared "RecordCount" schema used
        // by record counts.
        val countResponses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = countResponse200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaDefinition(
                            type = "integer"
                        )
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = countResponse404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = countResponse500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // The list and create operations share this path and are stored under it together in the
        // result.
        val listPath = loadsPath(
            openApiDocumentScope.dataLocationName
        )

        val listMethod = OperationMethod.get

        val listOperationId = "getLoadList"

        val listSummary = wording["/loads/[[DLOC_NAME]].get.summary"]

        val listTags = setOf(tag)

        val listDescription = wording["/loads/[[DLOC_NAME]].get.description"]

        // Same filters as the count, with paging first and the queue name pattern added.
        val listParameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.OFFSET.ref(),
            Parameters.LIMIT.ref(),
            Parameters.BATCH_ID.ref(),
            Parameters.LOAD_STATUS.ref(),
            Parameters.JOB_NAME_PATTERN.ref(),
            Parameters.QUEUE_NAME_PATTERN.ref(),
            Parameters.PROGRAM_NAME_PATTERN.ref(),
            Parameters.LOAD_CREATOR.ref(),
            Parameters.BATCH_SUBMITTER.ref(),
            Parameters.LOAD_DESCRIPTION_PATTERN.ref()
        )

        val listResponse200 = wording["/loads/[[DLOC_NAME]].get.responses.200.description"] ?: "Load properties"

        val listResponse404Description = wording["/loads/[[DLOC_NAME]].get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val listResponse500Description = wording["/loads/[[DLOC_NAME]].get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        val listResponses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = listResponse200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaDefinition(
                            type = "object",
                            properties = mapOf(
                                "loads" to OpenApiDocumentV3.SchemaDefinition(
                                    type = "array",
                                    items = OpenApiDocumentV3.SchemaRef("Load")
                                )
                            )
                        )
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = listResponse404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = listResponse500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // POST on the loads path creates a load; its body picks one of two schemas by action.
        val createMethod = OperationMethod.post

        val createOperationId = "createLoad"

        val createSummary = wording["/loads/[[DLOC_NAME]].post.summary"]

        val createTags = setOf(tag)

        val createDescription = wording["/loads/[[DLOC_NAME]].post.description"]

        val createParameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            }
        )

        // The body is oneOf CreateLoad or CreateLoadAndSubmit, chosen by the "action" property.
        // CreateLoadAndSubmit is registered only under the persist-options condition in schemas(),
        // which matches the condition under which this operation is emitted.
        val createRequestBody = OpenApiDocumentV3.RequestBody(
            description = wording["/loads/[[DLOC_NAME]].post.request.description"],
            required = true,
            content = mapOf(
                APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                    OpenApiDocumentV3.SchemaDefinition(
                        type = "object",
                        oneOf = listOf(
                            OpenApiDocumentV3.SchemaRef("CreateLoad"),
                            OpenApiDocumentV3.SchemaRef("CreateLoadAndSubmit")
                        ),
                        // The discriminator maps each action to the reference value of its schema
                        discriminator = OpenApiDocumentV3.Discriminator(
                            propertyName = "action",
                            mapping = mapOf(
                                "CREATE_LOAD" to OpenApiDocumentV3.SchemaRef("CreateLoad").value,
                                "CREATE_LOAD_AND_SUBMIT" to OpenApiDocumentV3.SchemaRef("CreateLoadAndSubmit").value
                            )
                        )
                    )
                )
            )
        )

        val createResponse200 = wording["/loads/[[DLOC_NAME]].post.responses.200.description"] ?: "Load properties or load and records"

        // The 400 text falls back to the shared Error400 key and then to "Bad Request"; no
        // constant is used for this pair.
        val createResponse400Description = wording["/loads/[[DLOC_NAME]].post.responses.400.description"]
            ?: wording["schemas.Error400.error.description"] ?: "Bad Request"

        val createResponse404Description = wording["/loads/[[DLOC_NAME]].post.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val createResponse500Description = wording["/loads/[[DLOC_NAME]].post.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // Only the create operation declares a 400 response; the 200 body is either a Load or a
        // StatusRecordsAndLoad.
        val createResponses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = createResponse200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaDefinition(
                            type = "object",
                            oneOf = listOf(
                                OpenApiDocumentV3.SchemaRef("Load"),
                                OpenApiDocumentV3.SchemaRef("StatusRecordsAndLoad")
                            )
                        )
                    )
                )
            ),
            400 to OpenApiDocumentV3.Response(
                description = createResponse400Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error400")
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = createResponse404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = createResponse500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // Count gets its own path, and the list path holds GET then POST in that order.
        return linkedMapOf(
            countPath to linkedMapOf(
                countMethod to OpenApiDocumentV3.Operation(
                    operationId = countOperationId,
                    summary = countSummary,
                    tags = countTags,
                    description = countDescription,
                    parameters = countParameters,
                    responses = countResponses
                )
            ),
            listPath to linkedMapOf(
                listMethod to OpenApiDocumentV3.Operation(
                    operationId = listOperationId,
                    summary = listSummary,
                    tags = listTags,
                    description = listDescription,
                    parameters = listParameters,
                    responses = listResponses
                ),
                createMethod to OpenApiDocumentV3.Operation(
                    operationId = createOperationId,
                    summary = createSummary,
                    tags = createTags,
                    description = createDescription,
                    parameters = createParameters,
                    responses = createResponses,
                    requestBody = createRequestBody
                )
            )
        )
    }

    /**
     * Builds the single-load path for a load id or name, holding a GET that reads the load and a
     * POST that applies one of eight actions to it.
     */
    private fun loadOperations(
        tag: String,
        wording: StringProperties
    ): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        // Only the scope's data location shapes the path; the load id or name is always a path
        // parameter.
        val getPath = loadPath(
            openApiDocumentScope.dataLocationName
        )

        val getMethod = OperationMethod.get

        val getOperationId = "getLoad"

        val getSummary = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.get.summary"]

        val getTags = setOf(tag)

        val getDescription = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.get.description"]

        val getParameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.LOAD_ID_OR_LOAD_NAME.ref()
        )

        val getResponse200 = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.get.responses.200.description"] ?: "Load properties"

        val getResponse404Description = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.get.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val getResponse500Description = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.get.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        val getResponses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = getResponse200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Load")
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = getResponse404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = getResponse500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // POST manages an existing load; the action in the body decides what happens.
        val postMethod = OperationMethod.post

        val postOperationId = "manageLoad"

        val postSummary = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.summary"]

        val postTags = setOf(tag)

        val postDescription = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.description"]

        val postParameters = listOfNotNull(
            Parameters.DLOC_NAME.ref().takeIf {
                openApiDocumentScope.dataLocationName == null
            },
            Parameters.LOAD_ID_OR_LOAD_NAME.ref()
        )

        // The discriminator maps each action value to the reference value of the schema it
        // selects, for example "SUBMIT" to Submit. PersistData and MassUpdateData are registered
        // only under the persist-options condition in schemas(), the same condition under which
        // paths() emits this operation.
        val postRequestBody = OpenApiDocumentV3.RequestBody(
            description = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.request.description"],
            required = true,
            content = mapOf(
                APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                    OpenApiDocumentV3.SchemaDefinition(
                        type = "object",
                        oneOf = listOf(
                            OpenApiDocumentV3.SchemaRef("PersistData"),
                            OpenApiDocumentV3.SchemaRef("MassUpdateData"),
                            OpenApiDocumentV3.SchemaRef("DeleteData"),
                            OpenApiDocumentV3.SchemaRef("Submit"),
                            OpenApiDocumentV3.SchemaRef("Cancel"),
                            OpenApiDocumentV3.SchemaRef("Suspend"),
                            OpenApiDocumentV3.SchemaRef("Resume"),
                            OpenApiDocumentV3.SchemaRef("Kill")
                        ),
                        discriminator = OpenApiDocumentV3.Discriminator(
                            propertyName = "action",
                            mapping = mapOf(
                                "PERSIST_DATA" to OpenApiDocumentV3.SchemaRef("PersistData").value,
                                "MASS_UPDATE_DATA" to OpenApiDocumentV3.SchemaRef("MassUpdateData").value,
                                "DELETE_DATA" to OpenApiDocumentV3.SchemaRef("DeleteData").value,
                                "SUBMIT" to OpenApiDocumentV3.SchemaRef("Submit").value,
                                "CANCEL" to OpenApiDocumentV3.SchemaRef("Cancel").value,
                                "SUSPEND" to OpenApiDocumentV3.SchemaRef("Suspend").value,
                                "RESUME" to OpenApiDocumentV3.SchemaRef("Resume").value,
                                "KILL" to OpenApiDocumentV3.SchemaRef("Kill").value
                            )
                        )
                    )
                )
            )
        )

        val postResponse200 = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.responses.200.description"] ?: "Load properties or load and records"

        // A 202 response is declared with a description and no body.
        val postResponse202 = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.responses.202.description"] ?: "Accepted"

        val postResponse400Description = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.responses.400.description"]
            ?: wording["schemas.Error400.error.description"] ?: "Bad Request"

        val postResponse404Description = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.responses.404.description"]
            ?: wording[ERROR404_DESCRIPTION] ?: ERROR404_DESCRIPTION_DEFAULT

        val postResponse500Description = wording["/loads/[[DLOC_NAME]]/{load-id-or-load-name}.post.responses.500.description"]
            ?: wording[ERROR500_DESCRIPTION] ?: ERROR500_DESCRIPTION_DEFAULT

        // Responses are listed 200, 202, 400, 404 and 500, in insertion order.
        val postResponses = linkedMapOf<Int, OpenApiDocumentV3.Response>(
            200 to OpenApiDocumentV3.Response(
                description = postResponse200,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaDefinition(
                            type = "object",
                            oneOf = listOf(
                                OpenApiDocumentV3.SchemaRef("Load"),
                                OpenApiDocumentV3.SchemaRef("StatusRecordsAndLoad")
                            )
                        )
                    )
                )
            ),
            202 to OpenApiDocumentV3.Response(
                description = postResponse202
            ),
            400 to OpenApiDocumentV3.Response(
                description = postResponse400Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error400")
                    )
                )
            ),
            404 to OpenApiDocumentV3.Response(
                description = postResponse404Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error404")
                    )
                )
            ),
            500 to OpenApiDocumentV3.Response(
                description = postResponse500Description,
                content = mapOf(
                    APPLICATION_JSON to OpenApiDocumentV3.MediaType(
                        OpenApiDocumentV3.SchemaRef("Error500")
                    )
                )
            )
        )

        // Both methods share one path entry, GET before POST.
        return linkedMapOf(
            getPath to linkedMapOf(
                getMethod to OpenApiDocumentV3.Operation(
                    operationId = getOperationId,
                    summary = getSummary,
                    tags = getTags,
                    description = getDescription,
                    parameters = getParameters,
                    responses = getResponses
                ),
                postMethod to OpenApiDocumentV3.Operation(
                    operationId = postOperationId,
                    summary = postSummary,
                    tags = postTags,
                    description = postDescription,
                    parameters = postParameters,
                    responses = postResponses,
                    requestBody = postRequestBody
                )
            )
        )
    }

    /**
     * The same name is used for the Tag objects in tags() and for operation tags in paths(), so
     * both must go through this function to match. A missing wording key falls back to the tag
     * code itself.
     */
    private fun tagName(
        wording: StringProperties,
        tagCode: String,
        entityName: EntityName? = null
    ) =
        (if (entityName != null) {
            // With an entity, the key carries an [[ENTITY_NAME]] marker filled from the entity, so
            // each entity gets its own tag name from one key.
            propertyEvaluator.evaluate(
                wording["tags.$tagCode.[[ENTITY_NAME]].name"],
                propertyEvaluator.entityProperties(entityName)
            )
        } else {
            // Without an entity, a plain key per tag code is read, for example
            // "tags.query-records.name".
            wording["tags.$tagCode.name"]
        }) ?: tagCode

    /**
     * Mirrors tagName's key choice but has no fallback, so a missing key leaves the description
     * null.
     */
    private fun tagDescription(
        wording: StringProperties,
        tagCode: String,
        entityName: EntityName? = null
    ) =
        if (entityName != null) {
            propertyEvaluator.evaluate(
                wording["tags.$tagCode.[[ENTITY_NAME]].description"],
                propertyEvaluator.entityProperties(entityName)
            )
        } else {
            // Example: tag code "named-queries" reads "tags.named-queries.description".
            wording["tags.$tagCode.description"]
        }

    /**
     * Combines name and description into one tag object, built from the same inputs paths() later
     * passes to tagName.
     */
    private fun tag(
        wording: StringProperties,
        tagCode: String,
        entityName: EntityName? = null
    ) =
        OpenApiDocumentV3.Tag(tagName(wording, tagCode, entityName), tagDescription(wording, tagCode, entityName))

    /**
     * Tag codes used as wording key segments and as the fallback tag names.
     */
    private class Tags {
        companion object {
            const val QUERY_RECORDS = "query-records"
            const val PERSIST_RECORDS = "persist-records"
            const val CERTIFY_RECORDS = "certify-records"
            const val NAMED_QUERIES = "named-queries"
        }
    }

    /**
     * Lists tags under the same scope rules paths() uses to emit operations, so each operation tag
     * name has a matching Tag entry.
     */
    private fun tags(wording: StringProperties): Set<OpenApiDocumentV3.Tag> {
        // Tags are added in a fixed order per branch, which sets their order in the document.
        val tags = mutableSetOf<OpenApiDocumentV3.Tag>()
        // With no data location, the four generic tags are listed without entity names.
        if (openApiDocumentScope.dataLocationName == null) {
            tags.add(tag(wording, Tags.QUERY_RECORDS))
            tags.add(tag(wording, Tags.CERTIFY_RECORDS))
            tags.add(tag(wording, Tags.PERSIST_RECORDS))
            tags.add(tag(wording, Tags.NAMED_QUERIES))
        } else {
            // A publish-data scope only has load operations, which paths() tags with
            // PERSIST_RECORDS.
            if (openApiDocumentScope.publishData) {
                tags.add(tag(wording, Tags.PERSIST_RECORDS))
            } else if (openApiDocumentScope.namedQuery) {
                // A named-query scope adds its tag only if the data location has at least one
                // named query; an empty list leaves the set empty.
                if (infoProvider.getNamedQueries(openApiDocumentScope.dataLocationName).isNotEmpty()) {
                    tags.add(tag(wording, Tags.NAMED_QUERIES))
                }
            } else {
                // An entity scope gets only that entity's query and certify tags, matching
                // paths(), which emits no named query or load operations when an entity is fixed.
                if (openApiDocumentScope.entityName != null) {
                    val entityInfo = infoProvider.getEntity(openApiDocumentScope.dataLocationName, openApiDocumentScope.entityName)
                    tags.add(tag(wording, Tags.QUERY_RECORDS, entityInfo.entityName))
                    tags.add(tag(wording, Tags.CERTIFY_RECORDS, entityInfo.entityName))
                } else {
                    // Without an entity, every entity gets its own query and certify tags, in the
                    // order infoProvider returns them.
                    infoProvider.getEntities(openApiDocumentScope.dataLocationName).forEach {
                        tags.add(tag(wording, Tags.QUERY_RECORDS, it.entityName))
                        tags.add(tag(wording, Tags.CERTIFY_RECORDS, it.entityName))
                    }
                    // The persist tag is added once, not per entity, since load operations are not
                    // entity specific.
                    tags.add(tag(wording, Tags.PERSIST_RECORDS))
                    // As in the named-query branch, the tag appears only when named queries exist,
                    // while paths() still emits its named query section for this scope.
                    if (infoProvider.getNamedQueries(openApiDocumentScope.dataLocationName).isNotEmpty()) {
                        tags.add(tag(wording, Tags.NAMED_QUERIES))
                    }
                }
            }
        }
        return tags
    }

    /**
     * Merges operation maps into one path map with putAll, so when two builders produce the same
     * path the later one wins. Three independent sections run under their own scope tests.
     */
    private fun paths(wording: StringProperties): Map<String, Map<OperationMethod, OpenApiDocumentV3.Operation>> {
        return mutableMapOf<String, Map<OperationMethod, OpenApiDocumentV3.Operation>>().apply {
            // Record query and certify operations are skipped entirely for named-query and
            // publish-data scopes.
            if (!(openApiDocumentScope.publishData || openApiDocumentScope.namedQuery)) {
                (when {
                    // Entity scope: one entity. Data location scope: every entity of it. Neither:
                    // a single null that yields the generic, entity-as-parameter paths.
                    openApiDocumentScope.entityName != null -> listOf(openApiDocumentScope.entityName)
                    // Example: a data location with entities A and B and no entity scope runs the
                    // loop twice, once per entity.
                    openApiDocumentScope.dataLocationName != null -> infoProvider.getEntities(openApiDocumentScope.dataLocationName).map { it.entityName }
                    else -> listOf(null)
                }).forEach { entityNameOrNull ->
                    availableViewTypes(entityNameOrNull).forEach { viewType ->
                        putAll(
                            countOperations(
                                tagName(
                                    wording,
                                    Tags.QUERY_RECORDS,
                                    entityNameOrNull
                                ), wording, viewType, entityNameOrNull
                            )
                        )
                        // For each view type the count, list and single-record operations are
                        // added in that order, all under the same query tag name.
                        putAll(
                            queryMultipleRecordsOperations(
                                tagName(
                                    wording,
                                    Tags.QUERY_RECORDS,
                                    entityNameOrNull
                                ), wording, viewType, entityNameOrNull
                            )
                        )
                        putAll(
                            querySingleRecordOperations(
                                tagName(
                                    wording,
                                    Tags.QUERY_RECORDS,
                                    entityNameOrNull
                                ), wording, viewType, entityNameOrNull
                            )
                        )
                    }
                    // Certify is added once per entity, outside the view type loop, since it does
                    // not depend on view type.
                    putAll(certifyOperations(tagName(wording, Tags.CERTIFY_RECORDS, entityNameOrNull), wording, entityNameOrNull))
                }
            }
            // Named query paths appear for a named-query scope, or when no entity is fixed and
            // publishData is off. Example: a data location with no entity and no flags gets them,
            // while an entity scope does not.
            if (openApiDocumentScope.namedQuery || (openApiDocumentScope.entityName == null && !openApiDocumentScope.publishData)) {
                putAll(namedQueryOperations(tagName(wording, Tags.NAMED_QUERIES), wording))
            }
            // Load paths appear for a publish-data scope, or when no entity is fixed and
            // namedQuery is off. Example: a data location with no entity and no flags gets all
            // three sections.
            if (openApiDocumentScope.publishData || (openApiDocumentScope.entityName == null && !openApiDocumentScope.namedQuery)) {
                putAll(loadsOperations(tagName(wording, Tags.PERSIST_RECORDS), wording))
                putAll(loadOperations(tagName(wording, Tags.PERSIST_RECORDS), wording))
            }
        }
    }

    /**
     * Entry point; each call loads wording, then builds tags, paths, shared parameters and schemas
     * from it and wraps them in an OpenAPI 3.0.0 document.
     */
    fun getDocument(): OpenApiDocumentV3 {
        // Only data.properties is read; in templated mode loadWording ignores the name and returns
        // placeholders.
        val wording = loadWording("data.properties")

        val servers = listOf<OpenApiDocumentV3.Server>(
            OpenApiDocumentV3.Server("$scheme://$host$basePath")
        )

        val title = wording["info.title"] ?: "Public REST API"

        val description = wording["info.description"]

        val termsOfService = wording["info.termsOfService"]

        // A license is built only when a license name exists; its URL may still be null.
        val license = wording["info.license.name"]?.let { licenseName ->
            OpenApiDocumentV3.License(
                name = licenseName,
                url = wording["info.license.url"]
            )
        }

        // Contact is built only when a contact name is present; URL and email are then read as
        // they are and may be null.
        val contact = if (wording["info.contact.name"] != null) {
            OpenApiDocumentV3.Contact(
                name = wording["info.contact.name"],
                url = wording["info.contact.url"],
                email = wording["info.contact.email"]
            )
        } else null

        val info = OpenApiDocumentV3.Info(
            "",
            title = title,
            description = description,
            termsOfService = termsOfService,
            contact = contact,
            license = license
        )

        // One requirement object names both schemes; in OpenAPI, schemes listed together in one
        // object apply together, whereas separate objects would be alternatives. Both names must
        // match the keys under securitySchemes.
        val securityRequirements = listOf(
            mapOf<String, List<String>>(
                "basicAuth" to listOf(),
                "apiKeyAuth" to listOf()
            )
        )

        // External docs appear only when a URL key exists; the name may be null.
        val externalDocs = wording["externalDocs.url"]?.let { url ->
            OpenApiDocumentV3.ExternalDocs(
                url,
                wording["externalDocs.name"]
            )
        }

        // Tags, paths, parameters and schemas are built from the same wording, which keeps tag
        // names and texts in step across sections.
        val tags = tags(wording)

        val paths = paths(wording)

        val commonParameter = commonParameter(wording)

        // This local shadows the schemas helper field for the rest of the method; the call here
        // goes to the schemas(wording) method.
        val schemas = schemas(wording)

        // Security schemes: HTTP basic, and an API key sent in the "Api-Key" header, under the
        // same names the requirement above lists.
        val components = OpenApiDocumentV3.Components(
            parameters = commonParameter,
            schemas = schemas,
            securitySchemes = mapOf<String, OpenApiDocumentV3.SecurityScheme>(
                "basicAuth" to OpenApiDocumentV3.BasicSecurityScheme(
                    "http",
                    "basic"
                ),
                "apiKeyAuth" to OpenApiDocumentV3.ApiKeySecurityScheme(
                    "apiKey",
                    OpenApiDocumentV3.ApiKeySecuritySchemeLocation.header,
                    "Api-Key"
                )
            )
        )

        // Arguments are positional, so their order must follow the OpenApiDocumentV3 constructor:
        // version, servers, info, security, external docs, tags, paths, components.
        return OpenApiDocumentV3(
            "3.0.0",
            servers,
            info,
            securityRequirements,
            externalDocs,
            tags,
            paths,
            components
        )
    }

    /**
     * Shared constants; the wording keys here serve as the second level of each error-description
     * fallback.
     */
    companion object {
        const val DATE_FORMAT = "YYYY-MM-DD"
        const val DATE_TIME_FORMAT = "YYYY-MM-DDTHH:mm:ss.sssZ"
        const val UUID_FORMAT = "uuid"
        const val APPLICATION_JSON = "application/json"
        /**
         * Each key pairs with the default just below it: a missing operation key falls back to
         * this shared key and then to the default text.
         */
        const val ERROR404_DESCRIPTION = "schemas.Error404.error.description"
        const val ERROR404_DESCRIPTION_DEFAULT = "Not found"
        const val ERROR500_DESCRIPTION = "schemas.Error500.error.description"
        const val ERROR500_DESCRIPTION_DEFAULT = "Server Error"
    }
}
