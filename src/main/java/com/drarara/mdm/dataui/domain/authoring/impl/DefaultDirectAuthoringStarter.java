/*
 * Starts direct authoring from an action within an authoring context. It checks the item limit,
 * resolves the authoring definition from the application model, builds a start config, has the
 * factory create and persist the instance, and then passes that instance and the same config to
 * the stepper processor. The result is whatever the processor returns.
 */
package com.drarara.mdm.dataui.domain.authoring.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstanceFactory;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStarter;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStartConfigProvider;

/**
 * Default implementation for {@link DirectAuthoringStarter}
 */
public class DefaultDirectAuthoringStarter implements DirectAuthoringStarter {

    /**
     * Called last, after the instance has been created.
     */
    private final DirectAuthoringStepperProcessor stepperProcessor;

    private final ApplicationModelProvider applicationModelProvider;

    private final DirectAuthoringInstanceFactory directAuthoringInstanceFactory;

    private final StepperStartConfigProvider stepperStartConfigProvider;

    /**
     * Constructor
     * @param stepperProcessor processor for stepper
     * @param applicationModelProvider application model provider
     * @param directAuthoringInstanceFactory factory for DirectAuthoring Instances
     * @param stepperStartConfigProvider provider for stepper start configs
     */
    public DefaultDirectAuthoringStarter(final DirectAuthoringStepperProcessor stepperProcessor,
            final ApplicationModelProvider applicationModelProvider,
            final DirectAuthoringInstanceFactory directAuthoringInstanceFactory,
            final StepperStartConfigProvider stepperStartConfigProvider) {
        this.stepperProcessor = checkNotNull(stepperProcessor);
        this.applicationModelProvider = checkNotNull(applicationModelProvider);
        this.directAuthoringInstanceFactory = checkNotNull(directAuthoringInstanceFactory);
        this.stepperStartConfigProvider = checkNotNull(stepperStartConfigProvider);
    }

    @Override
    public DirectAuthoringInstance startAuthoring(final DirectAuthoringAction action,
            final AuthoringContext context) {

        checkNotNull(action);
        checkNotNull(context);
        // Equal counts pass. With an items limit of 1 and two authored records, the call throws
        // IllegalArgumentException before anything is looked up or created.
        checkArgument(context.getAuthoredRecords().size() <= action.getItemsLimit(),
                "Too many authored record");

        // The model is chosen by the data location and the application name, both taken from the
        // context.
        final ApplicationModel applicationModel = this.applicationModelProvider
                .getApplicationModel(context.getDataAccessContext().getDloc(),
                        context.getApplicationName());
        // MASTER selects a master authoring definition, and any other record type selects a golden
        // one, matching the lookup done on reload.
        final DirectAuthoringDefinition definition = action.getAuthoredRecordType() == AuthoredRecordType.MASTER
                ? applicationModel.findMasterAuthoringDefinition(action.getDirectAuthoringDefinitionName())
                        : applicationModel.findGoldenAuthoringDefinition(action.getDirectAuthoringDefinitionName());
        // The config is built once and used both to create the instance and to start the stepper,
        // so both see the same start mode, record type and parent record.
        final StepperStartConfig startConfig = this.stepperStartConfigProvider.fromAuthoringContext(action.getAuthoringType(),
                action.getAuthoredRecordType(),
                action.getMasterAuthoringConfig(),
                context);
        // The owner is the context's author name, and the data location is the same one used to
        // pick the application model.
        final DirectAuthoringInstance stepperInstance = this.directAuthoringInstanceFactory.createDirectAuthoringInstance(context.getAuthorName(),
                context.getDataAccessContext().getDloc(),
                context.getApplicationName(),
                definition, startConfig, action.isWaitDialogEnabled());

        // Persistence has already happened, so the processor receives a stored instance with its
        // load id.
        return this.stepperProcessor.startStepper(stepperInstance, startConfig);
    }

}
