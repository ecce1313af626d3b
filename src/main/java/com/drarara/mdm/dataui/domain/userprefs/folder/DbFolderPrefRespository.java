/*
 * Stores each user's folder display choice, GRID or LIST, in the DL_FOLDER_PREFERENCE table of the
 * database that belongs to the context's data location. Every call resolves its DataSource from
 * the provider using the context's dlocName, and rows are matched on user name, application name
 * string and, for single-folder calls, folder path. The display type is written as the enum
 * constant name in VIEW_TYPE and read back with valueOf. Saving upserts inside a transaction,
 * while reading one folder returns null when the lookup fails to find a row; listing, counting and
 * clearing cover all folders of one user in one application.
 */
package com.drarara.mdm.dataui.domain.userprefs.folder;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.helper.SimpleJdbcHelper.Column;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class DbFolderPrefRespository implements FolderPrefRepository {

	private final Logger logger = LoggerFactory.getLogger(DbFolderPrefRespository.class);
	/**
	 * Table and column names used in every statement below.
	 */
	private static final String DL_FOLDER_PREFERENCE = "DL_FOLDER_PREFERENCE";
	private static final String APPLICATION_NAME = "APPLICATION_NAME";
	private static final String USER_NAME = "USER_NAME";
	private static final String FOLDER_PATH = "FOLDER_PATH";
	private static final String VIEW_TYPE = "VIEW_TYPE";

	/**
	 * Supplies both the DataSource and the transaction manager for a given data location.
	 */
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
	
	public DbFolderPrefRespository(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
	}

	@Override
	@Nullable
	public FolderDisplayType getFolderDisplayTypePref(UserPrefContext context, String folderPath) {
		checkNotNull(context);
		checkNotNull(folderPath);
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(context.dlocName());
		try {
			String viewTypeValue = SimpleJdbcHelper.select(
					dataSource,
					DL_FOLDER_PREFERENCE,
					Column.of(VIEW_TYPE),
					ImmutableMap.<String, Object> builder()
						.put(USER_NAME, context.userName())
						.put(APPLICATION_NAME, context.appName().nameString())
						.put(FOLDER_PATH, folderPath)
					.build(),
					String.class);
			return FolderDisplayType.valueOf(viewTypeValue);
			
		} catch (DataRetrievalFailureException e) {
			if(logger.isDebugEnabled()) {
				logger.debug("No folder pref retrieved ", e);
			}
		}
		return null;
	}
	
	@Override
	public Map<String, FolderDisplayType> findFolderDisplayTypePrefs(UserPrefContext context) {
		checkNotNull(context);
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(context.dlocName());
		// Filtered only by user and application, so one row comes back per folder path the user
		// has a preference for.
		List<Pair<String, FolderDisplayType>> displayTypes = SimpleJdbcHelper.selectAll(
				dataSource,
				DL_FOLDER_PREFERENCE,
				ImmutableMap.<String, Object> builder()
					.put(USER_NAME, context.userName())
					.put(APPLICATION_NAME, context.appName().nameString())
				.build(),
				new RowMapper<Pair<String, FolderDisplayType>>() {

					@Override
					public Pair<String, FolderDisplayType> mapRow(ResultSet rs, int rowNum) throws SQLException {
						return new Pair<>(rs.getString(FOLDER_PATH), FolderDisplayType.valueOf(rs.getString(VIEW_TYPE)));
					}
				});
		// Keys the result by folder path, for example {"/a" -> GRID, "/b" -> LIST}; an empty
		// result gives an empty map.
		return displayTypes.stream().collect(GuavaCollectors.toImmutableMap(Pair::getLeft, Pair::getRight));
	}

	
	@Override
	public void saveFolderDisplayTypePref(UserPrefContext context, String folderPath, FolderDisplayType viewType) {
		// TransactionTemplate commits when the callback returns and rolls back if it throws a
		// runtime exception, so the upsert runs as one unit; this method does not check its
		// arguments for null.
		TransactionTemplate tt = new TransactionTemplate(dataLocationDataSourceProvider.getTransactionManager(context.dlocName()));
		tt.execute(new TransactionCallbackWithoutResult() {

			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				DataSource dataSource = dataLocationDataSourceProvider.getDataSource(context.dlocName());
				// These three columns identify the row to update or insert; VIEW_TYPE is written
				// as name(), the same form getFolderDisplayTypePref parses.
				Map<String, Object> params = ImmutableMap.<String, Object> builder()
						.put(APPLICATION_NAME, context.appName().nameString())
						.put(USER_NAME, context.userName())
						.put(FOLDER_PATH, folderPath)
					.build();
				SimpleJdbcHelper.upsert(
						dataSource,
						DL_FOLDER_PREFERENCE, 
						params,
						ImmutableMap.<String, Object>of(
								VIEW_TYPE, viewType.name()));
			}
			
		});
	}
	
	@Override
	public long countFolderDisplayTypePrefs(UserPrefContext context) {
		checkNotNull(context);
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(context.dlocName());
		// Counts rows for the user and application across all folder paths.
		return SimpleJdbcHelper.selectCount(
				dataSource,
				DL_FOLDER_PREFERENCE, 
				ImmutableMap.<String, Object> builder()
					.put(USER_NAME, context.userName())
					.put(APPLICATION_NAME, context.appName().nameString())
				.build());
	}
	
	@Override
	public void clearFolderDisplayTypePrefs(UserPrefContext context) {
		checkNotNull(context);
		DataSource dataSource = dataLocationDataSourceProvider.getDataSource(context.dlocName());
		// Deletes every folder preference of this user in this application, whatever the path.
		SimpleJdbcHelper.delete(
				dataSource,
				DL_FOLDER_PREFERENCE,
				ImmutableMap.<String, Object> builder()
					.put(USER_NAME, context.userName())
					.put(APPLICATION_NAME, context.appName().nameString())
				.build());
	}


}
