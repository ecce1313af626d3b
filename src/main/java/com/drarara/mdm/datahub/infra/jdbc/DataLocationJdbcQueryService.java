/*
 * Runs named-parameter SQL against the database of a given data location on behalf of a user.
 * Every call goes through a SqlQueryContext, whose location name picks the data source used to
 * build a fresh NamedParameterJdbcTemplate. The same context, with its username and optional load
 * id, goes to DataLocationSqlParamsHelper, which merges location variables, the load id and the
 * caller's bindings into the final parameters. The untyped methods take plain object bindings that
 * the helper converts for the database type; the typed methods take SqlTypedValue bindings and
 * turn the merged map into a parameter source.
 */
package com.drarara.mdm.datahub.infra.jdbc;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.sql.SqlTypedValue;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocationJdbcQueryService {

	/**
	 * Looked up by location name on each call, both for the template and for the database type.
	 */
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final DataLocationSqlParamsHelper dataLocationSqlParamsHelper;

	
	public DataLocationJdbcQueryService(DataLocationDataSourceProvider dataLocationDataSourceProvider, DataLocationSqlParamsHelper dataLocationSqlParamsHelper) {
		this.dataLocationDataSourceProvider = Preconditions.checkNotNull(dataLocationDataSourceProvider);
		this.dataLocationSqlParamsHelper = Preconditions.checkNotNull(dataLocationSqlParamsHelper);
	}
	
	/**
	 * Convenience constructor that builds its own params helper from the role repository and the
	 * variables provider.
	 */
	public DataLocationJdbcQueryService(DataLocationDataSourceProvider dataLocationDataSourceProvider,
			PlatformUserRoleRepository platformUserRoleRepository, DataLocationVariablesProvider dataLocationVariablesProvider) {
		this(dataLocationDataSourceProvider, new DataLocationSqlParamsHelper(platformUserRoleRepository, dataLocationVariablesProvider));
	}
	
	/**
	 * Carries everything one query needs beyond the SQL and its bindings; each query and update
	 * method of the service takes one.
	 */
	@AutoValue
	public static abstract class SqlQueryContext {
		public abstract DataLocationName getDataLocationName();

		public abstract String getUsername();

		public abstract Optional<LoadId> getLoadId();

		public static SqlQueryContext create(DataLocationName dataLocationName, String username,
				Optional<LoadId> loadId) {
			return new AutoValue_DataLocationJdbcQueryService_SqlQueryContext(dataLocationName, username, loadId);
		}

		/**
		 * Wraps the id with Optional.of, so a null loadId fails with a NullPointerException rather
		 * than being treated as absent.
		 */
		public static SqlQueryContext create(DataLocationName dataLocationName, String username, LoadId loadId) {
			return create(dataLocationName, username, Optional.of(loadId));
		}

		/**
		 * For queries that need no load id; the V_LOADID parameter is then not set.
		 */
		public static SqlQueryContext create(DataLocationName dataLocationName, String username) {
			return create(dataLocationName, username, Optional.empty());
		}
	}

	/**
	 * Reads database metadata from the location's data source; it is called once per parameter
	 * build, so every query fetches it again.
	 */
	public DBType getDBType(DataLocationName dataLocationName) {
		return DBMeta.getMeta(dataLocationDataSourceProvider.getDataSource(dataLocationName)).getDBType();
	}
	
	public <T> List<T> queryUntyped(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, Object> bindings,
			RowMapper<T> rowMapper) throws DataAccessException {
		return jdbcTemplate(sqlContext).query(sql, sqlParams(sqlContext, bindings), rowMapper);
	}
	
	public <T> List<T> query(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, SqlTypedValue> bindings,
			RowMapper<T> rowMapper) throws DataAccessException {
		return jdbcTemplate(sqlContext).query(
				sql, 
				SqlTypedValue.toMapSqlParameterSource(sqlTypedParams(sqlContext, bindings)), 
				rowMapper);
	}

	public List<Map<String, Object>> queryUntyped(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, Object> bindings) throws DataAccessException {
		return jdbcTemplate(sqlContext).queryForList(sql, sqlParams(sqlContext, bindings));
	}

	
	/**
	 * Spring's queryForObject expects exactly one row and throws otherwise; the result is null
	 * when that single column value is SQL NULL.
	 */
	@Nullable
	public <T> T queryUntyped(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, Object> bindings,
			Class<T> clazz) throws DataAccessException {
		return jdbcTemplate(sqlContext).queryForObject(sql, sqlParams(sqlContext, bindings), clazz);
	}

	
	/**
	 * Returns whatever the extractor builds from the whole result set, which may be null.
	 */
	@Nullable
	public <T> T queryUntyped(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, Object> bindings,
			ResultSetExtractor<T> resultSetExtractor) throws DataAccessException {
		return (T)jdbcTemplate(sqlContext).query(sql, sqlParams(sqlContext, bindings), resultSetExtractor);
	}

	@Nullable
	public <T> T query(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, SqlTypedValue> bindings,
			ResultSetExtractor<T> resultSetExtractor) throws DataAccessException {
		return jdbcTemplate(sqlContext).query(
				sql, 
				SqlTypedValue.toMapSqlParameterSource(sqlTypedParams(sqlContext, bindings)), 
				resultSetExtractor);
	}

	public void queryUntyped(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, Object> bindings,
			RowCallbackHandler rowCallbackHandler) throws DataAccessException {
		jdbcTemplate(sqlContext).query(sql, sqlParams(sqlContext, bindings), rowCallbackHandler);
	}

	public void query(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, SqlTypedValue> bindings,
			RowCallbackHandler rowCallbackHandler) throws DataAccessException {
		jdbcTemplate(sqlContext).query(
				sql, 
				SqlTypedValue.toMapSqlParameterSource(sqlTypedParams(sqlContext, bindings)), 
				rowCallbackHandler);
	}
	
	/**
	 * Returns the affected row count reported by the driver, with bindings converted as in the
	 * other untyped methods.
	 */
	@Deprecated
	public int updateUntyped(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, Object> bindings) throws DataAccessException {
		return jdbcTemplate(sqlContext).update(sql, sqlParams(sqlContext, bindings));
	}

	public int update(
			SqlQueryContext sqlContext, 
			String sql, 
			Map<String, SqlTypedValue> bindings) throws DataAccessException {
		return jdbcTemplate(sqlContext).update(
				sql,
				SqlTypedValue.toMapSqlParameterSource(sqlTypedParams(sqlContext, bindings))
				);
	}

	
	/**
	 * Derives the database type from the same location so the helper converts logical values into
	 * the form that database expects.
	 */
	private Map<String, Object> sqlParams(SqlQueryContext sqlContext, Map<String, Object> bindings) {
		return this.dataLocationSqlParamsHelper.sqlParams(
				sqlContext.getDataLocationName(), 
				sqlContext.getUsername(), 
				sqlContext.getLoadId(), 
				bindings, 
				getDBType(sqlContext.getDataLocationName())
			);
	}

	private Map<String, SqlTypedValue> sqlTypedParams(SqlQueryContext sqlContext, Map<String, SqlTypedValue> bindings) {
		return this.dataLocationSqlParamsHelper.sqlTypedParams(
				sqlContext.getDataLocationName(), 
				sqlContext.getUsername(), 
				sqlContext.getLoadId(), 
				bindings, 
				getDBType(sqlContext.getDataLocationName())
			);
	}

	/**
	 * Builds a new template on each call around the location's data source through
	 * CustomExceptionTranslatorSupport, so no template is kept between queries.
	 */
	private NamedParameterJdbcTemplate jdbcTemplate(SqlQueryContext sqlContext) {
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataLocationDataSourceProvider.getDataSource(sqlContext.getDataLocationName()));
	}

}
