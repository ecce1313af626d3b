/*
 * Holds the services that every import run shares, and builds a new ImportPerformer for each run
 * from those services plus the arguments for that run. The constructor takes eight services. It
 * fails with a NullPointerException from Preconditions.checkNotNull if any of them is null, so an
 * existing factory always has all of them. The factory keeps no state beyond these final fields.
 * One instance can therefore hand out many performers, and each gets the same service references
 * along with its own stepper processor and instance, context, entity info, mapping and headers.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.SurvivorshipRuleDefinitionService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;

/**
 * Factory for {@link ImportPerformer}s. Provides shared properties to import
 * performers.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class ImportPerformerFactory {

	/**
	 * The eight service fields are set once in the constructor and never reassigned. Each call to
	 * newImportPerformer passes them on unchanged.
	 */
	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataAccessParserProvider dataAccessParserFactory;
	private final ApplicationModelProvider applicationModelProvider;
	private final DataModelService dataModelService;
	private final DataQueryService dataQueryService;
	private final MasterAuthoringIdGenerationService masterAuthoringIdGenerationService;
	private final GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService;
	private final SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService;

	ImportPerformerFactory(final DataAccessModelProvider dataAccessModelProvider,
			final DataAccessParserProvider dataAccessParserFactory,
			final ApplicationModelProvider applicationModelProvider, final DataModelService dataModelService,
			final DataQueryService dataQueryService,
			final MasterAuthoringIdGenerationService masterAuthoringIdGenerationService,
			final GoldenAuthoringIdGenerationService goldenAuthoringIdGenerationService,
			final SurvivorshipRuleDefinitionService survivorshipRuleDefinitionService) {
		// The arguments are checked in declaration order, so when several are null the exception
		// is raised for the first one in that order.
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataAccessParserFactory = Preconditions.checkNotNull(dataAccessParserFactory);
		this.applicationModelProvider = Preconditions.checkNotNull(applicationModelProvider);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.masterAuthoringIdGenerationService = Preconditions.checkNotNull(masterAuthoringIdGenerationService);
		this.goldenAuthoringIdGenerationService = Preconditions.checkNotNull(goldenAuthoringIdGenerationService);
		this.survivorshipRuleDefinitionService = Preconditions.checkNotNull(survivorshipRuleDefinitionService);
	}

	/**
	 * Creates a new performer on every call and never caches one. The per-run arguments are not
	 * null-checked here; they go straight to the ImportPerformer constructor.
	 */
	ImportPerformer newImportPerformer(final StepperProcessor<StepperInstance> stepperProcessor,
			final StepperInstance stepperInstance, final DataImportContext importContext,
			final DataImport.EntityInfo entityInfo, final DataImportMapping importMapping, final String[] headers) {
		// The arguments are positional and must follow the ImportPerformer constructor: first the
		// eight shared services in field order, then the stepper processor, stepper instance,
		// context, entity info, mapping and headers.
		return new ImportPerformer(dataAccessModelProvider, dataAccessParserFactory, applicationModelProvider, dataModelService,
				dataQueryService, masterAuthoringIdGenerationService, goldenAuthoringIdGenerationService,
				survivorshipRuleDefinitionService, stepperProcessor, stepperInstance, importContext, entityInfo,
				importMapping, headers);
	}
}
