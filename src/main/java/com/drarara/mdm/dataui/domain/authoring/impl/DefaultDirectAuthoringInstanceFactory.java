/*
 * Checks that every object argument is non-null and then hands creation of a direct authoring
 * instance to the injected stepper instance repository, passing all arguments through unchanged.
 * The wait-dialog flag is a primitive boolean, so it needs no check. The factory keeps no state of
 * its own beyond the repository.
 */
package com.drarara.mdm.dataui.domain.authoring.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstanceFactory;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;

/**
 * Default implementation for {@link DirectAuthoringInstanceFactory}
 */
public class DefaultDirectAuthoringInstanceFactory implements DirectAuthoringInstanceFactory {

    /**
     * Set once in the constructor and used for every creation, so all instances from this factory
     * go through the same repository.
     */
    private final DirectAuthoringStepperInstanceRepository directAuthoringStepperInstanceRepository;

    /**
     * Constructor.
     * @param directAuthoringStepperInstanceRepository the repository  
     */
    public DefaultDirectAuthoringInstanceFactory(
            final DirectAuthoringStepperInstanceRepository directAuthoringStepperInstanceRepository) {
        // A null repository fails here with a NullPointerException, at construction time rather
        // than on the first creation call.
        this.directAuthoringStepperInstanceRepository = checkNotNull(directAuthoringStepperInstanceRepository);
    }

    @Override
    public DirectAuthoringInstance createDirectAuthoringInstance(final String owner, final DataLocationName dlocName, final ApplicationName appName,
            final DirectAuthoringDefinition definition, final StepperStartConfig startConfig, final boolean waitDialogEnabled) {
        checkNotNull(owner);
        checkNotNull(dlocName);
        checkNotNull(appName);
        checkNotNull(definition);
        checkNotNull(startConfig);
        // The repository reserves the load id, persists the stepper and writes the integration
        // load row, so the returned instance is already stored.
        return directAuthoringStepperInstanceRepository.createDirectAuthoringInstance(owner, dlocName, appName, definition, startConfig, waitDialogEnabled);
    }

}
