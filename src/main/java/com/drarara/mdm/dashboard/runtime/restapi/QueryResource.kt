/*
 * Serves a dashboard query's rows, distinct values, row count and file export over JAX-RS. Every
 * endpoint starts the same way: it resolves the app access from the bean-param context, looks up
 * the named query and takes that query's data source. It then checks the client's attributes, sort
 * columns and filters against the query's attribute map before handing them to QueryDataProvider
 * or QueryDataExportService. Results are wrapped in a Representation with a self link and, for
 * paged endpoints, prev and next links built from the same parameters with the page shifted. The
 * export picks CSV or Excel from the Accept header and writes the file as a stream.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.fasterxml.jackson.databind.ObjectMapper
import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.annotations.POST_FOR_GET
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.commons.rest.jaxrs.pagination.PageInfo
import com.drarara.mdm.dashboard.core.restapi.MoreMediaType
import com.drarara.mdm.dashboard.runtime.data.query.QueryDataProvider
import com.drarara.mdm.dashboard.runtime.data.query.export.ExportFormat
import com.drarara.mdm.dashboard.runtime.data.query.export.QueryDataExportService
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilterRawData
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext.Companion.FILTER_PARAM
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext.Companion.QUERY_ATTRIBUTE_PARAM
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext.Companion.QUERY_DISTINCT_VALUES
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceContext.Companion.SORT_CONFIG_PARAM
import com.drarara.mdm.dashboard.runtime.restapi.core.AbstractDashboardRestResourceController
import com.drarara.mdm.infra.locale.LocaleContextHolder
import jakarta.ws.rs.BadRequestException
import jakarta.ws.rs.BeanParam
import jakarta.ws.rs.ForbiddenException
import jakarta.ws.rs.GET
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.QueryParam
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.HttpHeaders
import jakarta.ws.rs.core.Response
import jakarta.ws.rs.core.StreamingOutput

/**
 * All endpoints resolve the query through the app access from the request context, then only
 * accept attributes defined on that query.
 */
class QueryResource(
        private val dashboardAppProvider: DashboardAppProvider,
        private val queryDataProvider: QueryDataProvider,
        private val queryDataExportService: QueryDataExportService,
        private val objectMapper: ObjectMapper
) : AbstractDashboardRestResourceController() {

    companion object {
        /**
         * Carries "<query name>.<format extension>" so the client can name the download; the CORS
         * expose header makes it readable by browser code.
         */
        private const val HTTP_HEADERS_X_FILENAME = "X-Filename"
    }

    @POST_FOR_GET
    @Path("/data")
    @Produces("text/csv", "application/vnd.ms-excel")
    fun exportData(@Context headers: HttpHeaders,
                   @BeanParam context: QueryResourceContext,
                   @QueryParam(SORT_CONFIG_PARAM) sort: List<ColumnSort>,
                   payload: DataExportRequestPayload
    ): Response {
        // These three lookups open every endpoint in this class. All later calls use the data
        // source tied to the resolved query, not one chosen by the client.
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val query: DashboardQuery = appAccess.getDashboardQuery(context.queryName)
        val dataSource = appAccess.getDataSource(query)

        // Both permission checks run before the stream is built, so a refused export never touches
        // the data source's rows.
        if(!query.exportEnabled) throw ForbiddenException("Export not enabled for query ${query.name.value}")
        // The role check applies only when the query names a role. A query with a null
        // exportRequiredRole can be exported by any user once exportEnabled is true.
        if(query.exportRequiredRole != null && !userRoles.contains(query.exportRequiredRole)) throw ForbiddenException("Export requires role '${query.exportRequiredRole}'")

        // The Excel type is tested first, so a request that accepts both types gets XLSX whatever
        // their order or quality weights. An Accept header with neither type reaches the else
        // branch, which throws IllegalStateException through error().
        val (mediaType, exportFormat) = when {
            headers.acceptableMediaTypes.contains(MoreMediaType.APPLICATION_MS_EXCEL_TYPE) -> Pair("application/vnd.ms-excel", ExportFormat.XLSX)
            headers.acceptableMediaTypes.contains(MoreMediaType.TEXT_CSV_TYPE) -> Pair("text/csv", ExportFormat.CSV)
            else -> error("Unsupported Accept header for data export: ${headers.acceptableMediaTypes}")
        }

        // The export runs only when the container writes the response body, after this method has
        // returned and the headers are set. Export errors therefore surface mid-stream, not as an
        // error status.
        val stream = StreamingOutput {output ->
            queryDataExportService.exportData(
                    dataSource,
                    query,
                    payload.columns.safeAttributes(query),
                    payload.filters.filtersWithDataType(query),
                    sort.safeSort(query),
                    exportFormat,
                    LocaleContextHolder.getLocale(),
                    output
            )
        }
        // The Content-Type is set to the same string that chose the format, so it always matches
        // one of the @Produces types. The file name uses the requested query name, so for query
        // "sales" and CSV it is "sales." followed by the CSV format's extension.
        return Response.ok(stream)
                .header("Content-Type", mediaType)
                .header(HTTP_HEADERS_X_FILENAME, "${context.queryName.value}.${exportFormat.extension}")
                .header("Access-Control-Expose-Headers", HTTP_HEADERS_X_FILENAME) // to make available to frontend
                .build()
    }

    /**
     * Returns one page of rows as HAL JSON. The raw filter list arrives as the body, and the
     * distinct flag is passed through to the provider unchanged.
     */
    @POST_FOR_GET
    @Path("/data")
    @Produces("application/hal+json")
    fun getQueryData(@BeanParam context: QueryResourceContext,
                     @BeanParam pageInfo: PageInfo,
                     @QueryParam(SORT_CONFIG_PARAM) sort: List<ColumnSort>,
                     @QueryParam(QUERY_ATTRIBUTE_PARAM) selectedAttributes: List<QueryAttribute.Name>,
                     @QueryParam(QUERY_DISTINCT_VALUES) distinct: Boolean,
                     filters: List<QueryFilterRawData>
    ): Representation {
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val query: DashboardQuery = appAccess.getDashboardQuery(context.queryName)
        val dataSource = appAccess.getDataSource(query)
        // Filters are typed from each attribute's dataType in the query definition, so the client
        // never chooses the type used for comparison.
        val typedFilters = filters.filtersWithDataType(query)
        // The empty check runs before filtering. An empty selection means all attribute keys of
        // the query, but a list whose names are all unknown becomes an empty set. Duplicate names
        // collapse in toSet().
        val data = queryDataProvider.queryQueryData(
                dataSource,
                query.sql,
                selectedAttributes = if(selectedAttributes.isEmpty()) query.attributes.keys else selectedAttributes.safeAttributes(query).toSet(),
                sorting = sort.safeSort(query),
                queryFilters = typedFilters,
                pageLimit = pageInfo.limit,
                pageOffset = pageInfo.offset,
                distinct = distinct
        )

        // The result of addLinks is assigned back here, so the self link is kept on the returned
        // object.
        var representation = Representation(data)
        // The links repeat the client's original sort, attribute and distinct values, not the
        // filtered ones, so following a link sends the same request again with only the page
        // changed.
        representation = representation.addLinks(
                linkTo(
                        Endpoint.of(this::class.java, "getQueryData"),
                        context.toUriParams().serialize(objectMapper) +
                                (context.toUriParams() + pageInfo.toUriParams() + mapOf(
                                        SORT_CONFIG_PARAM to sort,
                                        QUERY_ATTRIBUTE_PARAM to selectedAttributes,
                                        QUERY_DISTINCT_VALUES to distinct
                                )).serialize(objectMapper)
                ).withSelfRel()
        )
        // Offset 0 is the first page, so it gets no "prev" link.
        if(pageInfo.offset != 0L){
            // The previous page's limit and offset come from pageInfo.previousPage(). Every other
            // parameter is the same as in the self link.
            representation.addLinks(
                    linkTo(
                            Endpoint.of(this::class.java, "getQueryData"),
                            context.toUriParams().serialize(objectMapper) +
                                    (context.toUriParams() + pageInfo.previousPage().toUriParams() + mapOf(
                                            SORT_CONFIG_PARAM to sort,
                                            QUERY_ATTRIBUTE_PARAM to selectedAttributes,
                                            QUERY_DISTINCT_VALUES to distinct
                                    )).serialize(objectMapper)
                    ).withRel("prev")
            )
        }
        // A full page is taken as a sign of more rows. With limit 20 and 40 rows, offset 20
        // returns 20 rows and still gets a "next" link; that link returns 0 rows.
        if(data.size >= pageInfo.limit){
            // The next page comes from pageInfo.nextPage(). A page shorter than the limit ends the
            // chain, so with limit 20 a page of 19 rows gets no "next" link.
            representation.addLinks(
                    linkTo(
                            Endpoint.of(this::class.java, "getQueryData"),
                            context.toUriParams().serialize(objectMapper) +
                                    (context.toUriParams() + pageInfo.nextPage().toUriParams() + mapOf(
                                            SORT_CONFIG_PARAM to sort,
                                            QUERY_ATTRIBUTE_PARAM to selectedAttributes,
                                            QUERY_DISTINCT_VALUES to distinct
                                    )).serialize(objectMapper)
                    ).withRel("next")
            )
        }
        return representation
    }

    /**
     * Returns the distinct values of one attribute. Unlike the /data endpoints it is a plain GET,
     * so the filters come from a query parameter rather than the body, and at most one sort column
     * is accepted.
     */
    @GET
    @Path("/distinct-data")
    @Produces("application/hal+json")
    fun getQueryDistinctData(@BeanParam context: QueryResourceContext,
                     @BeanParam pageInfo: PageInfo,
                     @QueryParam(SORT_CONFIG_PARAM) sort: ColumnSort?,
                     @QueryParam(QUERY_ATTRIBUTE_PARAM) selectedAttribute: QueryAttribute.Name,
                     @QueryParam(FILTER_PARAM) filters: List<QueryFilterRawData>
    ): Representation {
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val query: DashboardQuery = appAccess.getDashboardQuery(context.queryName)
        val dataSource = appAccess.getDataSource(query)
        // Filters are typed before the attribute check below, so an unknown attribute is rejected
        // only after the filter list has been processed.
        val typedFilters = filters.filtersWithDataType(query)
        // Unlike getQueryData, an unknown attribute is rejected with 400 rather than dropped. An
        // unknown sort column is silently ignored.
        if (selectedAttribute !in query.attributes.keys) throw BadRequestException("Unknown attribute for query ${query.name.value}")
        val checkedSort = sort?.takeIf { it.attribute in query.attributes.keys }

        // Only the checked sort reaches the provider: null when no sort was sent or when its
        // column is not part of the query.
        val data = queryDataProvider.queryQueryDistinctData(
                dataSource,
                query.sql,
                selectedAttribute,
                checkedSort,
                typedFilters,
                pageInfo.limit,
                pageInfo.offset
        )

        var representation = Representation(data)
        // The links add the sort only when the client sent one, and they always carry the selected
        // attribute. They use the original sort, so an ignored sort column still appears in the
        // link URIs.
        representation = representation.addLinks(
                linkTo(
                        Endpoint.of(this::class.java, "getQueryDistinctData"),
                        context.toUriParams().serialize(objectMapper) +
                                ((if (sort == null) (context.toUriParams() + pageInfo.toUriParams()) else context.toUriParams() + pageInfo.toUriParams() + mapOf(
                                        SORT_CONFIG_PARAM to sort
                                )) + (QUERY_ATTRIBUTE_PARAM to selectedAttribute)).serialize(objectMapper)
                ).withSelfRel()
        )
        // Uses the same paging rules as getQueryData: no "prev" link at offset 0, and a "next"
        // link whenever the page is full.
        if(pageInfo.offset != 0L){
            representation.addLinks(
                    linkTo(
                            Endpoint.of(this::class.java, "getQueryDistinctData"),
                            context.toUriParams().serialize(objectMapper) +
                                    ((if (sort == null) (context.toUriParams() + pageInfo.previousPage().toUriParams()) else context.toUriParams() + pageInfo.previousPage().toUriParams() + mapOf(
                                            SORT_CONFIG_PARAM to sort
                                    )) + (QUERY_ATTRIBUTE_PARAM to selectedAttribute)).serialize(objectMapper)
                    ).withRel("prev")
            )
        }
        // The comparison is on the number of distinct values returned, so with limit 50 and
        // exactly 50 distinct values the last "next" link leads to an empty page.
        if(data.size >= pageInfo.limit){
            representation.addLinks(
                    linkTo(
                            Endpoint.of(this::class.java, "getQueryDistinctData"),
                            context.toUriParams().serialize(objectMapper) +
                                    ((if (sort == null) ( context.toUriParams() + pageInfo.nextPage().toUriParams()) else context.toUriParams() + pageInfo.nextPage().toUriParams() + mapOf(
                                            SORT_CONFIG_PARAM to sort
                                    )) + (QUERY_ATTRIBUTE_PARAM to selectedAttribute)).serialize(objectMapper)
                    ).withRel("next")
            )
        }
        return representation
    }

    /**
     * Counts the rows of the query's SQL under the given filters. The filters arrive in the body,
     * and no sort, paging or attribute selection applies.
     */
    @POST_FOR_GET
    @Path("/count")
    @Produces("application/hal+json")
    fun getQueryRowCount(@BeanParam context: QueryResourceContext,
                         filters: List<QueryFilterRawData>
    ): Representation {
        val appAccess = context.getDashboardAppAccess(dashboardAppProvider)
        val query: DashboardQuery = appAccess.getDashboardQuery(context.queryName)
        val dataSource = appAccess.getDataSource(query)
        val typedFilters = filters.filtersWithDataType(query)
        // Filters on unknown attributes are dropped before this call, so a filter list whose
        // attributes are all unknown reaches the provider as an empty list.
        val rowCount = queryDataProvider.queryRowCount(
                dataSource,
                query.sql,
                typedFilters
        )
        // A count is a single value, so only a self link is built, with no paging.
        return Representation(rowCount).addLinks(
                linkTo(
                        Endpoint.of(this::class.java, "getQueryRowCount"),
                        context.toUriParams().serialize(objectMapper) +
                                context.toUriParams().serialize(objectMapper)
                ).withSelfRel()
        )
    }

    /**
     * Filters naming an attribute absent from the query are dropped rather than rejected. The `!!`
     * lookup below cannot fail, because `in` on the map tests its keys.
     */
    private fun List<QueryFilterRawData>.filtersWithDataType(query: DashboardQuery): List<QueryFilter> {
        return filter { it.attribute in query.attributes }.map {
            // The raw filter is converted with the data type of the query's attribute, looked up
            // by the same name that passed the filter above.
            it.toQueryFilter(query.attributes[it.attribute]!!.dataType)
        }
    }

    // Drop entries that do not refer to an attribute of the query
    private fun List<ColumnSort>.safeSort(query: DashboardQuery): List<ColumnSort> = filter { it.attribute in query.attributes.keys }
    /**
     * Unknown names are removed; order and duplicates of the remaining names are kept.
     */
    private fun List<QueryAttribute.Name>.safeAttributes(query: DashboardQuery): List<QueryAttribute.Name> = filter { it in query.attributes.keys }
}
