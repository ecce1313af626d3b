/*
 * Builds the query that lists an entity's golden records and the SQL that counts its golden and
 * master records, limited by optional duplicate-pair and golden-record conditions.
 * createGoldenQuery returns a Query over the entity's "GI" view, while the two count methods load
 * SQL templates from classpath resources and render them through the shared interpreter. The
 * rendered statement runs on the data location data source and returns a long. Pair conditions are
 * rendered one at a time from the DUPS_PAIR_CONDITION.sql template, and any pair condition also
 * adds the WITH_DUPS golden-record condition. SemQL attributes the templates can reference are
 * filtered by the logical-model read rights captured at construction.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.SqlQuery;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DelegatingView;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSqlColumnAliasProviderFactory;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.data.core.datamgr.impl.StandardDataBindings;
import com.drarara.platform.data.core.datamgr.sqlgen.OneSQLQueryBuilder;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQuery;
import com.drarara.platform.data.core.datamgr.sqlgen.SQLQueryBuilder;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsCondition;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.LoggerFactory;

/**
 * Builds the SQL queries used to retrieve duplicates grouped by golden record.
 */
public class DupsQueryBuilder {
        /**
         * Renders every SQL template in this class from a map of named bindings; one instance
         * serves all calls.
         */
        private ThreadSafeInterpreter mInterpreter;
        private IDataAccessModel mDataAccessModel;
        /**
         * Loads the .sql templates named in this class as resources relative to this class and
         * caches their text.
         */
        private ResourceAsStringCache mResCache = new ResourceAsStringCache(getClass());
        private ISemQLModel mSemQLModel;
        private IFunctionProvider mFunctionProvider;
        private DataSource mDataLocationDataSource;
        /**
         * Edition passed into the standard bindings of every count query.
         */
        private DataEditionID dataEditionId;
        private IDataAccessModelSecurityProvider mDataAccessModelSecurityProvider;
        /**
         * Taken from the security context once, in the constructor, and reused by every attribute
         * provider this class creates.
         */
        private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;
        private DataSecurityContextProvider dataSecurityContextProvider;
        /**
         * One factory feeds both the view alias provider and the column alias provider of each
         * generated golden-ID subquery.
         */
        private final DefaultSqlColumnAliasProviderFactory aliasProviderFactory;


        /**
         * Both security providers are read from the provider's current context here, while the
         * username and model variables are read again from a fresh context on every count, through
         * dataSecuContext.
         */
        public DupsQueryBuilder(ThreadSafeInterpreter pThreadSafeInterpreter, IFunctionProvider pFunctionProvider, DataSource pDataLocationDatasource,
                        DataEditionID pEditionID, IDataAccessModel pDataAccessModel, ISemQLModel pModel, IDataManager pDataManager,
                        DataSecurityContextProvider pSecuContextProvider) {
                mInterpreter = pThreadSafeInterpreter;
                mDataAccessModel = pDataAccessModel;
                mFunctionProvider = pFunctionProvider;
                mSemQLModel = pModel;
                mDataLocationDataSource = pDataLocationDatasource;
                dataEditionId = pEditionID;
                dataSecurityContextProvider = pSecuContextProvider;
                mLogicalModelSecurityProvider = pSecuContextProvider.getSecurityContext().getLogicalModelSecurityProvider();
                mDataAccessModelSecurityProvider = pSecuContextProvider.getSecurityContext().getDataAccessSecurityProvider();
                aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
        }


        /**
         * Returns an unexecuted Query. For example, with one pair condition and no golden
         * condition, the view's where clause becomes "S.B_BRANCHID = :V_DATABRANCH\nand <rendered
         * pair>". The query condition becomes the ClassName/Status default ANDed with WITH_DUPS.
         * Both arguments must be non-null; an empty collection gives the plain GI view with only
         * the default condition.
         */
        public Query createGoldenQuery(IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
                Assert.assertArgumentNotNull(pEntity);
                Assert.assertArgumentNotNull(pConditions);
                List<DupsPairsCondition> pairsConditions = extractDupsPairsConditions(pConditions);
                List<GoldenRecordsCondition> goldenRecordsConditions = extractGodelnRecordsConditions(pConditions);

                // Looks up the golden-integration view by its "GI" type in the entity's view
                // mapping.
                IView view = mDataAccessModel.getEntityViewMapping(pEntity).getViewByType("GI");

                // The view's where clause is replaced only when pair conditions exist; otherwise
                // the view keeps its own clause.
                if (!pairsConditions.isEmpty()) {
                        view = DelegatingView.overrideWhereClause(view, buildGiWhereClause(pEntity, pairsConditions));
                }
                Query query = new Query(view);

                // The default ClassName/Status condition is always present, so even an empty
                // condition list restricts rows to this entity's non-error records.
                QueryCondition queryCondition = createGiQueryCondition(pEntity, goldenRecordsConditions);

                query.appendCondition(queryCondition);
                return query;
        }


        /**
         * Keeps only the DupsPairsCondition instances, in iteration order.
         */
        private List<DupsPairsCondition> extractDupsPairsConditions(Collection<DupsQueryCondition> pConditions) {
                return ListUtil.filterInstanceOf(pConditions, DupsPairsCondition.class);
        }

        /**
         * Extract the golden records condition to use in addition to the default ones. The WITH_DUPS condition is added when a pairs condition
         * is present.
         *
         * @param pConditions
         *                  input conditions
         * @return the extracted list of golden records conditions
         */
        private List<GoldenRecordsCondition> extractGodelnRecordsConditions(Collection<DupsQueryCondition> pConditions) {
                List<GoldenRecordsCondition> extractedGoldenRecordsConditions = new ArrayList<>();
                boolean hasDuplicatesPairCondition = false;
                // Any condition that is not a GoldenRecordsCondition sets the flag, so one or many
                // such conditions add WITH_DUPS exactly once, at the end of the list.
                for (DupsQueryCondition cond : pConditions) {
                        if (cond instanceof GoldenRecordsCondition) {
                                extractedGoldenRecordsConditions.add((GoldenRecordsCondition) cond);
                        } else {
                                hasDuplicatesPairCondition = true;
                        }
                }

                if (hasDuplicatesPairCondition) {
                        // A condition on pairs was added so we need to enforce the condition on with dups.
                        extractedGoldenRecordsConditions.add(DupsQueryCondition.WITH_DUPS);
                }

                return extractedGoldenRecordsConditions;
        }


        /**
         * ANDs a default condition with each golden condition in list order. The default condition
         * embeds the entity name as a quoted literal and excludes rows whose Status is 'ERROR'
         * while keeping rows with a null Status. An empty list yields the default condition alone;
         * the capacity of size + 1 makes room for it.
         */
        private QueryCondition createGiQueryCondition(IEntity pEntity, List<GoldenRecordsCondition> pGoldenRecordsConditions) {
                List<QueryCondition> allConditions = new ArrayList<>(pGoldenRecordsConditions.size() + 1);
                QueryCondition defaultCondition = new QueryCondition(new StringBuilder("ClassName = '").append(pEntity.getName())
                                .append("' and (Status is null or (Status is not null and Status <> 'ERROR'))").toString());
                allConditions.add(defaultCondition);
                for (GoldenRecordsCondition goldenCondition : pGoldenRecordsConditions) {
                        allConditions.add(goldenCondition.getQueryCondition());
                }
                QueryCondition finalCondition = QueryCondition.and(allConditions);
                return finalCondition;
        }


        /**
         * Same pipeline as the golden count; only the template resource differs.
         */
        SqlQuery buildCountMasterRecordsSqlQuery(final IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
                String countQueryTemplate = mResCache.getResourceAsString("COUNT_MASTER_RECORDS.sql");
                return buildCountQuery(pEntity, pConditions, countQueryTemplate);
        }


        /**
         * Renders a count template in three inputs: the pair conditions joined into one SQL
         * fragment, a generated SELECT of golden IDs from the golden integration view, and a
         * converter for SemQL expressions. It then merges the standard bindings with the bindings
         * carried by the golden-record conditions and converts them to database values. The
         * template decides how these pieces form the final count statement.
         */
        private SqlQuery buildCountQuery(final IEntity pEntity, Collection<DupsQueryCondition> pConditions, String countQueryTemplate) {
                List<DupsPairsCondition> dupsPairsConditions = extractDupsPairsConditions(pConditions);
                List<GoldenRecordsCondition> goldenRecordsConditions = extractGodelnRecordsConditions(pConditions);

                // Stays null when no pair condition is given, and the template receives that null
                // as is.
                String dupsPairsConditionsCondition = null;
                if (!dupsPairsConditions.isEmpty()) {
                        // The rendered pair conditions refer to the golden ID as "S." followed by
                        // the primary key's physical name; for a key column GOLD_ID the alias is
                        // "S.GOLD_ID".
                        final String synchronizedGoldenIdAlias = new StringBuilder("S.").append(pEntity.getPKAttribute().getPhysicalName()).toString();

                        // Each pair condition is rendered separately and the results are joined
                        // with " and ", so two conditions give "<c1> and <c2>".
                        dupsPairsConditionsCondition = StringUtils.join(dupsPairsConditions, " and ", new Appender<DupsPairsCondition>() {
                                @Override
                                public void append(Appendable pAppendable, DupsPairsCondition pDupsPairsCondition) throws IOException {
                                        pAppendable.append(buildDupsPairsCondition(pEntity, pDupsPairsCondition, synchronizedGoldenIdAlias));
                                }
                        });
                }

                // The subquery selects only the golden ID column, filtered by the same default and
                // golden conditions as createGoldenQuery.
                Query giQuery = new Query(mDataAccessModel.getGoldenIntegrationView(pEntity));
                String goldenIDAttrName = ViewUtils.getGoldenIDAttrName(giQuery.getView());
                giQuery.setSelectExpressions(Collections.singletonList(goldenIDAttrName));
                giQuery.appendCondition(createGiQueryCondition(pEntity, goldenRecordsConditions));
                // The builder applies the data-access security provider to the view; it gets an
                // empty set and a new action counter for this single build.
                OneSQLQueryBuilder oneQueryBuilder = new OneSQLQueryBuilder(giQuery.getView(), mDataAccessModelSecurityProvider, mFunctionProvider,
                                Collections.EMPTY_SET, new PrivilegedActionCounter(), new DefaultSQLViewAliasProvider(aliasProviderFactory),
                                aliasProviderFactory.createAliasProvider());
                // Only the select expression, bind values, navigation restrictions and condition
                // come from giQuery; the list arguments are passed empty.
                SQLQuery goldenIDsSelectQuery = oneQueryBuilder.buildSQLQuery(false,
                                giQuery.getSelectExpressions(), giQuery.getBindValues(),
                                SQLQueryBuilder.dataRowBindingConditions(giQuery.getNavNodeRestrictions()), giQuery.getCondition(), Collections.EMPTY_LIST, null, false,
                                Collections.EMPTY_LIST, false);
                String selectGiQuery = goldenIDsSelectQuery.getSelectStatement();
                // The column alias generated for the golden ID is passed to the template so it can
                // reference that column of the embedded subquery.
                String selectGiGoldenIdAlias = goldenIDsSelectQuery.getMetaData().getColumnAliasForSelectExpression(goldenIDAttrName);

                // Built over the read-filtered matcher condition attributes, so expressions the
                // template converts can only reach attributes the user may read, apart from
                // built-in columns.
                SemQLToSQLSimpleConverter conditionConverter = new SemQLToSQLSimpleConverter(getMasterConditionAttributeProvider(pEntity), mFunctionProvider);
                Map<String, Object> interpreterBindings = new HashMap<>();
                interpreterBindings.put("entity", pEntity);
                interpreterBindings.put("conditionConverter", conditionConverter);
                interpreterBindings.put("selectGiQuery", selectGiQuery);
                interpreterBindings.put("selectGiGoldenIdAlias", selectGiGoldenIdAlias);
                interpreterBindings.put("dupsPairsConditionsCondition", dupsPairsConditionsCondition);
                // Renders the template text with the bindings above into the final SQL statement.
                String selectStmt = mInterpreter.interpret(countQueryTemplate, interpreterBindings);

                // Starts from the standard bindings for the edition, the current username and the
                // model variables; putAll then lets golden-condition bindings overwrite any entry
                // with the same name, with the last condition winning.
                Map<String, Object> logicalBindings = new HashMap<>(StandardDataBindings.buildBindingMap(dataEditionId, null, dataSecuContext().getUsername(),
                                (dataSecuContext().getModelVariables())));

                for (GoldenRecordsCondition condition : goldenRecordsConditions) {
                        logicalBindings.putAll(condition.getQueryCondition().getBindings());
                }
                // Logical values are converted to their database form just before being attached
                // to the statement.
                Map<String, Object> sqlBindings = DataConversionUtil.convertMapLogicalToDB(logicalBindings);

                return new SqlQuery(selectStmt, sqlBindings);
        }


        SqlQuery buildCountGoldenRecordsSqlQuery(final IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
                String countQueryTemplate = mResCache.getResourceAsString("COUNT_GOLDEN_RECORDS.sql");
                return buildCountQuery(pEntity, pConditions, countQueryTemplate);
        }


        /**
         * The branch restriction always comes first; each pair condition is appended on a new line
         * after "and". An empty list yields just "S.B_BRANCHID = :V_DATABRANCH", whose named
         * parameter must be bound by whoever runs the view.
         */
        String buildGiWhereClause(IEntity pEntity, List<DupsPairsCondition> pDupsPairsConditions) {
                StringBuilder conditionBuilder = new StringBuilder();

                conditionBuilder.append("S.B_BRANCHID = :V_DATABRANCH");

                final String synchronizedGoldenIdAlias = new StringBuilder("S.").append(pEntity.getPKAttribute().getPhysicalName()).toString();
                for (DupsPairsCondition cond : pDupsPairsConditions) {
                        conditionBuilder.append("\nand ").append(buildDupsPairsCondition(pEntity, cond, synchronizedGoldenIdAlias));
                }
                return conditionBuilder.toString();
        }


        /**
         * Renders one pair condition from the DUPS_PAIR_CONDITION.sql template. Each call creates
         * a new converter and fetches the template through the cache, so calls share no state
         * apart from the cached template text.
         */
        String buildDupsPairsCondition(IEntity pEntity, DupsPairsCondition pDupsPairsConditions, String pSynchronizedGoldenIdAlias) {
                SemQLToSQLSimpleConverter conditionConverter = new SemQLToSQLSimpleConverter(getMasterConditionAttributeProvider(pEntity), mFunctionProvider);
                Map<String, Object> interpreterBindings = new HashMap<>();
                interpreterBindings.put("entity", pEntity);
                interpreterBindings.put("conditionConverter", conditionConverter);
                interpreterBindings.put("dupsPairsCondition", pDupsPairsConditions);
                interpreterBindings.put("synchronizedGoldenIdAlias", pSynchronizedGoldenIdAlias);
                String interpretedWhereClause = mInterpreter.interpret(mResCache.getResourceAsString("DUPS_PAIR_CONDITION.sql"), interpreterBindings);
                return interpretedWhereClause;
        }


        /**
         * Returns the attribute provider used for the master record condition.
         *
         * @param pEntity
         *                  the entity
         * @return the attribute provider used for the condition on the master record.
         */
        public ISemQLAttrProvider getMasterConditionAttributeProvider(IEntity pEntity) {
                // Starts from the entity's matcher condition attributes and wraps them in the
                // read-rights filter.
                ISemQLAttrProvider base = mSemQLModel.getSemQLAttrMapping(pEntity).getMatcherConditionAttrProvider();
                ILogicalModelSecurityProvider logicalSecuProvider = mLogicalModelSecurityProvider;
                return createSecuredSemQLAttrColumnProvider(logicalSecuProvider, base);

        }

        /**
         * Returns the attribute provider used for filtering input of the master record condition.
         *
         * @param pEntity
         *                  the entity
         * @return the attribute provider used for the condition on the master record.
         */
        public ISemQLAttrProvider getMasterFilteringInputAttributeProvider(IEntity pEntity) {
                // Same filter as the condition provider, but over the matcher input attributes.
                ISemQLAttrProvider base = mSemQLModel.getSemQLAttrMapping(pEntity).getMatcherInputAttrProvider();
                ILogicalModelSecurityProvider logicalSecuProvider = mLogicalModelSecurityProvider;
                return createSecuredSemQLAttrColumnProvider(logicalSecuProvider, base);
        }


        /**
         * Wraps the base provider in a filter with three cases. Attributes that are not
         * SemQLAttrColumn pass. Columns with no underlying attribute, or with a built-in column
         * attribute, also pass. Any other column passes only if the logical-model security
         * provider authorizes reading its attribute.
         */
        private ISemQLAttrProvider createSecuredSemQLAttrColumnProvider(final ILogicalModelSecurityProvider pLogicalSecuProvider,
                        ISemQLAttrProvider pBase) {
                Predicate<ISemQLAttr> attributeFilter = new Predicate<ISemQLAttr>() {
                        @Override
                        public boolean apply(ISemQLAttr pAttribute) {
                                if (pAttribute instanceof SemQLAttrColumn) {
                                        SemQLAttrColumn colAttr = (SemQLAttrColumn) pAttribute;
                                        IAttribute attribute = colAttr.getAttribute();
                                        if (attribute != null && !(attribute instanceof IBuiltInColumnAttribute)) {
                                                if (pLogicalSecuProvider.isReadAuthorized(attribute)) {
                                                        return true;
                                                }
                                                return false;

                                        }
                                }
                                return true;
                        }
                };
                return new FilteringAttributeProvider(pBase, attributeFilter);
        }

        /**
         * Retrieves the number of master records.
         *
         * @param pEntity
         *                  The entity.
         * @param pConditions
         *                  the conditions that the masters must satisfy.
         * @return The number of master found.
         */
        public long getMastersCount(final IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
                // Builds the master-records count from COUNT_MASTER_RECORDS.sql and runs it
                // immediately.
                final SqlQuery sqlQuery = buildCountMasterRecordsSqlQuery(pEntity, pConditions);
                return executeCountQuery(sqlQuery);
        }


        /**
         * Reads the context on each call instead of caching it, so counts use whatever user and
         * variables the provider holds at that moment.
         */
        protected DataSecurityContext dataSecuContext() {
                return dataSecurityContextProvider.getSecurityContext();
        }


        /**
         * Cancel the current stats query.
         *
         * @param pThread
         *                  the thread that is currently calculating the stats.
         */
        public void cancelStats(Thread pThread) {
                // Cancels the SQL statement running on the given thread, which is meant to be the
                // thread executing a count from this class.
                SQLStmt.cancelQueryThread(pThread);
        }


        /**
         * Counts the available golden records.
         *
         * @param pEntity
         *                  The entity.
         * @param pConditions
         *                  the conditions that the golden records must satisfy.
         * @return the number of records.
         */
        public long getGoldenCount(IEntity pEntity, Collection<DupsQueryCondition> pConditions) {
                // Builds the golden-records count from COUNT_GOLDEN_RECORDS.sql and runs it
                // immediately.
                final SqlQuery sqlQuery = buildCountGoldenRecordsSqlQuery(pEntity, pConditions);
                return executeCountQuery(sqlQuery);
        }

        /**
         * Executes the count query and return the result.
         *
         * @param pSqlQuery
         *                  the count query to execute
         * @return the counted value
         */
        private long executeCountQuery(final SqlQuery pSqlQuery) {
                try {
                        // The message string is built even when debug logging is disabled.
                        LoggerFactory.getLogger(getClass()).debug(new StringBuilder("executing query:").append(pSqlQuery).toString());
                        // Runs the count inside a transaction on the data location data source and
                        // reads the single value as NUMERIC.
                        return SQLUtils.execute(mDataLocationDataSource, new ITransactionCallback<Long>() {
                                @Override
                                public Long doInTransaction(Connection pConnection) {
                                        Object result = SQLUtils.querySingleValue(pConnection, pSqlQuery.getSql(), Types.NUMERIC, pSqlQuery.getParameters());
                                        // The value is cast to BigDecimal, and longValueExact
                                        // throws ArithmeticException if it has a fractional part
                                        // or exceeds the long range.
                                        return ((BigDecimal) result).longValueExact();
                                }
                        });
                } catch (SQLCoreException ex) {
                        // Converts the SQL failure into the data manager's runtime exception, so
                        // callers never see SQLCoreException.
                        RuntimeException runtimeException = DataManagerImpl.translateDataAccessException(ex);
                        throw runtimeException;
                }
        }
}
