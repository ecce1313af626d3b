/*
 * Produces record identifiers for SD4L authoring records, either by generating a real source id or
 * by returning fixed placeholder values. Generation builds a fresh
 * ExternalDataSourceIdGenerationSupport for each call from the data location's data source,
 * transaction manager, model variables and query builder. Both paths return a RecordID keyed by
 * PublisherID and by the source id attribute name of the entity's SD4L view.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.persist.ExternalDataSourceIdGenerationSupport;
import com.drarara.mdm.datahub.services.persist.PlaceholderValueProvider;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

import java.util.Set;

/**
 * Keeps only collaborators as fields, so each call depends only on its arguments and the data
 * location's current settings.
 */
public class DefaultMasterAuthoringIdGenerationService implements MasterAuthoringIdGenerationService {

	private final DataLocationDataSourceProvider        dataLocationDataSourceProvider;
	private final DataAccessModelProvider               dataAccessModelProvider;
	private final DataLocationVariablesProvider         dataLocationVariablesProvider;
	private final DataAccessSelectQueryBuilderFactory   dataAccessSelectQueryBuilderFactory;
	private final UserProfileRepository                 userProfileRepository;
	private final PreferenceStoreProvider               preferenceStoreProvider;

	/**
	 * Only the user profile repository and the preference store are null-checked here; the other
	 * providers are stored as given.
	 */
	public DefaultMasterAuthoringIdGenerationService(
			DataLocationDataSourceProvider dataLocationDataSourceProvider,
			DataAccessModelProvider dataAccessModelProvider,
			DataLocationVariablesProvider dataLocationVariablesProvider,
			DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory,
			UserProfileRepository userProfileRepository,
			PreferenceStoreProvider preferenceStoreProvider) {
		this.dataLocationDataSourceProvider          = dataLocationDataSourceProvider;
		this.dataAccessModelProvider                 = dataAccessModelProvider;
		this.dataLocationVariablesProvider           = dataLocationVariablesProvider;
		this.dataAccessSelectQueryBuilderFactory     = dataAccessSelectQueryBuilderFactory;
		this.userProfileRepository                  = Preconditions.checkNotNull(userProfileRepository);
		this.preferenceStoreProvider                = Preconditions.checkNotNull(preferenceStoreProvider);
	}

	/**
	 * Model variables are resolved for the given user and roles, so generated ids can depend on
	 * who requests them.
	 */
	@Override
	public RecordID generateId(DataLocationName dataLocationName,
				EntityName entityName, LoadId loadId, DataMap idGenerationInput,
				boolean allInputsNecessary, String userName, Set<String> userRoles) {
		IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
		ExternalDataSourceIdGenerationSupport support = new ExternalDataSourceIdGenerationSupport(
				this.dataLocationDataSourceProvider.getDataSource(dataLocationName),
				this.dataLocationDataSourceProvider.getTransactionManager(dataLocationName),
				loadId,
				dataAccessModel,
				userName,
				userRoles,
				this.dataLocationVariablesProvider.getModelVariables(dataLocationName, userName, userRoles),
				this.dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataAccessModel.getModel()),
				this.userProfileRepository,
				this.preferenceStoreProvider,
				dataLocationName);
		// The allInputsNecessary flag is passed through unchanged to the generator together with
		// the input values as a map.
		Object sourceId = support.generateSourceId(entityName, idGenerationInput.asMap(), allInputsNecessary);
		IView view = dataAccessModel.getView(entityName, DataAccessViewType.SD4L);
		// Guava's ImmutableMap.of rejects null values, so an input without PublisherID or a null
		// generated id throws NullPointerException instead of returning a partial id.
		return RecordID.create(
				ImmutableMap.of(
						"PublisherID", idGenerationInput.get("PublisherID"),
						AttributeNames.sourceIdName(view), sourceId));
	}

	/**
	 * Needs no database access: placeholder values come from PlaceholderValueProvider, and the
	 * load id is checked but not otherwise used.
	 */
	@Override
	public RecordID computePlaceHolderRecordID(DataLocationName dataLocationName, EntityName entityName, LoadId loadId) {
		Preconditions.checkNotNull(dataLocationName);
		Preconditions.checkNotNull(entityName);
		Preconditions.checkNotNull(loadId);
		IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName);
		IView view = dataAccessModel.getView(entityName, DataAccessViewType.SD4L);
		String sourceIdName = AttributeNames.sourceIdName(view);
		// The placeholder source id takes the data type of the view's source id attribute, so it
		// can be used where a real id of that type is expected.
		DataTypeInfo sourceIdTypeInfo = view.getAttribute(sourceIdName).getDataTypeInfo();
		Object placeholderId = PlaceholderValueProvider.sourceIdPlaceHolder(view.getEntityName(), sourceIdTypeInfo);
		return RecordID.create(ImmutableMap.<String,Object>of(
				"PublisherID", PlaceholderValueProvider.publisherIdPlaceholder(entityName),
				sourceIdName, placeholderId
		));
	}

}
