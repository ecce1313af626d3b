/*
 * Runs golden-record editing steppers inside direct duplicates management, reusing the
 * AbstractStepperProcessor flow and adding only the detachment of the stepper from its management
 * session. preFinish and finish pass the base versions no-op hooks and an empty extra validation
 * report, so only the base checks apply. After a finish or discard, the management instance is
 * looked up from the stepper's data location, application and load id, and its stepper instance id
 * is cleared and saved. removeDupsStepperInstance is also called with the stepper's id.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementRepository;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstance;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.dups.DupsStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.impl.ChildrenDataMassUpdator;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataAuthorizationService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStepTriggerService;

import java.util.Optional;

public class DefaultDupsStepperProcessor extends AbstractStepperProcessor<DupsStepperInstance> implements
        DupsStepperProcessor {

    /**
     * Used only to look up the owning management instance and save it after its stepper link is
     * cleared.
     */
    private final DirectDupsManagementRepository directDupsManagementRepository;
    /**
     * The same object passed to the superclass as stepperRepository, kept under its dups-specific
     * type so removeDupsStepperInstance can be called.
     */
    private final DupsStepperInstanceRepository dupsStepperInstanceRepository;


    public DefaultDupsStepperProcessor(StepperDataService stepperDataService,
                                       DataQueryService dataQueryService,
                                       DupsStepperInstanceRepository stepperRepository,
                                       DataModelService dataModelService,
                                       DataModelAuthorizationService dataModelAuthorizationService,
                                       ChildrenDataMassUpdator childDataMassUpdator,
                                       StepperParentRecordHandleService stepperParentRecordHandleService,
                                       StepperStepTriggerService stepperStepTriggerService,
                                       PrePersistValidationService prePersistValidationService,
                                       StepperDataAuthorizationService stepperAuthorizationService,
                                       DeletionService deletionService,
                                       DirectDupsManagementRepository directDupsManagementRepository) {
        super(stepperDataService,
              dataQueryService,
              stepperRepository,
              dataModelService,
              dataModelAuthorizationService,
              childDataMassUpdator,
              stepperParentRecordHandleService,
              stepperStepTriggerService,
              prePersistValidationService,
              stepperAuthorizationService,
              deletionService);
        this.directDupsManagementRepository = directDupsManagementRepository;
        this.dupsStepperInstanceRepository = stepperRepository;
    }


    @Override
    public StepperValidationReport preFinish(DupsStepperInstance dsi, Optional<AuthoringFormChangedData> formData) {
        checkNotNull(dsi);
        checkNotNull(formData);
        // The two lambdas are the hooks the base preFinish takes: a no-op action, and an extra
        // report that is always EMPTY_REPORT, so the outcome depends only on the base validation.
        return preFinish(dsi,
                         formData,
                         stepperInstance -> {},
                         stepperInstance -> SimpleStepperValidationReport.EMPTY_REPORT);
    }


    @Override
    public void finish(DupsStepperInstance dsi, Optional<AuthoringFormChangedData> formData)
            throws BlockingValidationException {
        checkNotNull(dsi);
        checkNotNull(formData);
        // If the base finish throws BlockingValidationException, the lines below never run and the
        // management instance keeps its stepper instance id, so the stepper can still be found and
        // corrected.
        finish(dsi,
               formData,
               stepperInstance -> {},
               stepperInstance -> SimpleStepperValidationReport.EMPTY_REPORT,
               stepperInstance -> {});
        // Forget link to Stepper instance
        DirectDupsManagementInstance ddmi = findDirectDupsManagementInstance(dsi);
        // Clearing the id on a freshly loaded instance and saving it through updateDupsManagement
        // is what detaches the session; changing only the in-memory dsi would not reach storage.
        ddmi.setStepperInstanceId(null);
        directDupsManagementRepository.updateDupsManagement(ddmi);
        dupsStepperInstanceRepository.removeDupsStepperInstance(dsi.getId());
    }

    @Override
    public void discard(DupsStepperInstance dsi) {
        checkNotNull(dsi);
        // The base discard runs first; if it throws, neither the removal nor the unlinking below
        // happens.
        super.discard(dsi);
        dupsStepperInstanceRepository.removeDupsStepperInstance(dsi.getId());
        // Forget link to Stepper instance
        DirectDupsManagementInstance ddmi = findDirectDupsManagementInstance(dsi);
        ddmi.setStepperInstanceId(null);
        directDupsManagementRepository.updateDupsManagement(ddmi);
    }

    /**
     * Builds the management key from the stepper's own data location, application and load id, the
     * same three values createDirectDupsStepperInstance stored. A stepper therefore resolves to
     * the session that shares its load. With DefaultDirectDupsManagementRepository, this lookup
     * also queries LoadService for the current load information.
     */
    private DirectDupsManagementInstance findDirectDupsManagementInstance(DupsStepperInstance dsi) {
        checkNotNull(dsi);
        return directDupsManagementRepository.getDupsManagementInstance(DirectDupsManagementInstance.Id.create(dsi.getDataLocationName(),
                                                                                                               dsi.getApplicationName(),
                                                                                                               dsi.getLoadId()));
    }

}
