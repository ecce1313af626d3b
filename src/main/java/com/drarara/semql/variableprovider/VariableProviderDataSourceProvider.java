/*
 * Narrows a platform data source provider to the plug-in usage, so a variable provider can list
 * and fetch only the data sources that the platform offers to enricher and validator plug-ins.
 * Both methods pass that same usage to the wrapped provider.
 */
package com.drarara.semql.variableprovider;

import com.google.common.base.Preconditions;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;

import java.util.List;

import javax.sql.DataSource;

/**
 * The platform data sources that a variable provider may query: those declared for plug-ins
 * ({@link PlatformDataSourceUsage#ENRICHER_VALIDATOR_PLUGIN}).
 */
public class VariableProviderDataSourceProvider {

	private final PlatformDataSourceProvider platformDataSourceProvider;

	public VariableProviderDataSourceProvider(PlatformDataSourceProvider platformDataSourceProvider) {
		// A missing platform provider fails here, when the object is built, and not later at the
		// first lookup or listing.
		this.platformDataSourceProvider = Preconditions.checkNotNull(platformDataSourceProvider);
	}

	public DataSource getDataSource(PlatformDataSourceName name) {
		return platformDataSourceProvider.getDataSource(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN, name);
	}

	public List<PlatformDataSourceName> getAvailableDataSources() {
		return platformDataSourceProvider.getAvailablePlatformDataSources(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN);
	}
}
