package com.drarara.platform.datasource.core;

/**
 * What a platform data source may be used for; each data source lists its allowed usages.
 */
public enum PlatformDataSourceUsage {
	DATA_LOCATION,
	DASHBOARD,
	DISCOVERY_SOURCE,
	ENRICHER_VALIDATOR_PLUGIN
}
