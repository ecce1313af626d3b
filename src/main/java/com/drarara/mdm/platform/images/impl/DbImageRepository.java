/*
 * Keeps custom images as rows of the MTA_ASSET table, one per library and resource, with the bytes
 * in the BLOB column IMAGE. Reads run as single queries on the shared data source and read BLOBs
 * with the database dialect's LobHandler, while upsertImages and deleteImages each wrap their
 * statements in one transaction. Every name it returns has the builtin flag off, and it reports no
 * deprecated images and no builtin libraries.
 */
package com.drarara.mdm.platform.images.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.platform.images.Image;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class DbImageRepository implements ImageRepository {

	/**
	 * The named parameters :LIBRARY and :RESOURCE are bound from the map keys LIBRARY and RESOURCE
	 * in each caller, so renaming one means changing both.
	 */
	private static final String DELETE_IMAGES = "delete from MTA_ASSET where LIBRARY_NAME = :LIBRARY and RESOURCE_NAME = :RESOURCE";
	private static final String SELECT_IMAGE = "select IMAGE from MTA_ASSET where LIBRARY_NAME = :LIBRARY and RESOURCE_NAME = :RESOURCE";
	private static final String SELECT_LIBRARIES = "select distinct LIBRARY_NAME from MTA_ASSET order by LIBRARY_NAME";
	private static final String SELECT_IMAGES_PER_LIB = "select LIBRARY_NAME, RESOURCE_NAME from MTA_ASSET where LIBRARY_NAME = :LIBRARY order by RESOURCE_NAME";
	private static final String SELECT_IMAGES = "select LIBRARY_NAME, RESOURCE_NAME from MTA_ASSET order by LIBRARY_NAME,RESOURCE_NAME";
	
	/**
	 * Maps a row's LIBRARY_NAME and RESOURCE_NAME to a name with the builtin flag off, matching
	 * the flag that contains searches for.
	 */
	private static final class AssetRowMapper implements RowMapper<ImageName> {		
		@Override
		public ImageName mapRow(ResultSet rs, int rowNum) throws SQLException {			
			return ImageName.create(rs.getString("LIBRARY_NAME"), rs.getString("RESOURCE_NAME"), false);
		}		
	}
	private static final RowMapper<ImageName> ROW_MAPPER = new AssetRowMapper();
	/**
	 * Table and column names handed to SimpleJdbcHelper.upsert by upsertImages.
	 */
	private static final String MTA_ASSET = "MTA_ASSET";
	private static final String LIBRARY_NAME = "LIBRARY_NAME";
	private static final String RESOURCE_NAME = "RESOURCE_NAME";
	private static final String IMAGE = "IMAGE";
	private final DataSource repositoryDatasource;
	private final PlatformTransactionManager platformTransactionManager;
	
	public DbImageRepository(
			final DataSource repositoryDatasource) {
		this.repositoryDatasource = repositoryDatasource;
		// Built over the same data source the queries use; upsertImages and deleteImages open
		// their transactions through it.
		this.platformTransactionManager = new DataSourceTransactionManager(this.repositoryDatasource);
	}
	
	public DbImageRepository (final RepositoryDataSourceProvider repositoryDataSourceProvider) {
		this(repositoryDataSourceProvider.getRepositoryDataSource());
	}
	
	@Override
	public byte[] selectImageContent(ImageName imageName) {
		try {
			// The dialect is looked up on each call, so the LobHandler fits whichever database the
			// data source points at.
			LobHandler lobHandler = DBMeta.getDialect(repositoryDatasource).getLobHandler();
			return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource).
					queryForObject(SELECT_IMAGE, ImmutableMap.of("LIBRARY", imageName.getLibraryName(), "RESOURCE", imageName.getResourceName()), (rs, rowNum) ->  {
						return lobHandler.getBlobAsBytes(rs, IMAGE);
					});
		} catch (EmptyResultDataAccessException e) {
			// queryForObject reports a missing library and resource as
			// EmptyResultDataAccessException, which becomes null, as in the bundled repository's
			// missing case.
			return null;
		}
	}

	@Override
	public List<String> selectLibraryNames() {
		try {
			return CustomExceptionTranslatorSupport.
					jdbcTemplate(repositoryDatasource).
					queryForList(SELECT_LIBRARIES, String.class);
		} catch (EmptyResultDataAccessException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public List<ImageName> selectImageNames(String library) {
		try {
			return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource).
					query(SELECT_IMAGES_PER_LIB, ImmutableMap.of("LIBRARY", library), ROW_MAPPER);
		} catch (EmptyResultDataAccessException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public List<ImageName> selectImageNames() {
		try {
			return CustomExceptionTranslatorSupport.jdbcTemplate(repositoryDatasource).
					query(SELECT_IMAGES, ROW_MAPPER);
		} catch (EmptyResultDataAccessException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public void upsertImages(final Collection<Image> images) {
		new TransactionTemplate(platformTransactionManager).execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				// Each image becomes one upsert keyed by library and resource, with the bytes sent
				// as a BLOB through SqlLobValue. All of them run in one transaction, so a runtime
				// failure on any image rolls back those written before it, and an empty collection
				// issues no statement.
				LobHandler lobHandler = DBMeta.getDialect(repositoryDatasource).getLobHandler();
				for(Image asset : images) {
					SimpleJdbcHelper.upsert(
						repositoryDatasource, 
						MTA_ASSET, 
						ImmutableMap.of(LIBRARY_NAME, asset.getAssetName().getLibraryName(), RESOURCE_NAME, asset.getAssetName().getResourceName()), 
						ImmutableMap.of(IMAGE, new SqlParameterValue(Types.BLOB, new SqlLobValue(asset.getImage(), lobHandler))));
				}			
			}
		});		
	}

	@Override
	public void deleteImages(final Collection<ImageName> imageNames) {
		new TransactionTemplate(platformTransactionManager).execute(new TransactionCallbackWithoutResult() {
			@Override
			protected void doInTransactionWithoutResult(TransactionStatus status) {
				
				// Builds one parameter map per name, in an array sized from the collection, and
				// sends them as a single batch; a name with no row deletes nothing, and a
				// duplicate deletes the same row again.
				Map<String, String>[] params = new Map[imageNames.size()];
				int i = 0;
				for(ImageName imageName : imageNames) {
					params[i] = ImmutableMap.of("LIBRARY", imageName.getLibraryName(), "RESOURCE", imageName.getResourceName());
					i++;
				}
				CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDatasource).batchUpdate(DELETE_IMAGES, params);
				
			}
		});		
	}

	@Override
	public byte[] selectImageContent(String libName, String resName) {	
		// The flag is set off to match this repository's names, though the lookup itself uses only
		// library and resource.
		return selectImageContent(ImageName.create(libName, resName, false));
	}

	@Override
	public boolean contains(String libName, String resName) {
		// Runs two queries: the library list first, then that library's names, searched for an
		// equal name with the builtin flag off.
		if(selectLibraryNames().contains(libName)) {
			return selectImageNames(libName).contains(ImageName.create(libName, resName, false));
		} else {
			return false;
		}		
	}

	@Override
	public boolean isDeprecated(String libName, String resName) {		
		return false;
	}

	@Override
	public boolean isBuiltinLibrary(String libName) {
		return false;
	}
}
