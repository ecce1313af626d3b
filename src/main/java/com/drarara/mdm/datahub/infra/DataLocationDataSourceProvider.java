package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import javax.sql.DataSource;

/**
 * Gives the data source of a data location's schema and the transaction manager over it.
 */
public interface DataLocationDataSourceProvider extends DataLocationTransactionManagerProvider {

    DataSource getDataSource(DataLocationName dataLocationName);
}
