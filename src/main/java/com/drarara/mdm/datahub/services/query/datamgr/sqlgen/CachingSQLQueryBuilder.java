/*
 * Wraps a SQLQueryBuilder with a Guava LoadingCache so that SemQL queries differing only in bind
 * values reuse the same generated SQL. Select and count requests become a Key, and on a miss the
 * loader delegates to the wrapped builder. Each result, whether a hit or a miss, is returned as a
 * new SQLQuery carrying the caller's own bind values. Loader failures reach callers as the checked
 * exceptions the builder declares, through handleException. Paginated selects take the cached
 * unpaginated select and add paging for the dialect afterwards.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen;

import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.datahub.services.query.datamgr.BindValue;
import com.drarara.mdm.datahub.services.query.datamgr.InvalidSemQLQueryException;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.grpby.GroupBySqlQueryBuilder;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
public class CachingSQLQueryBuilder implements ISQLQueryBuilder {

	/**
	 * Keeps count and select entries for the same query apart, since both live in one cache.
	 */
	private enum KeyType { COUNT_QUERY, SELECT_QUERY };

	private final SQLQueryBuilder sqlQueryBuilder;
	/**
	 * Sizing comes from SystemProperties.cacheBuilderSpecProperty, under this class name plus
	 * ".cachespec", falling back to at most 100 entries. expireAfterWrite then drops each entry
	 * five minutes after it is written.
	 */
	private final LoadingCache<Key, ISQLQuery> cache
            = SystemProperties.cacheBuilderSpecProperty(CachingSQLQueryBuilder.class.getName() + ".cachespec",
            CacheBuilder.newBuilder().maximumSize(100))
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build(
            new CacheLoader<Key, ISQLQuery>() {
                // Runs only on a miss, with the query of whichever caller missed first. The
                // result, including that caller's bind values, is then shared by every equal key.
                public ISQLQuery load(Key key) {
                    switch(key.keyType) {
                        case COUNT_QUERY:
                            return sqlQueryBuilder.buildCountQuery(key.query, key.internalRowLevelPrivQuery);
                        case SELECT_QUERY:
                            return sqlQueryBuilder.buildSelectQuery(key.query, key.internalRowLevelPrivQuery);
                        default:
                            // Reached only if a KeyType constant is added without a case here.
                            throw new IllegalStateException(key.keyType + ": unsupported type");
                    }
                }

            });
	private final SQLDialect sqlDialect;

	/**
	 * Every argument is passed on to the wrapped SQLQueryBuilder; only the dialect is also kept
	 * here, for pagination.
	 */
	public CachingSQLQueryBuilder(
            Set<String> modelVariableNames,
            IFunctionProvider pFunctionProvider,
            IDataAccessModel dataAccessModel,
            IDataAccessParser dataAccessParser,
            ModelAuthorizationsProvider modelAuthorizationsProvider,
            SQLDialect sqlDialect,
            SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory,
            GroupBySqlQueryBuilder groupBySqlBuilder,
            DataLocationName dataLocationName,
            DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory
    ) {
		this.sqlDialect = sqlDialect;
		this.sqlQueryBuilder = new SQLQueryBuilder(modelVariableNames, pFunctionProvider, dataAccessModel, dataAccessParser, modelAuthorizationsProvider, sqlDialect, sqlColumnAliasProviderFactory, groupBySqlBuilder, dataLocationName, dataAccessViewSqlBuilderFactory);
	}

	@Override
	public ISQLQuery buildSelectQuery(Query query, PageCriteria pageCriteria, InternalRowLevelPrivQuery internalRowLevelPrivQuery)
			throws InvalidSemQLQueryException, DataPermissionDeniedException {
		// Paging is added after the cache lookup, so all pages of one query share a single cached
		// select.
		return SQLQueryPaginationUtil.buildPaginatedQuery(this.sqlDialect, buildSelectQuery(query,internalRowLevelPrivQuery), pageCriteria);
	}

	@Override
	public ISQLQuery buildSelectQuery(Query query,InternalRowLevelPrivQuery internalRowLevelPrivQuery)
			throws InvalidSemQLQueryException, DataPermissionDeniedException {
        try {
            // getUnchecked wraps anything the loader throws, including the builder's checked
            // exceptions, in UncheckedExecutionException.
            return withBindValues(cache.getUnchecked(
                    new Key(KeyType.SELECT_QUERY, query, null, internalRowLevelPrivQuery)
            ), query.getBindValues());
        } catch (UncheckedExecutionException e) {
            // handleException throws on every path, so the following throw is never reached.
            handleException(e);
            // This is here to keep the compiler happy
            throw new IllegalStateException("This exception should never be raised (unreachable code)");
        }
    }

	@Override
	public ISQLQuery buildCountQuery(Query query,InternalRowLevelPrivQuery internalRowLevelPrivQuery)
			throws InvalidSemQLQueryException, DataPermissionDeniedException {
        try {
            return withBindValues(cache.getUnchecked(
                    new Key(KeyType.COUNT_QUERY, query, null, internalRowLevelPrivQuery)
            ), query.getBindValues());
        } catch (UncheckedExecutionException e) {
            handleException(e);
            // This is here to keep the compiler happy
            throw new IllegalStateException("This exception should never be raised (unreachable code)");
        }
	}

	@Override
	public void setDisableDefaultOrderBy(boolean disableDefaultOrderBy) {
		// Only the wrapped builder sees the setting. Entries already cached keep the SQL built
		// under the earlier setting until they expire or are evicted.
		sqlQueryBuilder.setDisableDefaultOrderBy(disableDefaultOrderBy);
	}

	/**
	 * Rethrows the loader's original cause. The two declared checked exceptions are thrown as
	 * themselves and other runtime exceptions are unwrapped. Any other cause is wrapped in a new
	 * UncheckedExecutionException.
	 */
	private void handleException(UncheckedExecutionException e) throws InvalidSemQLQueryException, DataPermissionDeniedException {
        Throwable cause = e.getCause();
        if (cause instanceof InvalidSemQLQueryException) {
            throw (InvalidSemQLQueryException) cause;
        }
        if (cause instanceof DataPermissionDeniedException) {
            throw (DataPermissionDeniedException) cause;
        }
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        } else {
            throw new UncheckedExecutionException(cause);
        }
    }

    /**
     * Keeps the cached SQL text and metadata but attaches the caller's bind values, because the
     * cached instance holds those of the first caller.
     */
    private ISQLQuery withBindValues(ISQLQuery query, List<BindValue> bindValues) {
        return new SQLQuery(query.getSelectStatement(), bindValues, query.getMetaData());
    }

    /**
     * Cache key whose equality compares queries through isSameAsIgnoringBindValues. Both call
     * sites pass a null pageCriteria, so keys differ only by type, query and row-level privilege
     * query.
     */
    private static class Key {
        private final KeyType keyType;
        private final Query query;
        @Nullable
        private final PageCriteria pageCriteria;
        private final InternalRowLevelPrivQuery internalRowLevelPrivQuery;

        private Key(KeyType keyType, Query query, @Nullable PageCriteria pageCriteria, InternalRowLevelPrivQuery internalRowLevelPrivQuery) {
            this.keyType = keyType;
            this.query = query;
            this.pageCriteria = pageCriteria;
            this.internalRowLevelPrivQuery = internalRowLevelPrivQuery;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            return keyType == key.keyType &&
                    query.isSameAsIgnoringBindValues(key.query) &&
                    Objects.equals(pageCriteria, key.pageCriteria) &&
                    Objects.equals(internalRowLevelPrivQuery, key.internalRowLevelPrivQuery);
        }

        @Override
        public int hashCode() {
            // The query is left out of the hash, so keys that are equal while ignoring bind values
            // still hash alike. Keys with the same type and privilege query all share one hash and
            // are told apart only by equals.
            return Objects.hash(keyType, pageCriteria, internalRowLevelPrivQuery);
        }
    }
}
