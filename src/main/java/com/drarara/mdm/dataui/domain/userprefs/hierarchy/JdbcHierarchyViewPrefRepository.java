/*
 * Persists HierarchyViewPref values in the DL_HIERARCHY_PREFERENCE table of the database for the
 * context's data location. Rows are matched on user name, application name string, boViewName and
 * the view type's enum name; SHOW_HIERARCHY and SASH_POSITION hold the preference. Reading maps
 * the single matching row through HIERARCHY_VIEW_MAPPER and returns null when the lookup throws
 * DataRetrievalFailureException. Saving upserts with the same four key columns, converting the
 * flag and a freshly generated UUID through the SQL dialect of that database.
 */
package com.drarara.mdm.dataui.domain.userprefs.hierarchy;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;

public class JdbcHierarchyViewPrefRepository implements HierarchyViewPrefRepository {
	private static final String DL_HIERARCHY_PREFERENCE = "DL_HIERARCHY_PREFERENCE";
	private static final String UUID = "UUID";
	private static final String VIEW_TYPE = "VIEW_TYPE";
	private static final String BOVIEW_NAME = "BOVIEW_NAME";
	private static final String APPLICATION_NAME = "APPLICATION_NAME";
	private static final String USER_NAME = "USER_NAME";
	private static final String SHOW_HIERARCHY = "SHOW_HIERARCHY";
	private static final String SASH_POSITION = "SASH_POSITION";
	
	/**
	 * Calls both builder setters, so build cannot fail for missing properties; per JDBC, a SQL
	 * NULL in SASH_POSITION reads as 0 and in SHOW_HIERARCHY as false.
	 */
	private static final RowMapper<HierarchyViewPref> HIERARCHY_VIEW_MAPPER = new RowMapper<HierarchyViewPref>() {

		@Override
		public HierarchyViewPref mapRow(ResultSet rs, int rowNum) throws SQLException {
			return HierarchyViewPref.builder()
				.hierarchyVisible(rs.getBoolean(SHOW_HIERARCHY))
				.sashPosition(rs.getInt(SASH_POSITION))
			.build();
		}
	};

	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

	public JdbcHierarchyViewPrefRepository(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		// Fails at construction with NullPointerException if no provider is given.
		this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
	}
	
	@Override
	@Nullable
	public HierarchyViewPref getHierarchyViewPref(UserPrefContext context, String boViewName, DataAccessViewType viewType) {
		checkNotNull(context);
		checkNotNull(boViewName);
		checkNotNull(viewType);
		try {
			HierarchyViewPref pref = SimpleJdbcHelper.select(
					getDataSource(context), 
					DL_HIERARCHY_PREFERENCE,
					ImmutableMap.<String, Object> builder()
						.put(USER_NAME, context.userName())
						.put(APPLICATION_NAME, context.appName().nameString())
						.put(BOVIEW_NAME, boViewName)
						.put(VIEW_TYPE, viewType.name())
					.build(),
					HIERARCHY_VIEW_MAPPER);
			return pref;
		} catch(DataRetrievalFailureException e) {
			return null;
		}
	}

	@Override
	public void saveHierarchyViewPref(UserPrefContext context, String boViewName, DataAccessViewType viewType, HierarchyViewPref pref) {
		checkNotNull(context);
		checkNotNull(boViewName);
		checkNotNull(viewType);
		checkNotNull(pref);
		
		DataSource dlocDataSource = getDataSource(context);
		// The dialect is read from this data location's DataSource, so the boolean and UUID are
		// written in the form that database uses.
		SQLDialect sqlDialect = DBMeta.getDialect(dlocDataSource);
		SimpleJdbcHelper.upsert(
				dlocDataSource, 
				DL_HIERARCHY_PREFERENCE,
				ImmutableMap.<String, Object> builder()
					.put(USER_NAME, context.userName())
					.put(APPLICATION_NAME, context.appName().nameString())
					.put(BOVIEW_NAME, boViewName)
					.put(VIEW_TYPE, viewType.name())
				.build(),
				ImmutableMap.<String,Object> builder()
					.put(SHOW_HIERARCHY, sqlDialect.booleanConverter().convertToDB(pref.isHierarchyVisible()))
					.put(SASH_POSITION, pref.getSashPosition())
				.build(),
				ImmutableMap.<String, Object> builder()
					.put(UUID, sqlDialect.uuidConverter().convertToDB(java.util.UUID.randomUUID()))
				.build());
	}

	/**
	 * Resolves the DataSource of the context's data location on each call.
	 */
	private DataSource getDataSource(final UserPrefContext context) {
		return dataLocationDataSourceProvider.getDataSource(context.dlocName());
	}

}
