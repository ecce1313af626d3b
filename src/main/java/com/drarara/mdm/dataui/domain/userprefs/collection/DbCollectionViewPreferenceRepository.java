/*
 * Stores each user's collection view settings as rows of the DL_COLLECTION_PREFERENCE table, in
 * the database of the data location concerned, and fetches a DataSource for every call. Owner,
 * application, collection type and the context's serialized key identify a row. The data location
 * is not a column; it only picks the database. Display mode is stored as its enum name, the sort,
 * column list and column widths as JSON text, and the two sizes as numbers. Writes go through
 * saveOrDeleteCollectionViewPreference, which deletes the row when the settings are empty and
 * otherwise updates it, inserting only when no row was updated; reads rebuild preferences through
 * the shared row mapper.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;
import org.springframework.jdbc.core.RowMapper;

public class DbCollectionViewPreferenceRepository implements CollectionViewPreferenceRepository {

	/**
	 * Written into FORMAT_VERSION on every update and insert; the row mapper does not read it
	 * back.
	 */
	private static final String FORMAT_VERSION_VALUE = "1.0";
	private static final boolean MERGE_USING_UPDATE_THEN_INSERT = true;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Table and column names shared by every query here. OWNER_NAME, APPLICATION_NAME,
	 * COLLECTION_TYPE and COLLECTION_CONTEXT together select a single preference, while UUID is
	 * set only when a row is inserted.
	 */
	abstract static class Names {
		static final String DL_COLLECTION_PREFERENCE = "DL_COLLECTION_PREFERENCE";

		static final String UUID = "UUID";

		static final String OWNER_NAME = "OWNER_NAME";
		static final String APPLICATION_NAME = "APPLICATION_NAME";
		static final String COLLECTION_TYPE = "COLLECTION_TYPE";
		static final String COLLECTION_CONTEXT = "COLLECTION_CONTEXT";

		static final String FORMAT_VERSION = "FORMAT_VERSION";
		static final String COLLECTION_DISPLAY_TYPE = "COLLECTION_DISPLAY_TYPE";
		static final String SORT_DESCRIPTOR = "SORT_DESCRIPTOR";
		static final String DISPLAYED_COLUMNS = "DISPLAYED_COLUMNS";
		static final String COLUMN_SIZES = "COLUMN_SIZES";
		static final String DISPLAY_CARD_COLUMN_SIZE = "DISPLAY_CARD_COLUMN_SIZE";
		static final String GRID_LIST_COLUMNS = "GRID_LIST_COLUMNS";
	}

	/**
	 * Resolves the DataSource for a data location; each method asks it again, so one repository
	 * instance serves every location.
	 */
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private final ObjectMapper objectMapper;

	public DbCollectionViewPreferenceRepository(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
		this.objectMapper = new ObjectMapper();
		// The Guava module lets Jackson build the ImmutableList and ImmutableMap types the row
		// mapper asks for, and write them back out.
		this.objectMapper.registerModules(new GuavaModule());
	}

	/**
	 * Builds a row mapper bound to one data location: the location is not read from the row, so
	 * the caller passes the one whose database is being queried and it goes into the rebuilt
	 * context.
	 */
	private final Function<DataLocationName, RowMapper<CollectionViewPreference>> rowMapperProvider = dataLocationName -> new RowMapper<CollectionViewPreference>() {
		@Override
		public CollectionViewPreference mapRow(ResultSet rs, int rowNum) throws SQLException {
			// The type column must hold a Type constant name, since valueOf throws on any other,
			// and the context column must hold a key in the form the matching context's toDbKey
			// wrote.
			CollectionViewPreference pref = CollectionViewPreference.forContext(CollectionViewContext.fromDbKey(
					CollectionViewContext.Type.valueOf(rs.getString(Names.COLLECTION_TYPE)),
					rs.getString(Names.OWNER_NAME),
					dataLocationName,
					ApplicationName.valueOf(rs.getString(Names.APPLICATION_NAME)),
					rs.getString(Names.COLLECTION_CONTEXT)));

			PreferenceSettings.Builder settingsBuilder = PreferenceSettings.builder();

			// A NULL column leaves that builder setting untouched; the writer stores NULL for an
			// absent display mode and for empty lists or maps, so each setting round-trips through
			// this null check.
			String displayModeString = rs.getString(Names.COLLECTION_DISPLAY_TYPE);
			if( displayModeString != null ){
				settingsBuilder.displayMode(CollectionView.DisplayMode.valueOf(displayModeString));
			}

			// Malformed JSON fails the whole mapping with an unchecked exception instead of
			// skipping just this setting.
			try {
				String sortDescriptorString = rs.getString(Names.SORT_DESCRIPTOR);
				// Expected to be a JSON array of ColumnSort objects, as the merge writes it.
				if( sortDescriptorString != null ){
					settingsBuilder.sortDescriptor(
							objectMapper.readValue(sortDescriptorString, new TypeReference<ImmutableList<ColumnSort>>(){}));
				}
			} catch (IOException e) {
				throw new RuntimeException("Could not read sortDescriptor", e);
			}

			try {
				String displayedColumnsString = rs.getString(Names.DISPLAYED_COLUMNS);
				if( displayedColumnsString != null ){
					settingsBuilder.displayedColumns(
							objectMapper.readValue(displayedColumnsString, new TypeReference<ImmutableList<String>>(){}));
				}
			} catch (IOException e) {
				throw new RuntimeException("Could not read displayedColumns", e);
			}

			try {
				String columnSizesString = rs.getString(Names.COLUMN_SIZES);
				if( columnSizesString != null ){
					settingsBuilder.columnSizes(
							objectMapper.readValue(columnSizesString, new TypeReference<ImmutableMap<String, Integer>>(){}));
				}
			} catch (IOException e) {
				throw new RuntimeException("Could not read columnSizes", e);
			}

			// Read as Number because the driver may return any numeric type for the column, for
			// example a BigDecimal; intValue then narrows it, so a stored 3.0 becomes 3.
			final Number displayCardColumnSize =  (Number) rs.getObject(Names.DISPLAY_CARD_COLUMN_SIZE);
			if( displayCardColumnSize != null ){
				settingsBuilder.displayCardColumnSize( displayCardColumnSize.intValue() );
			}

			final Number gridListColumns =  (Number) rs.getObject(Names.GRID_LIST_COLUMNS);
			if( gridListColumns != null ){
				settingsBuilder.gridListColumns( gridListColumns.intValue() );
			}
			
			pref.setSettings(settingsBuilder.build());


			// Saving empty settings deletes the row, so an empty result here means a row whose
			// setting columns are all NULL; it is logged and still returned.
			if( pref.getSettings().isEmpty() ){
				logger.warn("Empty preference settings found: [{}]", pref);
			}

			return pref;
		}
	};

	
	/**
	 * Counts the user's rows for one application across every collection type and context in that
	 * data location.
	 */
	@Override
	public long countCollectionViewPreferences(DataLocationName dlocName, ApplicationName applicationName, String userName) {
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		return SimpleJdbcHelper.selectCount(dataSource, Names.DL_COLLECTION_PREFERENCE, new MapBuilder()
				.put(Names.OWNER_NAME, userName)
				.put(Names.APPLICATION_NAME, applicationName.nameString())
				.build());
	}

	/**
	 * Removes all of the user's rows for the application, whatever their collection type or
	 * context.
	 */
	@Override
	public void deleteCollectionViewPreferences(DataLocationName dlocName, ApplicationName applicationName, String userName) {
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		SimpleJdbcHelper.delete(dataSource, Names.DL_COLLECTION_PREFERENCE, new MapBuilder()
				.put(Names.OWNER_NAME, userName)
				.put(Names.APPLICATION_NAME, applicationName.nameString())
				.build());
	}

	@Override
	public Collection<CollectionViewPreference> findCollectionViewPreferences(DataLocationName dlocName, ApplicationName appName, String userName) {
		// Null arguments fail here with a NullPointerException before any data source is looked
		// up.
		Preconditions.checkNotNull(dlocName);
		Preconditions.checkNotNull(appName);
		Preconditions.checkNotNull(userName);

		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		return SimpleJdbcHelper.selectAll(dataSource,
				Names.DL_COLLECTION_PREFERENCE,
				new MapBuilder()
				.put(Names.OWNER_NAME, userName)
				.put(Names.APPLICATION_NAME, appName.nameString())
				.build(),
				rowMapperProvider.apply(dlocName));
	}

	@Override
	@Nullable
	public CollectionViewPreference getCollectionViewPreference(CollectionViewContext key) {
		Preconditions.checkNotNull(key);
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(key.dlocName());
		// Filters on all four key columns, so at most one row is expected; when none matches, the
		// method returns null rather than an empty Optional.
		return (CollectionViewPreference) SimpleJdbcHelper.selectOptional(dataSource,
							Names.DL_COLLECTION_PREFERENCE,
							new MapBuilder()
							.put(Names.OWNER_NAME, key.userName())
							.put(Names.APPLICATION_NAME, key.appName().nameString())
							.put(Names.COLLECTION_TYPE, key.type().name())
							.put(Names.COLLECTION_CONTEXT, key.toDbKey())
							.build(),
							rowMapperProvider.apply(key.dlocName())).orElse(null);
	}

	@Override
	public void saveOrDeleteCollectionViewPreference(DataLocationName dlocName, CollectionViewPreference pref) {
		Preconditions.checkNotNull(dlocName, "dlocName must not be null");
		Preconditions.checkNotNull(pref, "pref must not be null");

		// Empty settings leave nothing to remember, so the row is removed instead of being kept
		// with only NULL setting columns, and later finds no longer return it.
		if( pref.getSettings().isEmpty() ){
			deleteCollectionViewPreference(dlocName, pref);
		}
		else{
			mergeCollectionViewPreference(dlocName, pref);
		}

	}

	private void mergeCollectionViewPreference(DataLocationName dlocName, CollectionViewPreference pref) {
		Preconditions.checkNotNull(dlocName);
		Preconditions.checkNotNull(pref);

		// Table-view preferences of a duplicates manager may not carry displayMode or
		// gridListColumns; either one makes checkArgument throw IllegalArgumentException before
		// the database is touched.
		if (pref.getContext().type() == CollectionViewContext.Type.DUPS_MANAGER_TABLE_VIEW) {
			Preconditions.checkArgument(pref.getSettings().getDisplayMode() == null,
					"Invalid pref: cannot set displayMode setting on a DupsTableView preference");

			Preconditions.checkArgument(pref.getSettings().getGridListColumns() == null,
					"Invalid pref: cannot set gridListColumns setting on a DupsTableView preference");
		}

		mergeCollectionViewPreferenceUsingUpdateThenInsert(dlocName, pref);
	}
	
	/**
	 * First issues an UPDATE keyed on the four key columns. updateSingle reports a row count other
	 * than one with JdbcUpdateAffectedIncorrectNumberOfRowsException, which sends control to an
	 * INSERT. That INSERT writes the same data columns plus the key columns and a UUID made by the
	 * dialect's UUID SQL template. The two column maps must stay in step, or an updated row would
	 * differ from an inserted one.
	 */
	private void mergeCollectionViewPreferenceUsingUpdateThenInsert(DataLocationName dlocName, CollectionViewPreference pref) {
		
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		// This outer catch covers JSON writing in both branches; a JSON failure while building the
		// update values is not caught by the inner handler, so the call ends without any insert.
		try {
			try {
				SimpleJdbcHelper.updateSingle(dataSource,
						Names.DL_COLLECTION_PREFERENCE,
						new MapBuilder()
						// Key columns
						.put(Names.OWNER_NAME, pref.getContext().userName())
						.put(Names.APPLICATION_NAME, pref.getContext().appName().nameString())
						.put(Names.COLLECTION_TYPE, pref.getContext().type().name())
						.put(Names.COLLECTION_CONTEXT, pref.getContext().toDbKey())
						.build(),
						new MapBuilder()
						// Data columns
						.put(Names.FORMAT_VERSION, FORMAT_VERSION_VALUE)
						.put(Names.COLLECTION_DISPLAY_TYPE,
								pref.getSettings().getDisplayMode() == null ? null
										: pref.getSettings().getDisplayMode().name())
						.put(Names.SORT_DESCRIPTOR,
								pref.getSettings().getSortDescriptor().isEmpty() ? null
										: objectMapper.writeValueAsString(pref.getSettings().getSortDescriptor()))
						.put(Names.DISPLAYED_COLUMNS,
								pref.getSettings().getDisplayedColumns().isEmpty() ? null
										: objectMapper.writeValueAsString(pref.getSettings().getDisplayedColumns()))
						.put(Names.COLUMN_SIZES,
								pref.getSettings().getColumnSizes().isEmpty() ? null
										: objectMapper.writeValueAsString(pref.getSettings().getColumnSizes()))
						.put(Names.DISPLAY_CARD_COLUMN_SIZE,
								pref.getSettings().getDisplayCardColumnSize())
						.put(Names.GRID_LIST_COLUMNS,
								pref.getSettings().getGridListColumns())
						.build());
			} catch (JdbcUpdateAffectedIncorrectNumberOfRowsException ex) {
				// No existing row was updated: insert a new one
				SimpleJdbcHelper.insert(dataSource,
						Names.DL_COLLECTION_PREFERENCE,
						new MapBuilder()
						// Key columns
						.put(Names.UUID, SimpleJdbcHelper.Literal.of(DBMeta.getDialect(dataSource).resolveTemplatedRequest(
								SQLDialectTemplates.newUUID())))
						.put(Names.OWNER_NAME, pref.getContext().userName())
						.put(Names.APPLICATION_NAME, pref.getContext().appName().nameString())
						.put(Names.COLLECTION_TYPE, pref.getContext().type().name())
						.put(Names.COLLECTION_CONTEXT, pref.getContext().toDbKey())
						// Data columns
						.put(Names.FORMAT_VERSION, FORMAT_VERSION_VALUE)
						.put(Names.COLLECTION_DISPLAY_TYPE,
								pref.getSettings().getDisplayMode() == null ? null
										: pref.getSettings().getDisplayMode().name())
						.put(Names.SORT_DESCRIPTOR,
								pref.getSettings().getSortDescriptor().isEmpty() ? null
										: objectMapper.writeValueAsString(pref.getSettings().getSortDescriptor()))
						.put(Names.DISPLAYED_COLUMNS,
								pref.getSettings().getDisplayedColumns().isEmpty() ? null
										: objectMapper.writeValueAsString(pref.getSettings().getDisplayedColumns()))
						.put(Names.COLUMN_SIZES,
								pref.getSettings().getColumnSizes().isEmpty() ? null
										: objectMapper.writeValueAsString(pref.getSettings().getColumnSizes()))
						.put(Names.DISPLAY_CARD_COLUMN_SIZE,
								pref.getSettings().getDisplayCardColumnSize())
						.put(Names.GRID_LIST_COLUMNS,
								pref.getSettings().getGridListColumns())
						.build());
			}
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Could not parse preference data", e);
		}
	}

	/**
	 * Deletes by the same four key columns the merge uses; only the context of pref is read, not
	 * its settings.
	 */
	private void deleteCollectionViewPreference(DataLocationName dlocName, CollectionViewPreference pref) {
		Preconditions.checkNotNull(dlocName, "dlocName must not be null");
		Preconditions.checkNotNull(pref, "pref must not be null");

		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dlocName);
		SimpleJdbcHelper.delete(dataSource,
				Names.DL_COLLECTION_PREFERENCE,
				new MapBuilder()
				.put(Names.OWNER_NAME, pref.getContext().userName())
				.put(Names.APPLICATION_NAME, pref.getContext().appName().nameString())
				.put(Names.COLLECTION_TYPE, pref.getContext().type().name())
				.put(Names.COLLECTION_CONTEXT, pref.getContext().toDbKey())
				.build());
	}

}
