/*
 * Stores saved search filters in DL_FILTER and each user's selections of them in
 * DL_SELECTED_FILTER, in the database of whichever data location a call names. Every method asks
 * the provider for that location's DataSource, binds named parameters in an immutable map and runs
 * SQL through a named-parameter JDBC template. Write methods also fetch the location's transaction
 * manager and run inside a TransactionTemplate, so their statements commit or roll back together.
 * Filter definitions are kept as JSON text written and read by one shared ObjectMapper, and a
 * single row mapper rebuilds every DL_FILTER row into a SavedFilter. The selection counts and
 * selectSelectedFilters only consider filters whose IS_SHARED column is '1'.
 */
package com.drarara.mdm.dataui.domain.userprefs.filter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.infra.json.searchfilters.deser.FilterCriteriaDeserializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.deser.SearchFilterDeserializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.ser.FilterCriteriaSerializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.ser.SearchFilterSerializer;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class DbSavedFilterRepository implements SavedFilterRepository {
	/**
	 * Written to FILTER_DEF_FORMAT_VERSION on every insert and update; the row mapper never reads
	 * it back, so stored JSON is always parsed with the current deserializers.
	 */
	private static final String FILTER_FORMAT_VERSION = "1.0";
	/**
	 * Joins each selection row to its filter, so the result has one row per matching selection;
	 * two selection rows for the same user and filter would return that filter twice.
	 */
	private static final String SELECTED_FILTERS_QUERY = "select FIL.* from DL_SELECTED_FILTER SEL " +
			"inner join DL_FILTER FIL on (FIL.FILTER_ID = SEL.FILTER_ID) where SEL.USER_NAME = :USER_NAME " +
			"and FIL.ENTITY_NAME = :ENTITY_NAME and FIL.VIEW_TYPE = :VIEW_TYPE and " +
			"FIL.APPLICATION_NAME = :APP_NAME and FIL.IS_SHARED = '1'";
	/**
	 * Asked again on every call; this class keeps no DataSource or transaction manager of its own
	 * between calls.
	 */
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	
	/**
	 * Configured once and then shared by all calls; the custom serializers and deserializers let
	 * SearchFilter and the FilterCriteria inside it round-trip through the FILTER_DEFINITION
	 * column.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper().registerModule(
			new SimpleModule()
				.addSerializer(new SearchFilterSerializer())
				.addDeserializer(SearchFilter.class, new SearchFilterDeserializer())
				.addSerializer(new FilterCriteriaSerializer())
				.addDeserializer(FilterCriteria.class, new FilterCriteriaDeserializer())
			);
	
	/**
	 * Used by every select in this class, so one unreadable FILTER_DEFINITION makes the whole
	 * query throw rather than skipping that row.
	 */
	private final RowMapper<SavedFilter> savedFilterRowMapper = new RowMapper<SavedFilter>() {
		@Override
		public SavedFilter mapRow(ResultSet rs, int i) throws SQLException {
			SearchFilter searchFilter = null;
			String stringFilterDefinition = rs.getString("FILTER_DEFINITION");
			try {
			searchFilter = DbSavedFilterRepository.this.searchFilterFromString(stringFilterDefinition);
			} catch (Exception e) {
				// The raw JSON is put into the message so the bad row can be found from the log.
				throw new RuntimeException("Unable to parse json filterDefinition [" + stringFilterDefinition + "]", e);
			}				
			// FILTER_ID is read as text and parsed by FilterId.valueOf(String), so a non-numeric
			// value throws NumberFormatException.
			return new SavedFilter(
					FilterId.valueOf(rs.getString("FILTER_ID")),
					rs.getString("FILTER_NAME"),
					rs.getString("OWNER_NAME"),
					EntityName.valueOf(rs.getString("ENTITY_NAME")),
					DataAccessViewType.valueOf(rs.getString("VIEW_TYPE")),
					searchFilter,
					rs.getBoolean("IS_SHARED")
			);
		};
	};
	
	public DbSavedFilterRepository(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
	}
	
	@Override
	public SavedFilter findByFilterId(DataLocationName dlocName, FilterId filterId) {
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select * from DL_FILTER where FILTER_ID = :FILTER_ID";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"FILTER_ID", filterId.longValue()
				);
		try {
			// queryForObject demands exactly one row; the zero-row case is turned into the null
			// return below.
			return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
					.queryForObject(select, params, savedFilterRowMapper);
		} catch (EmptyResultDataAccessException erdae) {
			return null;
		}
	}
	
	@Override
	public boolean isSelectedByUser(DataLocationName dlocName, FilterId filterId, String user) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select count(*) from DL_SELECTED_FILTER SF, DL_FILTER F where SF.FILTER_ID = :FILTER_ID and SF.USER_NAME = :USER_NAME and F.FILTER_ID = SF.FILTER_ID and F.IS_SHARED = '1'";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"FILTER_ID", filterId.longValue(),
				"USER_NAME", user
				);
		Long res = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
		.queryForObject(select, params, Long.class);
		// count(*) never yields SQL NULL, but the null check keeps unboxing from throwing if the
		// template returns null; a count of 2 still gives true.
		if (res != null && res>0) {
			return true;
		}
		return false;
	}

	@Override
	public int countFilterSelection(DataLocationName dlocName, FilterId filterId) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select count(*) from DL_SELECTED_FILTER SF, DL_FILTER F where SF.FILTER_ID = :FILTER_ID and SF.FILTER_ID = F.FILTER_ID and F.IS_SHARED = '1'";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"FILTER_ID", filterId.longValue()
				);
		Integer res = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
		.queryForObject(select, params, Integer.class);
		if (res == null) {
			return 0;
		}
		return res;
	}
	
	@Override
	public long countOwnedFilters(DataLocationName dlocName, ApplicationName applicationName, String userName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select count(*) from DL_FILTER where OWNER_NAME = :OWNER_NAME and APPLICATION_NAME = :APP_NAME";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"OWNER_NAME", userName,
				"APP_NAME", applicationName.nameString()
				);
		Long res = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
		.queryForObject(select, params, Long.class);
		if (res == null) {
			return 0;
		}
		return res;
	}
	
	@Override
	public long countSharedFilters(DataLocationName dlocName, ApplicationName applicationName, String userName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select count(*) from DL_FILTER where OWNER_NAME = :OWNER_NAME and APPLICATION_NAME = :APP_NAME and IS_SHARED = :IS_SHARED";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"OWNER_NAME", userName,
				"IS_SHARED", true,
				"APP_NAME", applicationName.nameString()
				);
		Long res = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
		.queryForObject(select, params, Long.class);
		if (res == null) {
			return 0;
		}
		return res;
	}

	@Override
	public Collection<SavedFilter> selectOwnedFilters(DataLocationName dlocName, ApplicationName applicationName, DataAccessViewType viewType, EntityName entity, String userName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select * from DL_FILTER where OWNER_NAME = :OWNER_NAME and VIEW_TYPE = :VIEW_TYPE and ENTITY_NAME =:ENTITY_NAME and APPLICATION_NAME = :APP_NAME";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"OWNER_NAME", userName,
				"VIEW_TYPE", viewType.name(),
				"ENTITY_NAME", entity.nameString(),
				"APP_NAME", applicationName.nameString()
				);
		
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(select, params, savedFilterRowMapper);
	}

	@Override
	public Collection<SavedFilter> selectSharedFilters(DataLocationName dlocName, ApplicationName applicationName, DataAccessViewType viewType, EntityName entity) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select * from DL_FILTER where VIEW_TYPE = :VIEW_TYPE and ENTITY_NAME =:ENTITY_NAME and APPLICATION_NAME = :APP_NAME and IS_SHARED = :IS_SHARED";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"VIEW_TYPE", viewType.name(),
				"ENTITY_NAME", entity.nameString(),
				"IS_SHARED", true,
				"APP_NAME", applicationName.nameString()
				);
		
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(select, params, savedFilterRowMapper);
	}

	@Override
	public Collection<SavedFilter> selectSelectedFilters(DataLocationName dlocName, ApplicationName applicationName, DataAccessViewType viewType, EntityName entity, String userName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"VIEW_TYPE", viewType.name(),
				"ENTITY_NAME", entity.nameString(),
				"USER_NAME", userName,
				"APP_NAME", applicationName.nameString()
				);
	
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(SELECTED_FILTERS_QUERY, params, savedFilterRowMapper);
	}

	@Override
	public FilterId insertSavedFilter(final DataLocationName dlocName, final ApplicationName applicationName, final SavedFilter filter) {
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(dlocName));
		return tt.execute(new TransactionCallback<FilterId>() {
			@Override
			public FilterId doInTransaction(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
				SQLDialect dialect = DBMeta.getDialect(dataSource);
				// The sequence value is taken through the location's SQL dialect inside the same
				// transaction as the insert.
				FilterId filterId = FilterId.valueOf(dialect.nextSeqVal(dataSource, "DL_SEQ_FILTER").longValue());
				ImmutableMap<String, Object> params;
				try {
					// ImmutableMap refuses null values, so a null filter name or owner name fails
					// with NullPointerException before anything is inserted.
					params = ImmutableMap.<String, Object>builder()
							.put("FILTER_ID",  filterId.longValue())
							.put("FILTER_NAME",  filter.getFilterName())
							.put("FILTER_DEFINITION",  DbSavedFilterRepository.this.searchFilterToString(filter.getFilterDefinition()))
							.put("FILTER_DEF_FORMAT_VERSION", FILTER_FORMAT_VERSION)
							.put("IS_SHARED", filter.isShared())
							.put("ENTITY_NAME", filter.getEntityName().nameString())
							.put("VIEW_TYPE", filter.getViewType().name())
							.put("OWNER_NAME", filter.getOwnerName())
							.put("APPLICATION_NAME", applicationName.nameString())
						  .build();
				} catch (JsonProcessingException e) {
					// Thrown from inside the callback, this runtime exception makes
					// TransactionTemplate roll the transaction back.
					throw new RuntimeException("could not parse filter data to be saved", e);
				}
				SimpleJdbcHelper.insert(dataSource, "DL_FILTER", params);
				return filterId;
			};
		});
	}

	@Override
	public void updateSavedFilter(final DataLocationName dlocName, final SavedFilter filter) {
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(dlocName));
		tt.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
				// Clearing IS_SHARED here leaves existing DL_SELECTED_FILTER rows in place; the
				// shared-only queries simply stop seeing them.
				String updateSql = "update DL_FILTER set "
						+ "FILTER_NAME = :FILTER_NAME,"
						+ "FILTER_DEFINITION = :FILTER_DEFINITION,"
						+ "FILTER_DEF_FORMAT_VERSION = :FILTER_DEF_FORMAT_VERSION, "
						+ "IS_SHARED = :IS_SHARED "
						+ "where FILTER_ID = :FILTER_ID";
				ImmutableMap<String, Object> params;
				try {
					params = ImmutableMap.<String, Object>of(
							"FILTER_ID", filter.getFilterId().longValue(),
							"FILTER_NAME",  filter.getFilterName(),
							"FILTER_DEFINITION", DbSavedFilterRepository.this.searchFilterToString(filter.getFilterDefinition()),
							"FILTER_DEF_FORMAT_VERSION", FILTER_FORMAT_VERSION,
							"IS_SHARED", filter.isShared()
							);
				} catch (JsonProcessingException e) {
					throw new RuntimeException("could not parse filter data to be saved", e);
				}
				// The updated row count is ignored, so an id with no matching row completes
				// silently with nothing changed.
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update(updateSql, params);
			};
		});
	}

	@Override
	public void deleteSavedFilter(final DataLocationName dlocName, final FilterId filterId) {
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(dlocName));
		tt.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
				ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of("FILTER_ID", filterId.longValue());
				// Selections go first, so no selection row is left pointing at a filter id that no
				// longer exists in DL_FILTER.
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update("delete from DL_SELECTED_FILTER where FILTER_ID = :FILTER_ID", params);
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update("delete from DL_FILTER where FILTER_ID = :FILTER_ID", params);
			};
		});
	}
	
	@Override
	public void insertSelectedFilter(final DataLocationName dlocName, final FilterId filterId, final String userName) {
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(dlocName));
		tt.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
				ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
						"FILTER_ID",  filterId.longValue(),
						"USER_NAME", userName
				);
				SimpleJdbcHelper.insert(dataSource, "DL_SELECTED_FILTER", params);								
			};		
		});
	}
	
	@Override
	public void deleteSelectedFilter(final DataLocationName dlocName, final FilterId filterId, final String userName) {
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(dlocName));
		tt.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
				String deleteSql = "delete from DL_SELECTED_FILTER where FILTER_ID = :FILTER_ID and USER_NAME = :USER_NAME";
				ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of("FILTER_ID", filterId.longValue(), "USER_NAME", userName);
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update(deleteSql, params);
			};
		});
	}
	
	
	@Override
	public void deleteSavedFilters(final DataLocationName dlocName, final ApplicationName applicationName, final String userName) {
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(dlocName));
		tt.execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
				
				//Delete all owned filters selections by anybody
				ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of("OWNER_NAME", userName, "APP_NAME", applicationName.nameString());
				// Must run before the DL_FILTER delete, because its subquery finds the owner's
				// filter ids in DL_FILTER.
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update("delete from DL_SELECTED_FILTER where FILTER_ID in (select FILTER_ID from DL_FILTER where OWNER_NAME = :OWNER_NAME and APPLICATION_NAME = :APP_NAME)", params);
				
				//Delete all selections made by this user in the application
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update("delete from DL_SELECTED_FILTER where USER_NAME = :OWNER_NAME and " +
						" FILTER_ID in (select FILTER_ID from DL_FILTER where APPLICATION_NAME = :APP_NAME)", params);
				
				//Delete owned filters of this owner
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.update("delete from DL_FILTER where OWNER_NAME = :OWNER_NAME and APPLICATION_NAME = :APP_NAME", params);
			}
		});
	}
	
	@Override
	public Collection<SavedFilter> findAllFilters(DataLocationName dlocName, ApplicationName applicationName, String userName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String selectOwned = "select * from DL_FILTER where OWNER_NAME = :OWNER_NAME and APPLICATION_NAME = :APP_NAME order by FILTER_ID";
		ImmutableMap<String, Object> params = ImmutableMap.<String, Object>of(
				"OWNER_NAME", userName,
				"APP_NAME", applicationName.nameString()
		);
		Collection<SavedFilter> userFilters = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(selectOwned, params, savedFilterRowMapper);
		
		// Unlike selectSelectedFilters, this query has no IS_SHARED test, so selections of filters
		// that have since been made private are included.
		String selectSelected = "select * from DL_FILTER where APPLICATION_NAME = :APP_NAME and FILTER_ID IN " +
				"(select FILTER_ID from DL_SELECTED_FILTER where DL_SELECTED_FILTER.USER_NAME = :USER_NAME)" +
				" order by FILTER_ID";
		params = ImmutableMap.<String, Object>of(
				"USER_NAME", userName,
				"APP_NAME", applicationName.nameString()
		);
		// The second result is appended to the first list rather than merged, so the two id orders
		// are not interleaved.
		userFilters.addAll(CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(selectSelected, params, savedFilterRowMapper));
	
		return userFilters;
	}

	@Override
	public Collection<SavedFilter> findSavedFilters(DataLocationName dlocName, ApplicationName app, 
			DataAccessViewType viewType, EntityName entity, String filterName, String ownerName) {
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		String select = "select * from DL_FILTER " +
				"where ENTITY_NAME = :ENTITY_NAME " +
				" and VIEW_TYPE = :VIEW_TYPE " +
				" and FILTER_NAME = :FILTER_NAME " +
				" and OWNER_NAME = :OWNER_NAME " +
				" and APPLICATION_NAME = :APPLICATION_NAME";
		// Unlike the other queries, the view type is bound with toString() rather than name().
		ImmutableMap<String, ?> params = ImmutableMap.of("ENTITY_NAME", entity.nameString(),
				"VIEW_TYPE", viewType.toString(),
				"FILTER_NAME", filterName,
				"OWNER_NAME", ownerName,
				"APPLICATION_NAME", app.nameString()
				);
		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(select, params, savedFilterRowMapper);
	}
	
	/**
	 * Used by insert and update, whose callbacks wrap its JsonProcessingException in a
	 * RuntimeException.
	 */
	private String searchFilterToString(SearchFilter filterDefinition)  throws JsonProcessingException {
		return objectMapper.writeValueAsString(filterDefinition);
	}
	
	/**
	 * Used only by the row mapper; malformed JSON raises IOException, which the mapper wraps
	 * together with the raw text.
	 */
	private SearchFilter searchFilterFromString(String filterDefinition) throws IOException {
		return objectMapper.readValue(filterDefinition, SearchFilter.class);
	}

}
