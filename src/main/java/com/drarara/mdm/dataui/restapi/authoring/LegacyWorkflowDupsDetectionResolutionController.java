/*
 * Gives the duplicates resolution of a legacy workflow task a type of its own while keeping all of
 * the parent's behaviour. The constructor passes every argument unchanged to
 * DupsDetectionResolutionController, and nothing is overridden. So the endpoints, the 404 on
 * view-only use and the transaction handling are all the parent's.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

/**
 * The duplicates resolution of a legacy workflow task's stepper.
 */
public class LegacyWorkflowDupsDetectionResolutionController extends DupsDetectionResolutionController {

	/**
	 * Takes the same arguments in the same order as the parent, so any change to the parent's
	 * constructor has to be repeated here.
	 */
	public LegacyWorkflowDupsDetectionResolutionController(AbstractStepperController stepperController, StepperInstance stepperInstance,
			EntityName entityName, CollectionView collectionView, CollectionViewConfigService collectionViewConfigService,
			CollectionViewPreferenceService collectionViewPreferenceService, DataModelService dataModelService,
			AdaptableDataQueryService dataQueryService, LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory,
			DataUrlService dataUrlService, boolean canResolve) {
		super(stepperController, stepperInstance, entityName, collectionView, collectionViewConfigService, collectionViewPreferenceService,
				dataModelService, dataQueryService, longObjectToUrlAdapterFactory, dataUrlService, canResolve);
	}
}
