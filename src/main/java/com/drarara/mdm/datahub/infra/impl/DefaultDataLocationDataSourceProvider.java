package com.drarara.mdm.datahub.infra.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.InvalidDataLocationNameException;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Each data location gets the data source of the platform data source that the repository names for
 * it, and one transaction manager over it. Both are looked up on each request, as the platform data
 * source provider rebuilds a pool when its pool settings change; the transaction manager is reused
 * while the location's data source stays the same.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataLocationDataSourceProvider implements DataLocationDataSourceProvider {

	private final Map<DataLocationName, DataSourceTransactionManager> transactionManagerMap;
	private final IRepositoryConfiguredMDAProvider mdaProvider;
	private final PlatformDataSourceProvider platformDataSourceProvider;

	public DefaultDataLocationDataSourceProvider(IRepositoryConfiguredMDAProvider mdaProvider,
			PlatformDataSourceProvider platformDataSourceProvider) {
		this.transactionManagerMap = new ConcurrentHashMap<>();
		this.mdaProvider = Preconditions.checkNotNull(mdaProvider);
		this.platformDataSourceProvider = Preconditions.checkNotNull(platformDataSourceProvider);
	}

	/**
	 * @throws InvalidDataLocationNameException for a data location that the repository does not hold
	 */
	@Override
	public DataSource getDataSource(DataLocationName dataLocationName) {
		return this.dataSourceTransactionManager(dataLocationName).getDataSource();
	}

	/**
	 * @throws InvalidDataLocationNameException for a data location that the repository does not hold
	 */
	@Override
	public PlatformTransactionManager getTransactionManager(DataLocationName dataLocationName) {
		return this.dataSourceTransactionManager(dataLocationName);
	}

	private DataSourceTransactionManager dataSourceTransactionManager(DataLocationName dataLocationName) {
		Preconditions.checkNotNull(dataLocationName);
		final DataSource dataSource = this.lookUpDataSource(dataLocationName);
		return this.transactionManagerMap.compute(dataLocationName, (name, txManager) ->
				txManager != null && txManager.getDataSource() == dataSource ? txManager : new DataSourceTransactionManager(dataSource));
	}

	private DataSource lookUpDataSource(DataLocationName dataLocationName) {
		try (IWorkUnit wu = this.mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID)
				.createWorkUnit("ReadOnly")) {
			final DataLocation dataLocation = RepositoryRealm.getDataLocationByName(wu, dataLocationName.nameString());
			if (dataLocation == null) {
				throw new InvalidDataLocationNameException(dataLocationName);
			}
			return this.platformDataSourceProvider
					.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, dataLocation.getPlatformDataSourceName());
		}
	}
}
