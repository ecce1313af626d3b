/*
 * Builds and runs the duplicate-management SQL for one entity's UM table. It selects distinct
 * publisher/source master-id pairs from a filter condition or from touch operation ids. It stamps
 * those records with an operation id through a per-database template, and it resolves their
 * current golden ids or exclusion groups. The master-id selects are embedded as subqueries in the
 * other statements, and their parameters travel with them. Before execution, sqlParams layers the
 * construction-time variables, V_LOADID and the query bindings, then converts the values to
 * database form. The database type read at construction chooses between row-value IN and EXISTS,
 * and also chooses the template resource.
 */
package com.drarara.mdm.datahub.dups.mgmt.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.SqlQuery;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBResourceLoader;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.sql.spring.jdbc.GuavaResultSetExtractors;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.dups.ConfidenceScoreType;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.TouchOperationId;
import com.drarara.mdm.datahub.dups.mgmt.DupsMgmtMasterRecordsCondition;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

class DupsMgmtSqlSupport {

    /**
     * Reads the boolean system property mdm.dupsmgmt.useHints, which yields true when the property
     * is not set.
     */
    public static boolean useHints() {
        return SystemProperties.booleanProp("mdm.dupsmgmt.useHints", true);
    }

    private final DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder;
    private final IDataAccessModel dataAccessModel;
    private final GroovyEvaluatorService groovyEvaluatorService;
    private final IModel logicalModel;
    /**
     * Base bindings for every executed query; sqlParams and sqlTypedParams let V_LOADID and the
     * per-query bindings override entries with the same name.
     */
    private final Map<String, TypedData> modelAndUserVariables;
    private final LoadId loadId;
    private final EntityName entityName;
    private final NamedParameterJdbcTemplate namedJdbcTemplate;
    private final DBType dbType;
    private final DBResourceLoader resourceLoader;

    /**
     * Every dependency except groovyEvaluatorService is null-checked here, so a missing one fails
     * at construction rather than at the first query.
     */
    public DupsMgmtSqlSupport(
            GroovyEvaluatorService groovyEvaluatorService,
            IModel logicalModel,
            IDataAccessModel dataAccessModel,
            DataAccessSelectQueryBuilder dataAccessSelectQueryBuilder,
            EntityName entityName,
            DataSource datalocationDataSource,
            Map<String, TypedData> modelAndPlatformVariables,
            LoadId loadId) {
        this.groovyEvaluatorService = groovyEvaluatorService;
        this.logicalModel = checkNotNull(logicalModel);
        this.dataAccessModel = checkNotNull(dataAccessModel);
        this.entityName = checkNotNull(entityName);
        this.modelAndUserVariables = checkNotNull(modelAndPlatformVariables);
        this.loadId = checkNotNull(loadId);
        this.dataAccessSelectQueryBuilder = checkNotNull(dataAccessSelectQueryBuilder);
        // The null check on the data source runs here, before the DBMeta lookups below dereference
        // it; dbType and the resource loader both come from that same metadata.
        this.namedJdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(checkNotNull(datalocationDataSource));
        this.dbType = DBMeta.getMeta(datalocationDataSource).getDBType();
        this.resourceLoader = new DBResourceLoader(DBMeta.getMeta(datalocationDataSource).getDBType(), getClass());
    }

    public DataAccessSelectQueryBuilder getDataAccessSelectQueryBuilder() {
        return dataAccessSelectQueryBuilder;
    }
    /**
     * These aliases tie the generated master-id select to the row mapper in queryMasterIds and to
     * the MID.B_PUBID/MID.B_SOURCEID references in the subquery-based statements below.
     */
    private static final String B_SOURCEID_ALIAS = "B_SOURCEID";
    private static final String B_PUBID_ALIAS = "B_PUBID";
    /**
     * The query builder renders a distinct PublisherID/SourceID select over the UM view, using the
     * condition's WHERE clause; the condition's typed bindings become plain parameters. V_LOADID
     * is not included, so it is supplied later by sqlParams.
     */
    public SqlQuery buildSelectMasterIds(FilterCondition masterRecordsCondition){
        final String query = dataAccessSelectQueryBuilder.buildSqlSelectFromView(
                umView(),
                DataAccessSelectQueryBuilder.SelectExpressionList.builder()
                        .distinct(true)
                        .expressions(
                                DataAccessSelectQueryBuilder.SelectExpression.create("PublisherID", B_PUBID_ALIAS),
                                DataAccessSelectQueryBuilder.SelectExpression.create("SourceID", B_SOURCEID_ALIAS))
                        .build(),
                masterRecordsCondition.getCondition()
        );
        return SqlQuery.createUntypedSqlQuery(
                query,
                TypedData.toUntypedMap(masterRecordsCondition.getBindings())
        );
    }
    /**
     * Each id gets a binding named TOUCH_OP plus the map's size before insertion, giving
     * TOUCH_OP0, TOUCH_OP1 and so on in iteration order; for example, two ids produce "in
     * (:TOUCH_OP0, :TOUCH_OP1)".
     */
    public SqlQuery buildSelectMasterIds(Set<TouchOperationId> touchOperationIds){
        // An empty set would produce "in ()", so a select with the same columns that matches
        // nothing is returned instead.
        if(touchOperationIds.isEmpty()){
            return emptyMasterIds();
        }
        final LinkedHashMap<String, Object> bindings = new LinkedHashMap<>();
        for (TouchOperationId touchOperationId : touchOperationIds) {
            // The raw value comes from toSqlBindingValue, i.e. the touch id's internal id,
            // matching what markWithOperationId writes.
            bindings.put("TOUCH_OP"+bindings.size(), toSqlBindingValue(touchOperationId));
        }
        final String inValues = bindings.keySet().stream().map(b -> ":"+b).collect(Collectors.joining(", "));
        final String select =
                "select distinct UM.B_PUBID, UM.B_SOURCEID\n" +
                    "from UM_"+logicalModel.getEntity(entityName).getPhysicalName()+" UM\n" +
                    "where UM.B_OPERATIONID is not null and UM.B_OPERATIONID in ("+inValues+")";
        return SqlQuery.createUntypedSqlQuery(select, bindings);
    }
    /**
     * Keeps the B_PUBID/B_SOURCEID column names so the result can still be nested wherever a
     * master-id subquery is expected; the 1<>1 predicate guarantees zero rows.
     */
    private SqlQuery emptyMasterIds() {
        return SqlQuery.createSqlQuery(
                "select distinct '' B_PUBID, '' B_SOURCEID from dual where 1<>1\n"
        );
    }
    public SqlQuery markWithOperationId(FilterCondition masterRecordsCondition, TouchOperationId operationId){
        final SqlQuery selectMasterIds = buildSelectMasterIds(masterRecordsCondition);
        return markWithOperationId(selectMasterIds, operationId);
    }
    /**
     * The template is loaded for this database type and evaluated with the entity model and the
     * master-id SQL text spliced in. The resulting statement needs the master-id parameters plus
     * V_OPERATIONID.
     */
    public SqlQuery markWithOperationId(SqlQuery selectMasterIds, TouchOperationId operationId){
        final String merge = sql(
                "res/markWithOperationId-{DBTYPE}.sql",
                ImmutableMap.of(
                        "entity", logicalModel.getEntity(entityName),
                        "selectMasterIds", selectMasterIds.getSql()
                )
        );
        // Adding V_OPERATIONID to a copy leaves the parameter map of selectMasterIds unchanged.
        final Map<String, Object> sqlParams = new HashMap<>(selectMasterIds.getParameters());
        sqlParams.put("V_OPERATIONID", operationId.toInternalId());
        return SqlQuery.createUntypedSqlQuery(
                merge,
                sqlParams
        );
    }

    /**
     * Insertion order sets precedence: the variables go in first, then V_LOADID, then the query
     * bindings, so the later entries win. For example, the variables {V_X=1} with bindings {V_X=2}
     * give V_X=2. The merged map is then converted from logical to database values for dbType.
     */
    public Map<String, Object> sqlParams(Map<String, Object> queryBindings){
        final Map<String, Object> map = new LinkedHashMap<>(TypedData.toUntypedMap(modelAndUserVariables));
        map.put("V_LOADID", loadId.longValue());
        map.putAll(queryBindings);
        return DataConversionUtil.convertMapLogicalToDB(map, dbType);
    }

    /**
     * Same precedence as sqlParams, but the values keep their type information through conversion.
     */
    public Map<String, SqlTypedValue> sqlTypedParams(Map<String, TypedData> queryBindings){
        final Map<String, TypedData> map = new LinkedHashMap<>(modelAndUserVariables);
        map.put("V_LOADID", TypedData.createLong(loadId.longValue()));
        map.putAll(queryBindings);
        return DataConversionUtil.convertTypedMapLogicalToDB(map, dbType);
    }

    IView umView() {
        return dataAccessModel.getView(entityName, DataAccessViewType.UM);
    }

    /**
     * Unwraps the known id types to their raw binding value and the score type to its enum name.
     * Null matches no instanceof test and is returned unchanged, like any other object.
     */
    public Object toSqlBindingValue(final @Nullable Object obj) {
            if(obj instanceof DupsOperationId) {
                final DupsOperationId dupsOperationId = (DupsOperationId) obj;
                return dupsOperationId.longValue();
            }else if(obj instanceof TouchOperationId) {
                final TouchOperationId touchOperationId = (TouchOperationId) obj;
                return touchOperationId.toInternalId();
            }else if(obj instanceof ExclusionGroupId) {
                final ExclusionGroupId xgrpId = (ExclusionGroupId) obj;
                return xgrpId.getInternalId();
            }else if(obj instanceof FuzzyMatchedGoldenRecordId) {
                final FuzzyMatchedGoldenRecordId fuzzyMatchedGoldenRecordId = (FuzzyMatchedGoldenRecordId) obj;
                return fuzzyMatchedGoldenRecordId.logicalId();
            }else if(obj instanceof ConfidenceScoreType){
                final ConfidenceScoreType scoreType = (ConfidenceScoreType) obj;
                return scoreType.name();
            }else {
                return obj;
            }
        }


    /**
     * Runs the master-id select with the full parameter set from sqlParams and maps each row by
     * the shared aliases; copying into an ImmutableSet collapses any repeated pairs.
     */
    public ImmutableSet<FuzzyMatchedMasterRecordId> queryMasterIds(FilterCondition masterRecordsCondition) {
        final SqlQuery masterIds = buildSelectMasterIds(masterRecordsCondition);
        return ImmutableSet.copyOf(
                namedJdbcTemplate.query(
                        masterIds.getSql(),
                        sqlParams(masterIds.getParameters()),
                        (RowMapper<FuzzyMatchedMasterRecordId>) (rs, rowNum) -> FuzzyMatchedMasterRecordId.create(
                                rs.getString(B_PUBID_ALIAS),
                                rs.getString(B_SOURCEID_ALIAS)
                        )
                )
        );
    }


    /**
     * Turns the given ids into a master-record condition over the UM view and resolves golden ids
     * through the overloads below.
     */
    public ImmutableSet<FuzzyMatchedGoldenRecordId> queryCurrentGoldenIds(Collection<FuzzyMatchedMasterRecordId> masterRecordIds){
       return queryCurrentGoldenIds(DupsMgmtMasterRecordsCondition.fromMasterIds(umView(), masterRecordIds));
    }
    /**
     * Wraps the master-id select as a subquery and keeps only UM rows of the current load. It
     * returns the primary-key column, aliased GOLDENID, which holds each record's current golden
     * id.
     */
    private ImmutableSet<FuzzyMatchedGoldenRecordId> queryCurrentGoldenIds(SqlQuery selectMasterIds){
        final String selectGoldenId;
        switch (dbType) {
            case SQLSERVER:
                // no row-value IN on this database, match the master ids through EXISTS
                selectGoldenId =
                        "select "+currentGoldenColName()+" GOLDENID\n"
                                +"from UM_"+entityPhysicalName()+" UM\n"+
                                "where\n"+
                                "  UM.B_LOADID = :V_LOADID\n"+
                                "  and exists (select 1 from (\n"+
                                StringUtils.indent(selectMasterIds.getSql(), "  ")+    "\n" +
                                        "  ) MID where UM.B_PUBID = MID.B_PUBID and UM.B_SOURCEID = MID.B_SOURCEID)\n"
                        ;
                break;
            default:
                selectGoldenId =
                        "select "+currentGoldenColName()+" GOLDENID\n"
                                +"from UM_"+entityPhysicalName()+" UM\n"+
                                "where\n"+
                                "  UM.B_LOADID = :V_LOADID\n"+
                                "  and (UM.B_PUBID, B_SOURCEID) in (\n"+
                                StringUtils.indent(selectMasterIds.getSql(), "  ")+    "\n" +
                                        "  )\n"
                ;
                break;
        }

        // sqlParams supplies V_LOADID, which the :V_LOADID placeholder needs and the master-id
        // parameters do not contain.
        return namedJdbcTemplate.query(
                selectGoldenId,
                sqlParams(selectMasterIds.getParameters()),
                GuavaResultSetExtractors.immutableSetExtractor(
                        (rs, rowNum) -> {
                            final Object dbValue = rs.getObject("GOLDENID");
                            // Converts the database value back using the primary key's data type,
                            // so the id compares equal to logical ids built elsewhere.
                            final Object logicalId = DataConversionUtil.dbToLogical(dbValue, godenIdDataTypeInfo(), dbType);
                            return FuzzyMatchedGoldenRecordId.create(logicalId);
                        }
                )
        );
    }
    /**
     * Builds the master-id select from the condition and passes it to the private overload as a
     * subquery.
     */
    public ImmutableSet<FuzzyMatchedGoldenRecordId> queryCurrentGoldenIds(FilterCondition masterRecordsCondition) {
        final SqlQuery masterIds = buildSelectMasterIds(masterRecordsCondition);
        return queryCurrentGoldenIds(masterIds);
    }
    /**
     * Returns the query without executing it. The returned parameters hold only the master-id
     * bindings while the SQL references :V_LOADID, so the caller must add that value, for example
     * through sqlParams, before running it.
     */
    public SqlQuery buildSelectExclusionGroups(FilterCondition masterRecordsCondition) {
        final SqlQuery masterIds = buildSelectMasterIds(masterRecordsCondition);
        final SqlQuery selectXgrps;
        switch (dbType) {
            case SQLSERVER:
                // no row-value IN on this database, match the master ids through EXISTS
                selectXgrps =
                        SqlQuery.createUntypedSqlQuery(
                                "select distinct B_XGRP\n"
                                        +"from UM_"+entityPhysicalName()+" UM\n"+
                                        "where\n"+
                                        "  UM.B_LOADID = :V_LOADID\n"+
                                        "  and exists (select 1 from (\n"+
                                        StringUtils.indent(masterIds.getSql(), "  ")+    "\n" +
                                        "  ) MID where UM.B_PUBID = MID.B_PUBID and UM.B_SOURCEID = MID.B_SOURCEID)\n"
                                ,
                                masterIds.getParameters()
                        );
                // Both branches differ only in how the master-id pairs are matched; the selected
                // column and the load filter are the same.
                break;
            default:
                selectXgrps =
                        SqlQuery.createUntypedSqlQuery(
                                "select distinct B_XGRP\n"
                                        +"from UM_"+entityPhysicalName()+" UM\n"+
                                        "where\n"+
                                        "  UM.B_LOADID = :V_LOADID\n"+
                                        "  and (UM.B_PUBID, B_SOURCEID) in (\n"+
                                        StringUtils.indent(masterIds.getSql(), "  ")+    "\n" +
                                        "  )\n"
                                ,
                                masterIds.getParameters()
                        );
                break;
        }
        return selectXgrps;
    }

    /**
     * Rejects a null id up front, before any condition or SQL is built from it.
     */
    public ImmutableSet<FuzzyMatchedMasterRecordId> queryMasterIdsForSuggestion(SuggestionId suggestionId) {
        checkNotNull(suggestionId);
        return queryMasterIds(DupsMgmtMasterRecordsCondition.fromSuggestedMergeId(suggestionId));
    }

    /**
     * Resolves which master records currently belong to the given golden ids by filtering the UM
     * view through a condition built from those ids.
     */
    public Set<FuzzyMatchedMasterRecordId> queryMasterIdsForCurrentGoldenRecordIds(Collection<FuzzyMatchedGoldenRecordId> currentGoldenIds) {
        return queryMasterIds(DupsMgmtMasterRecordsCondition.fromCurrentGoldenIds(umView(), currentGoldenIds));
    }



    /**
     * Primary-key data type, used to convert GOLDENID values from their database form.
     */
    private DataTypeInfo godenIdDataTypeInfo() {
        return logicalModel.getEntity(entityName).getPKAttribute().getDataTypeInfo();
    }


    /**
     * Physical column of the primary key; in UM rows it carries the current golden id.
     */
    private String currentGoldenColName() {
        return logicalModel.getEntity(entityName).getPKAttribute().getPhysicalName();
    }
    private String entityPhysicalName() {
        return logicalModel.getEntity(entityName).getPhysicalName();
    }


    /**
     * Loads the SQL template text for this database type through the resource loader, then
     * evaluates it as a Groovy template with the given bindings to produce the final statement.
     */
    private String sql(String baseName, Map<String,Object> bindings) {
        final String sql = resourceLoader.getResourceAsString(baseName);
        return groovyEvaluatorService.evaluateString(sql, bindings);
    }

}
