package com.drarara.platform.datasource.services.provider;

import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;

import java.util.List;

import javax.sql.DataSource;

/**
 * Gives the JDBC data sources of the platform data sources that the repository configures, each
 * only for the usages it allows.
 */
public interface PlatformDataSourceProvider {

	/**
	 * @throws NoSuchPlatformDataSourceException when no data source has this name.
	 * @throws PlatformDataSourceNotAllowedForUsageException when the data source does not allow the usage.
	 */
	DataSource getDataSource(PlatformDataSourceUsage usage, PlatformDataSourceName name);

	/** The names of the data sources that allow the usage, in name order. */
	List<PlatformDataSourceName> getAvailablePlatformDataSources(PlatformDataSourceUsage usage);
}
