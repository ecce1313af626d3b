/*
 * Builds the OpenAPI path strings for the data access REST endpoints by replacing the bracketed
 * markers in the path templates with literal text. Each builder fills one template with plain
 * String.replace calls in a fixed order: data location, then entity or query name, then view type.
 * Endpoints that take a view type and an entity also pick a load id suffix, a batch suffix or
 * nothing, based on two flags of the view type. Nothing is cached or shared, so each call works
 * only on its own arguments.
 */
@file:JvmName("OpenApiDataDocumentFactoryKt")

package com.drarara.mdm.api.rest.doc.openapi

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName

internal val URL_REGEX = "(https?)://([^/]*+)(.*)".toRegex()


/**
 * Parts in [[...]] are filled by the functions below; parts in {...} are left as OpenAPI path
 * parameters.
 */
const val COUNT_PATH = "/count/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]"
const val QUERY_MULTIPLE_RECORDS_PATH = "/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]"
/**
 * Same as the multiple records template, with a record id path parameter after the load or batch
 * suffix.
 */
const val QUERY_SINGLE_RECORD_PATH = "/query/[[DLOC_NAME]]/[[ENTITY_NAME]]/[[VIEW_TYPE]][[LOAD_OR_BATCH]]/{record-id}"
/**
 * The named query templates have no load or batch marker, so the view type name always ends the
 * path.
 */
const val NAMED_QUERY_COUNT_PATH = "/named-query-count/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]]"
const val NAMED_QUERY_PATH = "/named-query/[[DLOC_NAME]]/[[NAMED_QUERY_NAME]]/[[VIEW_TYPE]]"
const val LOAD_COUNT_PATH = "/load-count/[[DLOC_NAME]]"
const val LOADS_PATH = "/loads/[[DLOC_NAME]]"
/**
 * Same prefix as LOADS_PATH, with a trailing load id or name parameter.
 */
const val LOAD_PATH = "/loads/[[DLOC_NAME]]/{load-id-or-load-name}"
const val CERTIFY_PATH = "/certify/[[DLOC_NAME]]/[[ENTITY_NAME]]"

/**
 * Appended straight after the view type, so view type V becomes "V({load-id})".
 */
private const val LOAD_ID = "({load-id})"
/**
 * Appended like LOAD_ID, so view type V becomes "V({batch-id-or-date})".
 */
private const val BATCH_ID_OR_DATE = "({batch-id-or-date})"
/**
 * Used when the query name is null, in place of a nameOrDefault extension.
 */
private const val QUERY_DEFAULT = "{named-query}"

/**
 * A null name yields the path parameter placeholder instead of a concrete segment.
 */
private fun DataLocationName?.nameOrDefault() =
        this?.nameString() ?: "{dloc-name}"

/**
 * A null entity name gives "{entity-name}".
 */
private fun EntityName?.nameOrDefault() =
        this?.nameString() ?: "{entity-name}"

/**
 * With data location name "d", a null entity and view type V needing a load id, this gives
 * "/count/d/{entity-name}/V({load-id})".
 */
internal fun countPath(dataLocationName: DataLocationName?, entityName: EntityName?, viewType: DataAccessViewType) =
        COUNT_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())
                .replace("[[ENTITY_NAME]]", entityName.nameOrDefault())
                .replace("[[VIEW_TYPE]]", viewType.name).let {
                    // Load id is tested before batch id, so a view type needing both gets only the
                    // load id form.
                    when {
                        viewType.isRequiringLoadId -> it.replace("[[LOAD_OR_BATCH]]", LOAD_ID)
                        viewType.isRequiringBatchId -> it.replace("[[LOAD_OR_BATCH]]", BATCH_ID_OR_DATE)
                        else -> it.replace("[[LOAD_OR_BATCH]]", "")
                    }
                }

/**
 * With both names null and view type V needing a batch id, this gives
 * "/query/{dloc-name}/{entity-name}/V({batch-id-or-date})".
 */
internal fun queryMultipleRecordsPath(dataLocationName: DataLocationName?, entityName: EntityName?, viewType: DataAccessViewType) =
        QUERY_MULTIPLE_RECORDS_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())
                .replace("[[ENTITY_NAME]]", entityName.nameOrDefault())
                .replace("[[VIEW_TYPE]]", viewType.name).let {
                    // Same suffix choice and order as in countPath.
                    when {
                        viewType.isRequiringLoadId -> it.replace("[[LOAD_OR_BATCH]]", LOAD_ID)
                        viewType.isRequiringBatchId -> it.replace("[[LOAD_OR_BATCH]]", BATCH_ID_OR_DATE)
                        else -> it.replace("[[LOAD_OR_BATCH]]", "")
                    }
                }

/**
 * With both names null and view type V needing neither id, this gives
 * "/query/{dloc-name}/{entity-name}/V/{record-id}".
 */
internal fun querySingleRecordPath(dataLocationName: DataLocationName?, entityName: EntityName?, viewType: DataAccessViewType) =
        QUERY_SINGLE_RECORD_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())
                .replace("[[ENTITY_NAME]]", entityName.nameOrDefault())
                .replace("[[VIEW_TYPE]]", viewType.name).let {
                    when {
                        viewType.isRequiringLoadId -> it.replace("[[LOAD_OR_BATCH]]", LOAD_ID)
                        viewType.isRequiringBatchId -> it.replace("[[LOAD_OR_BATCH]]", BATCH_ID_OR_DATE)
                        else -> it.replace("[[LOAD_OR_BATCH]]", "")
                    }
                }

/**
 * The query name is inserted as given, without URI encoding.
 */
internal fun namedQueryCountPath(dataLocationName: DataLocationName?, query: String?, viewType: DataAccessViewType) =
        NAMED_QUERY_COUNT_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())
                .replace("[[NAMED_QUERY_NAME]]", query ?: QUERY_DEFAULT)
                .replace("[[VIEW_TYPE]]", viewType.name)

/**
 * With a null data location, query "q" and view type V, this gives "/named-query/{dloc-name}/q/V".
 */
internal fun namedQueryPath(dataLocationName: DataLocationName?, query: String?, viewType: DataAccessViewType) =
        NAMED_QUERY_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())
                .replace("[[NAMED_QUERY_NAME]]", query ?: QUERY_DEFAULT)
                .replace("[[VIEW_TYPE]]", viewType.name)

/**
 * A null data location gives "/load-count/{dloc-name}".
 */
internal fun loadCountPath(dataLocationName: DataLocationName?) =
        LOAD_COUNT_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())

internal fun loadsPath(dataLocationName: DataLocationName?) =
        LOADS_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())

/**
 * The load id or name always stays a path parameter, even when a data location is given.
 */
internal fun loadPath(dataLocationName: DataLocationName?) =
        LOAD_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())

/**
 * Takes no view type, so both names null give "/certify/{dloc-name}/{entity-name}".
 */
internal fun certifyPath(dataLocationName: DataLocationName?, entityName: EntityName?) =
        CERTIFY_PATH
                .replace("[[DLOC_NAME]]", dataLocationName.nameOrDefault())
                .replace("[[ENTITY_NAME]]", entityName.nameOrDefault())
