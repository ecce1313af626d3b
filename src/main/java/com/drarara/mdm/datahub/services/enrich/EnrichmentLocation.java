package com.drarara.mdm.datahub.services.enrich;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.runtime.model.logical.IEnricher.IntegrationJobEnricherConfig;

/**
 * Where enrichers run in an integration job: on the loaded source records (external or authoring
 * data, read through their working views), or on the consolidated golden records (GI).
 */
public enum EnrichmentLocation {
	SOURCE_EXTERNAL_DATA(DataAccessViewType.SD4L, IntegrationJobEnricherConfig.create(true, false, false)),
	SOURCE_AUTHORING_DATA(DataAccessViewType.SA4L, IntegrationJobEnricherConfig.create(false, true, false)),
	CONSOLIDATED_DATA(DataAccessViewType.GI, IntegrationJobEnricherConfig.create(false, false, true));

	private final DataAccessViewType dataAccessViewType;
	private final IntegrationJobEnricherConfig integrationJobEnricherConfig;

	EnrichmentLocation(DataAccessViewType dataAccessViewType, IntegrationJobEnricherConfig integrationJobEnricherConfig) {
		this.dataAccessViewType = dataAccessViewType;
		this.integrationJobEnricherConfig = integrationJobEnricherConfig;
	}

	public static EnrichmentLocation from(SourceDataType sourceDataType) {
		return sourceDataType == SourceDataType.EXTERNAL_DATA ? SOURCE_EXTERNAL_DATA : SOURCE_AUTHORING_DATA;
	}

	public DataAccessViewType getDataAccessViewType() {
		return dataAccessViewType;
	}

	/**
	 * The job configuration of an enricher that runs only at this location.
	 */
	public IntegrationJobEnricherConfig toIntegrationJobEnricherConfig() {
		return integrationJobEnricherConfig;
	}
}
