/*
 * Prunes a stepper definition down to what the current user may see and do, and returns a rebuilt
 * copy. processStepperDefinition picks the view type from the authored record type and walks the
 * root level. processLevel sends each step through processStep, drops the steps that come back
 * null, and returns null for a level with no steps left. Collection steps are checked through
 * their collection view, sub level, mass update form, display card, parent actions and
 * validations. Form steps are checked through their authoring form, where unauthorized fields are
 * removed or forced read-only.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;
import static com.drarara.mdm.dataui.domain.appmodel.impl.security.DebugIndentSupport.call;
import static com.drarara.mdm.dataui.domain.appmodel.impl.security.DebugIndentSupport.log;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringValidation;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.WritableCondition;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Holds only final references to its collaborators, so processing changes none of this object's
 * state.
 */
public class  StepperDefinitionSecurityProcessor {

    private final ApplicationModelSecuritySupport securitySupport;

    private final CollectionViewSecurityProcessor collectionProcessor;

    private final ValidationSecurityProcessor validationSecurityProcessor;

    private final FlexContainerSecurityProcessor flexContainerProcessor;

    /**
     * The fixed data location that stepperCtx uses for every context this processor builds.
     */
    private final DataLocationName dataLocationName;

    private final DisplayCardSecurityProcessor displayCardProcessor;


    public StepperDefinitionSecurityProcessor(
        DataLocationName dataLocationName,
        ApplicationModelSecuritySupport securitySupport,
        CollectionViewSecurityProcessor collectionProcessor,
        ValidationSecurityProcessor validationSecurityProcessor,
        FlexContainerSecurityProcessor flexContainerProcessor,
        DisplayCardSecurityProcessor displayCardProcessor) {
        this.dataLocationName = dataLocationName;
        this.securitySupport = securitySupport;
        this.collectionProcessor = collectionProcessor;
        this.validationSecurityProcessor = validationSecurityProcessor;
        this.flexContainerProcessor = flexContainerProcessor;
        this.displayCardProcessor = displayCardProcessor;
    }

    /**
     * Returns a new definition with the root level pruned; the input is read only through its
     * getters and toBuilder.
     */
    public StepperDefinition processStepperDefinition(
        StepperDefinition stepperDefinition) {

        final StepperDefinition.Builder builder = stepperDefinition.toBuilder();

        // MASTER records are checked against the SD4L view and every other authored record type
        // against SA4L; this view type is passed down to every nested level and action.
        final DataAccessViewType workingWiewType = stepperDefinition.getAuthoredRecordType() == AuthoredRecordType.MASTER ?
            DataAccessViewType.SD4L :
            DataAccessViewType.SA4L;

        final DataAccessContext rootLevelCtx = stepperCtx(stepperDefinition.getEntityName(), workingWiewType);

        final StepperLevel<CollectionStep> processedRootLevel = call(
            () -> processLevel(stepperDefinition.getRootLevel(), rootLevelCtx),
            "Processing root level");
        // When no root step survives, the empty root level is used instead of null, so the built
        // definition always has a root level.
        builder.rootLevel(processedRootLevel == null ? StepperLevel.EMPTY_ROOT_LEVEL : processedRootLevel);

        return builder.build();
    }


    /**
     * Returns the level with only its authorized steps, or null when none remain. For example, a
     * level with steps A and B where only B passes yields a level holding just B. The unchecked
     * cast is needed because processStep returns the common StepperStep type.
     */
    @Nullable
    private <T extends StepperStep> StepperLevel<T> processLevel(
        StepperLevel<T> level,
        DataAccessContext levelCtx) {

        final List<T> processedSteps = (List<T>) level.getSteps().stream()
            .map(step -> call(() -> processStep(step, levelCtx)))
            .filter(Objects::nonNull) // nulls indicate authorization failures
            .collect(toImmutableList());

        // Also reached for a level that had no steps to begin with, so an empty level is removed
        // as well.
        if (processedSteps.isEmpty()) {
            log("Removing stepper level (not steps authorized)");
            return null;
        }

        return level.withSteps(processedSteps);
    }

    @Nullable
    private StepperStep processStep(StepperStep step, DataAccessContext levelCtx) {
        return step instanceof CollectionStep ?
            call(() -> processCollectionStep((CollectionStep) step, levelCtx.getViewType()), "Processing collection step {}", step.getName()) :
            call(() -> processFormStep((FormStep) step, levelCtx), "Processing form step {}", step.getName());
    }

    @Nullable
    private CollectionStep processCollectionStep(CollectionStep collectionStep, DataAccessViewType viewType) {
        CollectionStep.Builder newCollectionStepBuilder = collectionStep.toBuilder();

        // The sub level, mass update form and display card are all checked against the collection
        // entity, not against the parent level's entity.
        final DataAccessContext collectionViewCtx = stepperCtx(collectionStep.getCollectionEntityName(), viewType);

        // 1. Check collection view security
        final CollectionView collectionView = call(() -> collectionProcessor.processCollectionView(collectionStep.getCollectionDescriptor(), collectionViewCtx),
            "Processing collectionView");
        if (collectionView == null) {
            log("Removing collection step [{}] (collection view not authorized)", collectionStep.getName());
            return null;
        }
        newCollectionStepBuilder.collectionDescriptor(collectionView);

        // 2. Check collection sub level, if any
        if (collectionStep.getSubLevel() != null) {
            // A sub level with no authorized steps is stored as null, which later makes single
            // create, edit and copy actions fail their sub-level check.
            newCollectionStepBuilder.subLevel(processLevel(collectionStep.getSubLevel(), collectionViewCtx));
        }

        // 3. Check mass update form, if any
        if (collectionStep.getMassUpdateForm() != null) {
            // An unauthorized mass update form is stored as null; the usage name only labels log
            // messages.
            newCollectionStepBuilder.massUpdateForm(processAuthoringForm(collectionStep.getMassUpdateForm(), collectionViewCtx, collectionStep.getName() + ".massUpdateForm"));
        }

        // 4. subLevelDisplayCardValueSource
        final DisplayCardValueSource processedDisplayCardValueSource = displayCardProcessor.processDisplayCardValueSource(collectionStep.getSubLevelDisplayCardValueSource(), collectionViewCtx);
        // A display card without an authorized primary text removes the whole step, not just the
        // card.
        if (processedDisplayCardValueSource == null || processedDisplayCardValueSource.getPrimaryText() == null) {
            log("Removing collection step [{}] (sublevel display card not authorized)", collectionStep.getName());
            return null;
        }
        newCollectionStepBuilder.subLevelDisplayCardValueSource(processedDisplayCardValueSource);

        // The step is built here so the action checks below see the pruned sub level; checking the
        // original step would keep create or edit actions whose sub level was removed.
        final CollectionStep newCollectionStep = newCollectionStepBuilder.build();
        newCollectionStepBuilder = newCollectionStep.toBuilder();

        // 5. parent actions - execute after creation (thus newCollectionStep is used)
        newCollectionStepBuilder.actionsOnParentCreate(processAuthoringActions(collectionStep.getActionsOnParentCreate(), newCollectionStep, viewType));
        newCollectionStepBuilder.actionsOnParentEdit(processAuthoringActions(collectionStep.getActionsOnParentEdit(), newCollectionStep, viewType));

        // 6. validations
        newCollectionStepBuilder.transitionValidations(collectionStep.getTransitionValidations().stream()
            .map(validationSecurityProcessor::processValidation)
            .collect(toList())
        );

        return newCollectionStepBuilder.build();
    }

    @Nullable
    private FormStep processFormStep(FormStep step, DataAccessContext levelCtx) {

        final AuthoringForm processedAuthoringForm = call(() -> processAuthoringForm(step.getAuthoringForm(), levelCtx, step.getName()),
            "Processing authoring form");
        if (processedAuthoringForm == null) {
            log("Removing form step [{}] (AuthoringForm not authorized)", step.getName());
            return null;
        }
        return step
            .toBuilder()
            .authoringForm(processedAuthoringForm)
            .transitionValidations(step.getTransitionValidations().stream()
                .map(validationSecurityProcessor::processValidation)
                .collect(toList())
            )
            .build();
    }

    /**
     * Returns null when the flex container is rejected. Otherwise it applies three passes in
     * order: write-unauthorized fields become read-only, field metadata is narrowed to the fields
     * still in the container, and each form validation keeps only related fields from that same
     * set.
     */
    @Nullable
    private AuthoringForm processAuthoringForm(
        AuthoringForm authoringForm,
        DataAccessContext levelCtx,
        String auhtoringFormUsageName) {

        final AuthoringForm.Builder authoringFormBuilder = authoringForm.toBuilder();

        //
        // 1. Process flex container
        //
        FormContainer processedFormContainer = flexContainerProcessor.processFlexContainer(
            authoringForm.getFormDescriptor(),
            levelCtx,
            (formCollection, collDac) -> null);
        if (processedFormContainer == null) {
            log("Removing authoring form for [{}] (FormContainer not authorized)", auhtoringFormUsageName);
            return null;
        }

        // Change writable fields that are not authorized by the security configuration to READ_ONLY mode
        processedFormContainer = makeWriteUnauthorizedReadOnly(authoringForm.getFieldMetadata(), processedFormContainer, levelCtx, auhtoringFormUsageName);

        // Stored only after the read-only pass, so fields that are not write authorized stay
        // visible but cannot be edited.
        authoringFormBuilder.formDescriptor(processedFormContainer);

        //
        // 2. Process Field Meta Data
        //
        // removed unauthorized fields
        final ImmutableSet<String> readAuthorizedFields = processedFormContainer
            .listElements(FormField.class).stream()
            .map(FormField::getName)
            .collect(toImmutableSet());
        // Field names come from the container after pruning, so metadata for removed fields is
        // dropped. For example, metadata for a, b and c with only a and c left in the container
        // keeps a and c.
        final Map<String, FieldMetadata> processedFieldMetadata = processFieldsMetadata(authoringForm, readAuthorizedFields);
        authoringFormBuilder.fieldMetadata(processedFieldMetadata);

        //
        // 3. Process form validations
        //
        authoringFormBuilder.formValidations(
            authoringForm.getFormValidations().stream()
                .map(v -> processFormValidation(v, readAuthorizedFields))
                .collect(toImmutableSet()));

        return authoringFormBuilder.build();
    }

    /**
     * Keeps the validation but narrows its related field names. For example, related {a, b} with
     * authorized {b, c} becomes {b}. A validation whose fields are all removed is kept with an
     * empty set.
     */
    private AuthoringValidation processFormValidation(AuthoringValidation formValidation, ImmutableSet<String> readAuthorizedFields) {
        // Only keep the authorized fields
        final Sets.SetView<String> fieldNames = Sets.intersection(formValidation.getRelatedFieldNames(), readAuthorizedFields);
        return formValidation.withRelatedFieldNames(fieldNames);
    }

    /**
     * Actions rejected by processAuthoringAction are dropped, and the remaining actions keep their
     * order.
     */
    private ImmutableList<StepperAction> processAuthoringActions(List<StepperAction> actions, CollectionStep collectionStep, DataAccessViewType viewType) {
        return actions.stream()
            .map(action -> call(() -> processAuthoringAction(action, collectionStep, viewType), "Processing action {}", action.getName()))
            .filter(Objects::nonNull) // nulls indicate authorization failures
            .collect(toImmutableList());
    }

    /**
     * Routes each action type to its check. REMOVE passes unchanged, and MASS_UPDATE uses the edit
     * check without the sub-level requirement. Any type not listed here raises
     * UnsupportedOperationException.
     */
    @Nullable
    private StepperAction processAuthoringAction(
        StepperAction action,
        CollectionStep collectionStep,
        DataAccessViewType viewType) {
        switch (action.getType()) {
            case CREATE_SINGLE:
                return processCreateAction(action, collectionStep, viewType, false);
            case CREATE_MULTI:
                return processCreateAction(action, collectionStep, viewType, true);
            case EDIT:
                return processEditAction(action, collectionStep, viewType, false);
            case COPY_SINGLE:
            case COPY_MULTI:
                return processCopyAction(action, collectionStep, viewType);
            case MASS_UPDATE:
                return processEditAction(action, collectionStep, viewType, true);
            case IMPORT:
                return processImportAction(action, collectionStep, viewType);
            case EXPORT:
                return processExportAction(action, collectionStep, viewType);
            case REMOVE:
                return action;
            case DELETE:
                return processDeleteAction(action, collectionStep, viewType);
        }
        throw new UnsupportedOperationException(action.getType() + ": action not supported");
    }

    @Nullable
    private StepperAction processCreateAction(StepperAction action, CollectionStep collectionStep, DataAccessViewType viewType, boolean multi) {
        if (!multi && (collectionStep.getSubLevel() == null ||
            collectionStep.getSubLevel().getFirstStepOnCreate() == null)) {
            log("Removing {} action (collection step has no usable sublevel for CREATE mode)", action.getName());
            return null;
        }

        DataAccessContext context = stepperCtx(collectionStep.getCollectionEntityName(), viewType);

        // Only a condition reported as false removes the action. Any other create condition keeps
        // the action unchanged, unlike edit, copy and delete, which merge their condition into the
        // enabled value source.
        if (securitySupport.getCreateAuthorizedCondition(context).isFalse()) {
            log("Removing {} action (not authorized for user)", action.getName());
            return null;
        }

        return action;
    }

    @Nullable
    private StepperAction processEditAction(StepperAction action, CollectionStep collectionStep, DataAccessViewType viewType, boolean multi) {
        if (!multi && (collectionStep.getSubLevel() == null ||
            collectionStep.getSubLevel().getFirstStepOnEdit() == null)) {
            log("Removing {} action (collection step has no usable sublevel for EDIT mode)", action.getName());
            return null;
        }

        DataAccessContext context = stepperCtx(collectionStep.getCollectionEntityName(), viewType);

        FilterCondition authorizedCondition = securitySupport.getEditAuthorizedCondition(context);
        if (authorizedCondition.isFalse()) {
            log("Removing {} action (not authorized for user)", action.getName());
            return null;
        }

        // A partly authorized condition is ANDed into the enabled value source, so the action
        // stays but is enabled only where the edit condition also holds.
        return action.withEnabledValueSource(ValueSourceMergeUtils.mergeWithCondition(action.getEnabledValueSource(), authorizedCondition));
    }

    @Nullable
    private StepperAction processCopyAction(StepperAction action, CollectionStep collectionStep, DataAccessViewType viewType) {
        if (collectionStep.getSubLevel() == null ||
            collectionStep.getSubLevel().getFirstStepOnEdit() == null) {
            log("Removing {} action (collection step has no usable sublevel for EDIT mode)", action.getName());
            return null;
        }

        DataAccessContext context = stepperCtx(collectionStep.getCollectionEntityName(), viewType);
        FilterCondition authorizedCondition = securitySupport.getCopyAuthorizedCondition(context);
        if (authorizedCondition.isFalse()) {
            log("Removing {} action (not authorized for user)", action.getName());
            return null;
        }

        return action.withEnabledValueSource(ValueSourceMergeUtils.mergeWithCondition(action.getEnabledValueSource(), authorizedCondition));
    }

    @Nullable
    private StepperAction processImportAction(StepperAction action, CollectionStep collectionStep, DataAccessViewType viewType) {
        DataAccessContext context = stepperCtx(collectionStep.getCollectionEntityName(), viewType);

        if (securitySupport.getImportAuthorizedCondition(context).isFalse()) {
            log("Removing {} action (not authorized for user)", action.getName());
            return null;
        }

        return action;
    }

    @Nullable
    private StepperAction processExportAction(StepperAction action, CollectionStep collectionStep, DataAccessViewType viewType) {
        DataAccessContext context = stepperCtx(collectionStep.getCollectionEntityName(), viewType);

        if (securitySupport.getExportAuthorizedCondition(context).isFalse()) {
            log("Removing {} action (not authorized for user)", action.getName());
            return null;
        }

        return action;
    }

    @Nullable
    private StepperAction processDeleteAction(StepperAction action, CollectionStep collectionStep, DataAccessViewType viewType) {
        DataAccessContext context = stepperCtx(collectionStep.getCollectionEntityName(), viewType);

        FilterCondition authorizedCondition = securitySupport.getDeleteAuthorizedCondition(context);
        if (authorizedCondition.isFalse()) {
            log("Removing {} action (not authorized for user)", action.getName());
            return null;
        }

        return action.withEnabledValueSource(ValueSourceMergeUtils.mergeWithCondition(action.getEnabledValueSource(), authorizedCondition));
    }

    /**
     * Maps every FormField in the container tree. A field whose metadata is not WRITABLE_NEVER,
     * and whose edited expressions are not all write authorized, is switched to FORCE_READ_ONLY.
     * Other fields and non-field elements are returned as they are.
     */
    private FormContainer makeWriteUnauthorizedReadOnly(
        ImmutableMap<String, FieldMetadata> fieldsMeta, FormContainer processedFormContainer,
        DataAccessContext levelCtx,
        String authoringFormUsageName) {
        return (FormContainer) processedFormContainer.withRecursivelyMappedDescendants(fe -> {
            if (fe instanceof FormField) {
                FormField formField = (FormField) fe;
                FieldMetadata fieldMeta = fieldsMeta.get(formField.getName());
                if (fieldMeta.getWritableCondition() != WritableCondition.WRITABLE_NEVER) {
                    if (!isWriteAuthorized(formField, levelCtx)) {
                        log("Making writable field [{}] of authoringForm [{}] readonly (it is not write authorized)",
                            formField.getName(),
                            authoringFormUsageName);
                        return formField.changeAuthoringMode(FormFieldsMode.FORCE_READ_ONLY);
                    }
                }
                return formField;

            }
            return fe;
        });
    }

    /**
     * True only when every edited expression is write authorized; a field with no edited
     * expressions counts as authorized, since allMatch on an empty stream is true.
     */
    private boolean isWriteAuthorized(FormField formField, DataAccessContext levelCtx) {
        return formField.getEditedExpressions().stream()
            .allMatch(expr -> securitySupport.isWriteAuthorizedSemqlValueExpression(expr, levelCtx));
    }

    /**
     * Maps.filterKeys returns a live filtered view of the form's metadata map rather than a copy.
     */
    private Map<String, FieldMetadata> processFieldsMetadata(AuthoringForm authoringForm, ImmutableSet<String> readAuthorizedFields) {
        Map<String, FieldMetadata> fieldMetadataForRemainingFields =
            Maps.filterKeys(authoringForm.getFieldMetadata(),
                fieldName -> readAuthorizedFields.contains(fieldName));

        return fieldMetadataForRemainingFields;
    }


    /**
     * Every context shares the processor's data location, so contexts differ only by entity and
     * view type.
     */
    private DataAccessContext stepperCtx(EntityName entityName, DataAccessViewType viewType) {
        return DataAccessContext.getContext(dataLocationName, entityName, viewType);
    }

}
