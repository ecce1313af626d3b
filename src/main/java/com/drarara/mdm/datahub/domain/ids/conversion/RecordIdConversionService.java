/*
 * Entry point that resolves the data-access model for the context's location and hands each
 * conversion to a new helper over that model, together with the context's entity and view type.
 * Nothing is cached, so every call fetches the model again and builds a fresh helper.
 */
package com.drarara.mdm.datahub.domain.ids.conversion;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;

/**
 * Service to convert RecordIDs between the dataaccess API and DataHub Core api
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class RecordIdConversionService {

	private final DataAccessModelProvider dataAccessModelProvider;

	public RecordIdConversionService(DataAccessModelProvider dataAccessModelProvider) {
		this.dataAccessModelProvider = dataAccessModelProvider;
	}

	public RecordID toDataAccessRecordID(RecordId recordId, DataAccessContext dataAccessContext) {
		return new RecordIdConversionHelper(dataAccessModelProvider.getDataModel(dataAccessContext.getDloc()))
				.toDataAccessRecordID(recordId, dataAccessContext.getEntity(), dataAccessContext.getViewType());
	}

	/**
	 * The helper's method takes the record id last, unlike this method's argument order.
	 */
	public RecordId toDataHubCoreRecordId(RecordID recordId, DataAccessContext dataAccessContext) {
		return new RecordIdConversionHelper(dataAccessModelProvider.getDataModel(dataAccessContext.getDloc()))
				.toDataHubCoreRecordId(dataAccessContext.getEntity(), dataAccessContext.getViewType(), recordId);
	}
}
