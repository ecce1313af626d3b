/*
 * Answers two per-record questions against a data location: which authorizations a user holds on
 * one record, and which writable attributes of a record hold non-null values. Both methods take
 * the same path: they resolve the data model and the view for the context's entity and view type,
 * build a SQL select over that view filtered by the record's ID values, convert the bind values to
 * the database's physical types, and run a single-row query through a JDBC template. For
 * authorizations, a helper built from role-scoped model authorizations supplies the select
 * expression and then interprets the returned string. The query is skipped when the helper yields
 * no expression. All collaborators are injected once and null-checked, and no other state is kept
 * between calls.
 */
package com.drarara.mdm.datahub.security.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.mdm.backend.userprofile.UserProfileBindingSupport;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.security.AuthorizationQueryOptions;
import com.drarara.mdm.datahub.security.DataRecordAuthorizationQueryService;
import com.drarara.mdm.datahub.security.DataRecordAuthorizations;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.services.query.datamgr.DefaultBindNameProvider;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ModelVariableBindingSupport;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder.SelectExpression;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder.SelectExpressionList;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Default Implementation of {@link DataRecordAuthorizationQueryService}
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataRecordAuthorizationQueryService implements DataRecordAuthorizationQueryService {

    /**
     * Resolves the JDBC DataSource for a data location; the same DataSource is also inspected to
     * find the database type used for value conversion.
     */
    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

    private final DataAccessModelProvider dataAccessModelProvider;

    private final ModelAuthorizationsProvider modelAuthorizationsProvider;

    private final DataAccessParserProvider dataAccessParserProvider;

    /**
     * Supplies model variable values for a data location, user and role set; only the
     * authorization query uses them, as bindings.
     */
    private final DataLocationVariablesProvider dataLocationVariablesProvider;

    private final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;

    /**
     * Used only to build the user-profile bindings of the authorization query.
     */
    private final UserProfileRepository userProfileRepository;

    /**
     * Used only to read the server base URL passed into the standard bindings.
     */
    private final PreferenceStoreProvider preferenceStoreProvider;

    /**
     * Every collaborator is required; checkNotNull throws NullPointerException here rather than at
     * the first query.
     */
    public DefaultDataRecordAuthorizationQueryService(
            final DataLocationDataSourceProvider dataLocationDataSourceProvider,
            final ModelAuthorizationsProvider modelAuthorizationsProvider,
            final DataAccessModelProvider dataAccessModelProvider,
            final DataAccessParserProvider dataAccessParserProvider,
            final DataLocationVariablesProvider dataLocationVariablesProvider,
            final DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory,
            final UserProfileRepository userProfileRepository,
            final PreferenceStoreProvider preferenceStoreProvider) {
        this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
        this.modelAuthorizationsProvider = Preconditions.checkNotNull(modelAuthorizationsProvider);
        this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
        this.dataAccessParserProvider = Preconditions.checkNotNull(dataAccessParserProvider);
        this.dataLocationVariablesProvider = Preconditions.checkNotNull(dataLocationVariablesProvider);
        this.dataAccessSelectQueryBuilderFactory = Preconditions.checkNotNull(dataAccessSelectQueryBuilderFactory);
        this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository);
        this.preferenceStoreProvider = Preconditions.checkNotNull(preferenceStoreProvider);
    }

    /**
     * Loads the role-scoped model authorizations, lets the helper fold the requested read
     * expressions and write attributes into one select expression, and evaluates it for the record
     * under the alias AUTH_FLAGS. The resulting string, or an empty Optional, goes back to the
     * helper to build the record's authorizations.
     */
    @Override
    public DataRecordAuthorizations queryRecordAuthorizations(QueryContext ctx, RecordID recordId,
            AuthorizationQueryOptions authorizationQueryOptions, String username, Set<String> roleNames) {
        // Any null argument fails fast with NullPointerException; an empty roleNames set is not
        // rejected here.
        Preconditions.checkNotNull(ctx);
        Preconditions.checkNotNull(recordId);
        Preconditions.checkNotNull(authorizationQueryOptions);
        Preconditions.checkNotNull(username);
        Preconditions.checkNotNull(roleNames);
        IDataAccessModel dataModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
        DataAccessModelAuthorizations modelAuthorizations = this.modelAuthorizationsProvider
                .getDataAccessModelAuthorizations(ctx.getDloc(), roleNames);
        IView view = dataModel.getView(ctx.getEntity(), ctx.getViewType());
        IDataAccessParser dataAccessParser = this.dataAccessParserProvider.getDataAccessParser(ctx.getDloc());
        DataRecordAuthorizationsQueryHelper helper = DataRecordAuthorizationsQueryHelper.create(modelAuthorizations,
                view, authorizationQueryOptions.expressionsForReadAuthorizations(),
                authorizationQueryOptions.attributesForWriteAuthorizations(),
                dataAccessParser);
        // Empty when the helper has nothing to evaluate; then no SQL runs.
        Optional<String> selectExpr = helper.buildAuthorizationsSelectExpression();
        final Optional<String> result;
        if (selectExpr.isPresent()) {
            DataAccessSelectQueryBuilder queryBuilder = this.dataAccessSelectQueryBuilderFactory
                    .createSelectQueryBuilder(dataModel.getModel());

            // Turns each key and value of the record ID into a condition with generated bind
            // names. Its bindings are merged into the parameters below, so the names in the
            // condition find their values.
            QueryCondition byIdCondition = QueryUtil.createByExpressionValuesCondition(recordId.asMap(),
                    new DefaultBindNameProvider());

            // Selects a single column from the view, restricted to the one record.
            String sql = queryBuilder.buildSqlSelectFromView(view,
                    SelectExpressionList.from(SelectExpression.create(selectExpr.get(), "AUTH_FLAGS")),
                    byIdCondition.getCondition());

            Map<String, Object> modelVariables = this.dataLocationVariablesProvider.getModelVariables(ctx.getDloc(),
                    username, roleNames);
            // Combines the standard runtime bindings (load ID if present, user profile values,
            // model variables for this user and roles, server base URL, data location name) with
            // the ID bindings. ImmutableMap.Builder rejects duplicate keys, so an ID bind name
            // that equals a standard binding name fails at build().
            Map<String, TypedData> typedData = ImmutableMap.<String, TypedData> builder()
                    .putAll(StandardBindings.buildTypedBindingMap(ctx.getLoadId().orElse(null), null,
                            UserProfileBindingSupport.createUserTypedBindingMap(userProfileRepository, username, roleNames),
                            ModelVariableBindingSupport.createModelTypedBindingMap(dataModel.getModel(), modelVariables),
                            preferenceStoreProvider.preferences().getServerBaseUrl(),
                            ctx.getDloc().nameString()))
                    .putAll(byIdCondition.getBindings())
                    .build();

            DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(ctx.getDloc());
            // The database type drives how logical typed values become physical SQL values.
            DBType dbType = DBMeta.getMeta(dataSource).getDBType();
            Map<String, SqlTypedValue> physicalBindings = DataConversionUtil.convertTypedMapLogicalToDB(typedData,
                    dbType);
            MapSqlParameterSource sqlParameters = SqlTypedValue.toMapSqlParameterSource(physicalBindings);

            NamedParameterJdbcTemplate namedParameterJdbcTemplate = CustomExceptionTranslatorSupport
                    .namedParameterJdbcTemplate(
                    dataSource);
            // queryForObject requires exactly one row, so an ID that matches no record, or
            // several, raises a Spring IncorrectResultSizeDataAccessException instead of giving an
            // empty result.
            result = Optional.<String> of(namedParameterJdbcTemplate
                    .queryForObject(sql, sqlParameters, String.class));
        } else {
            result = Optional.<String> empty();
        }
        // Reached in both branches, so the helper also decides the authorizations when nothing was
        // queried.
        return helper.buildRecordAuthorizations(result, recordId, ctx);
    }

    /**
     * Keeps the names of view attributes for which isWritable(false) is true. ImmutableSet keeps
     * the view's attribute order, and that order fixes the alias numbering in
     * queryNonNullAttributes.
     */
    private ImmutableSet<String> writableAttributeNames(IView view) {
        return view.getAttributes().stream().filter(attr -> attr.isWritable(false)).map(IViewAttribute::getName)
                .collect(GuavaCollectors.toImmutableSet());
    }

    /**
     * Reads all writable attributes of the record in one query and returns the names whose values
     * are not null.
     */
    @Override
    public ExpressionSet queryNonNullAttributes(QueryContext ctx, RecordID recordId) {
        Preconditions.checkNotNull(ctx);
        Preconditions.checkNotNull(recordId);
        IDataAccessModel dataModel = this.dataAccessModelProvider.getDataModel(ctx.getDloc());
        IView view = dataModel.getView(ctx.getEntity(), ctx.getViewType());

        DataAccessSelectQueryBuilder queryBuilder = this.dataAccessSelectQueryBuilderFactory
                .createSelectQueryBuilder(dataModel.getModel());

        ImmutableSet<String> writableAttributeNames = writableAttributeNames(view);

        QueryCondition byIdCondition = QueryUtil.createByExpressionValuesCondition(recordId.asMap(),
                new DefaultBindNameProvider());

        // Each writable attribute is selected under its own column alias
        Map<String, String> attributeToAliasMap = new HashMap<>();
        // Each alias is numbered by the map size at insertion, so the attributes get ATTR0, ATTR1,
        // ... in set order; for writable {NAME, CITY}, NAME maps to ATTR0 and CITY to ATTR1. Names
        // in the set are unique, so no alias repeats.
        writableAttributeNames.forEach(attr -> attributeToAliasMap.put(attr, "ATTR" + attributeToAliasMap.size()));

        // The select list follows HashMap iteration order, which may differ from the alias
        // numbering; values are read back by alias, so column order does not matter.
        String sql = queryBuilder.buildSqlSelectFromView(view,
                SelectExpressionList.from(attributeToAliasMap.entrySet().stream()
                        .map(entry -> SelectExpression.create(entry.getKey(), entry.getValue()))
                        .collect(Collectors.toList())),
                byIdCondition.getCondition());

        // untyped version
        Map<String, Object> parameters = new LinkedHashMap<>();

        // Only the load ID, when the context has one, is bound in addition to the ID values,
        // passed as a long under V_LOADID.
        if (ctx.getLoadId().isPresent()) {
            parameters.put("V_LOADID", ctx.getLoadId().get().longValue());
        }

        // Adds the ID bindings without their types; on a key that is already present, the later
        // put wins.
        parameters.putAll(TypedData.toUntypedMap(byIdCondition.getBindings()));

        DataSource dataSource = this.dataLocationDataSourceProvider.getDataSource(ctx.getDloc());
        DBType dbType = DBMeta.getMeta(dataSource).getDBType();
        // Converts the untyped values to the physical representation for this database type.
        Map<String, Object> sqlParameters = DataConversionUtil.convertMapLogicalToDB(parameters, dbType);

        NamedParameterJdbcTemplate namedParameterJdbcTemplate = CustomExceptionTranslatorSupport
                .namedParameterJdbcTemplate(
                dataSource);

        // queryForMap requires exactly one row. Spring returns a map keyed case-insensitively by
        // column label, so the alias lookups below work whatever case the database reports.
        Map<String, Object> attributeValues = namedParameterJdbcTemplate.queryForMap(sql, sqlParameters);

        ImmutableSet.Builder<String> nonNullAttributes = ImmutableSet.builder();
        // Iterates the same set that produced the aliases, so every attribute has an alias to look
        // up.
        for (String writableAttribute : writableAttributeNames) {
            Object value = attributeValues.get(attributeToAliasMap.get(writableAttribute));
            if (value != null) {
                nonNullAttributes.add(writableAttribute);
            }
        }

        // An attribute whose column is SQL NULL is left out; an empty set means every writable
        // attribute is null.
        return ExpressionSet.from(nonNullAttributes.build());
    }
}
