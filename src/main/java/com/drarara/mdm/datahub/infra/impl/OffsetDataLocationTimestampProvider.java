/*
 * Returns a current date for a named data location, read through that location's data source. The
 * first request for a location builds a DBCurrentDateProvider over the data source from
 * DataLocationDataSourceProvider, wraps it in an OffsetCurrentDateProvider and keeps the result in
 * dateProviderMap. Later requests for the same name reuse that instance, so the data source is
 * looked up only once per name.
 */
package com.drarara.mdm.datahub.infra.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.sql.time.DBCurrentDateProvider;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.time.OffsetCurrentDateProvider;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationTimestampProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@ParametersAndReturnValuesAreNonnullByDefault
public class OffsetDataLocationTimestampProvider implements DataLocationTimestampProvider {

	/**
	 * Filled lazily by getTimestamp and keyed by location name; entries are never removed.
	 */
	private final Map<DataLocationName, OffsetCurrentDateProvider> dateProviderMap;
	private final DataLocationDataSourceProvider dataSourceProvider;
	
	public OffsetDataLocationTimestampProvider(DataLocationDataSourceProvider dataSourceProvider) {
		this.dateProviderMap = new HashMap<>();
	    this.dataSourceProvider = Preconditions.checkNotNull(dataSourceProvider);
	}
	
	
	@Override
	public Date getTimestamp(DataLocationName dataLocationName) {
		Preconditions.checkNotNull(dataLocationName);
		
		// One cached date provider per data location
		OffsetCurrentDateProvider dateProvider = this.dateProviderMap.get(dataLocationName);
		if(dateProvider == null) {
			dateProvider = new OffsetCurrentDateProvider(
						new DBCurrentDateProvider(dataSourceProvider.getDataSource(dataLocationName))
					);
			this.dateProviderMap.put(dataLocationName, dateProvider);
		}
		
		return dateProvider.getCurrentDate();
	}

}
