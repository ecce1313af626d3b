package com.drarara.platform.md.core.runtime;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.AbstractStep;
import com.drarara.mdm.runtime.model.logical.AbstractStepTrigger;
import com.drarara.mdm.runtime.model.logical.CollectionDisplayType;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.ImportMode;
import com.drarara.mdm.runtime.model.logical.PickerConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceFormFieldConfig;
import com.drarara.mdm.runtime.model.logical.StepTransitionValidation;
import com.drarara.mdm.runtime.model.logical.StepTriggerType;
import com.drarara.mdm.runtime.model.logical.StepperFinishValidation;
import com.drarara.mdm.runtime.model.logical.StepperProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.StepperProcedureTrigger;
import com.drarara.mdm.runtime.model.logical.StepperTriggerType;
import com.drarara.mdm.runtime.model.logical.ValidationBehavior;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.platform.md.domain.model.AbstractStepperTrigger;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.util.wflow.DTValidation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps design-time stepper definitions (dt prefix) onto runtime logical model objects (lm/rt
 * prefix). It resolves entities, views, forms and cards by name through ModelImpl.
 */
public class LogicalModelFactory {

    /**
     * Builds the finish validations of a stepper. The builder is returned unbuilt so the caller
     * decides when to build.
     */
    private ImmutableList.Builder<StepperFinishValidation> createStepperFinishValidations(final Stepper dtStepper) {
        final var lmValidations = new ImmutableList.Builder<StepperFinishValidation>();

        // Design validations without the removed ones, then the added ones, which default to SKIP
        Collection<com.drarara.platform.md.domain.model.StepperFinishValidation> designValidations = dtStepper.getStepperFinishValidations();
        Pair<List<DTValidation>, List<com.drarara.platform.md.domain.model.StepperFinishValidation>> addAndRemove = dtStepper.toAddAndRemoveValidationLists();
        designValidations.removeAll(addAndRemove.getRight());

        designValidations.forEach(dtValidation -> {
            final var lmValidationBuilder = StepperFinishValidation.builder()
                    .entityName(EntityName.valueOf(dtValidation.getEntity().getName()))
                    .onStepperFinish(ValidationBehavior.valueOf(dtValidation.getOnStepperFinish().name()))
                    .validationId(dtValidation.getValidationId());
            lmValidations.add(lmValidationBuilder.build());
        });

        // Validations added since design time get an id computed from the model configuration.
        addAndRemove.getLeft().forEach(validationtoAdd -> {
            final var lmValidationBuilder = StepperFinishValidation.builder()
                    .entityName(EntityName.valueOf(validationtoAdd.getEntity().getName()))
                    .onStepperFinish(ValidationBehavior.SKIP)
                    .validationId(createValidationIdFromModelConfiguration(validationtoAdd));
            lmValidations.add(lmValidationBuilder.build());
        });

        return lmValidations;
    }

    /**
     * Builds the stepper-level procedure triggers, each with its argument bindings and translated
     * description.
     */
    private ImmutableList.Builder<StepperProcedureTrigger> createStepperTriggers(final Stepper dtStepper,
            final DefaultLabelProviderImpl labelProvider) {
        final var lmTriggers = new ImmutableList.Builder<StepperProcedureTrigger>();
        // The cast assumes every stepper trigger is a procedure trigger. Any other type throws
        // ClassCastException here.
        dtStepper.getTriggers().stream()
        .map(com.drarara.platform.md.domain.model.StepperProcedureTrigger.class::cast)
        .sorted(Ordering.natural().onResultOf(dtAt -> ((AbstractStepperTrigger) dtAt).getPosInParent()))
        .forEach(dtTrigger -> {
            final var rtTriggerBuilder = StepperProcedureTrigger.builder(dtStepper.getName(), dtTrigger.getName())
                    .event(StepperTriggerType.valueOf(dtTrigger.getEvent().name()))
                    .procedure(dtTrigger.getSqlFunction().getQualifiedName())
                    .bindings(createStepperProcedureArgBindings(dtTrigger).build());
            StepperProcedureTrigger rTrigger = rtTriggerBuilder.build();
            // The built trigger is needed for the translation, so the description is set after
            // build().
            setTranslations(labelProvider, rTrigger, dtTrigger, "Description");
            lmTriggers.add(rTrigger);
        });
        return lmTriggers;
    }

    /**
     * Copies only each binding's SemQL expression, in the iteration order of the design
     * collection.
     */
    private ImmutableList.Builder<StepperProcedureArgBinding> createStepperProcedureArgBindings(
            final com.drarara.platform.md.domain.model.StepperProcedureTrigger dtProcedureTrigger) {
        final var bindings = new ImmutableList.Builder<StepperProcedureArgBinding>();
        dtProcedureTrigger.getStepperProcedureArgBindings().forEach(dtBinding -> {
            final var rtBindingbuilder = StepperProcedureArgBinding.builder().semQLExpression(dtBinding.getSemQLExpression());
            bindings.add(rtBindingbuilder.build());
        });
        return bindings;
    }

    /**
     * Converts a design-time collection step and, recursively, its whole subtree into a runtime
     * CollectionStep.
     */
    private CollectionStep createCollectionStep(final com.drarara.platform.md.domain.model.CollectionStep dtCollectionStep,
            final ModelImpl modelImpl) {
        final var childSteps = new ImmutableList.Builder<AbstractStep>();
        // With no design children, the step gets an empty childSteps list.
        if (!dtCollectionStep.getChildSteps().isEmpty()) {
            // Children are ordered by posInParent, so design positions 2, 0, 1 come out as 0, 1,
            // 2. sortedCopy leaves the design collection as it is. Ordering.natural throws
            // NullPointerException on a null position.
            final List<com.drarara.platform.md.domain.model.AbstractStep> sortedDesignTimeChildSteps = Ordering.natural()
                    .onResultOf(dtAt -> ((com.drarara.platform.md.domain.model.AbstractStep) dtAt).getPosInParent())
                    .sortedCopy(dtCollectionStep.getChildSteps());
            for (final com.drarara.platform.md.domain.model.AbstractStep dtAbstractStep : sortedDesignTimeChildSteps) {
                if (dtAbstractStep instanceof com.drarara.platform.md.domain.model.CollectionStep) {
                    // Nested collection steps are built depth-first. Each child is complete before
                    // its parent's builder gets the childSteps list.
                    childSteps.add(createCollectionStep((com.drarara.platform.md.domain.model.CollectionStep) dtAbstractStep, modelImpl));
                } else if (dtAbstractStep instanceof FormStep) {
                    childSteps.add(createFormStep((FormStep) dtAbstractStep, modelImpl));
                } else {
                    // Only collection and form steps are accepted. Any other step subtype makes
                    // the whole conversion fail.
                    throw new IllegalArgumentException("Unhandled stepper step type: " + dtAbstractStep);
                }
            }
        }

        // The collection entity and its view are looked up by design name. The runtime model must
        // already contain them.
        final var collectionEntity = modelImpl.getEntity(dtCollectionStep.getCollectionEntity().getName());
        final var collStepBuilder = CollectionStep.builder(dtCollectionStep.getStepper().getName(), dtCollectionStep.getName());

        // A root step has no level entity, so only non-root steps set one.
        if (!dtCollectionStep.isRoot()) {
            collStepBuilder.levelEntity(modelImpl.getEntity(dtCollectionStep.getLevelEntity().getName()));
        }
        final com.drarara.mdm.runtime.model.logical.CollectionView collectionView = collectionEntity.getCollectionView(dtCollectionStep.getCollectionView().getName());
        collStepBuilder.collectionEntity(collectionEntity)
        .canFinishSubLevel(dtCollectionStep.isCanFinishSubLevel())
        .enabledOnParentCreate(dtCollectionStep.isEnabledOnParentCreate())
        .enabledOnParentEdit(dtCollectionStep.isEnabledOnParentEdit())
        .formFieldsMode(FormFieldsMode.valueOf(dtCollectionStep.getFormFieldsMode().name()))
        .childSteps(childSteps.build())
        .linear(dtCollectionStep.isLinear())
        .filter(dtCollectionStep.getFilter())
        .customSortEnabled(dtCollectionStep.isCustomSortEnabled())
        .sortExpression(dtCollectionStep.getSortExpression())
        .userDefinedSortEnabled(dtCollectionStep.isUserDefinedSortEnabled())
        .displayListAllowed(dtCollectionStep.isDisplayListAllowed())
        .displayTableAllowed(dtCollectionStep.isDisplayTableAllowed())
        .displayGridAllowed(dtCollectionStep.isDisplayGridAllowed())
        .useCustomCollectionLabel(dtCollectionStep.isUseCustomCollectionLabel())
        .customCollectionLabel(dtCollectionStep.getCustomCollectionLabel())
        .skipToChildCreationOnParentCreate(dtCollectionStep.isSkipToChildCreationOnParentCreate())
        .enableChildCreationOnParentCreate(dtCollectionStep.isEnableChildCreationOnParentCreate())
        .enableChildEditOnParentCreate(dtCollectionStep.isEnableChildEditOnParentCreate())
        .enableChildCopyOnParentCreate(dtCollectionStep.isEnableChildCopyOnParentCreate())
        .enableChildImportOnParentCreate(dtCollectionStep.isEnableChildImportOnParentCreate())
        .enableChildRemoveOnParentCreate(dtCollectionStep.isEnableChildRemoveOnParentCreate())
        .skipToChildEditingOnParentEdit(dtCollectionStep.isSkipToChildEditingOnParentEdit())
        .enableChildCreationOnParentEdit(dtCollectionStep.isEnableChildCreationOnParentEdit())
        .enableChildEditOnParentEdit(dtCollectionStep.isEnableChildEditOnParentEdit())
        .enableChildCopyOnParentEdit(dtCollectionStep.isEnableChildCopyOnParentEdit())
        .enableChildImportOnParentEdit(dtCollectionStep.isEnableChildImportOnParentEdit())
        .childImportModeOnParentEdit(ImportMode.valueOf(dtCollectionStep.getChildImportModeOnParentEdit().name()))
        .enableChildRemoveOnParentEdit(dtCollectionStep.isEnableChildRemoveOnParentEdit())
        .enableChildDeleteOnParentEdit(dtCollectionStep.isEnableChildDeleteOnParentEdit())
        .createChildUsingManyToManyPicker(dtCollectionStep.isCreateChildUsingManyToManyPicker())
        .enableChildExport(dtCollectionStep.isEnableChildExport())
        .collectionView(collectionView)
        .defaultDisplayType(CollectionDisplayType.valueOf(dtCollectionStep.getDefaultDisplayType().name()))
        .deleteType(dtCollectionStep.getChildDeleteType().name());

        if (dtCollectionStep.getOneToManyReference() != null) {
            final var oneToManyReference = modelImpl.getReference(dtCollectionStep.getOneToManyReference().getName());
            collStepBuilder.oneToManyReference(oneToManyReference);
            // The many-to-many picker config is built only when a one-to-many reference exists.
            // The createChildUsingManyToManyPicker flag is still copied to the step above either
            // way.
            if (dtCollectionStep.isCreateChildUsingManyToManyPicker()) {
                // The picker's collection view and search configs are resolved on the entity
                // referenced by the FDN attribute, not on the collection entity.
                final IEntity fdnEntity = modelImpl.getEntity(dtCollectionStep.getManyToManyFDNAttribute().getReferencedEntity().getName());
                PickerConfig pickerConfig = PickerConfig.builder()
                .collectionView(fdnEntity.getCollectionView(dtCollectionStep.getManyToManyPickerCollectionView().getName()))
                .fdnAttribute(dtCollectionStep.getManyToManyFDNAttribute().getName())
                .customSort(dtCollectionStep.isManyToManyCustomSortEnabled())
                .sortExpression(dtCollectionStep.getManyToManySortExpression())
                .userSortAllowed(dtCollectionStep.isManyToManyUserDefinedSortEnabled())
                .tableAllowed(dtCollectionStep.isManyToManyDisplayTableAllowed())
                .listAllowed(dtCollectionStep.isManyToManyDisplayListAllowed())
                .gridAllowed(dtCollectionStep.isManyToManyDisplayGridAllowed())
                .defaultDisplayType(CollectionDisplayType.valueOf(dtCollectionStep.getManyToManyDefaultDisplayType().name()))
                .filter(dtCollectionStep.getManyToManyPickerFilter())
                .searchTypeConfigs(ImmutableList.copyOf(createSearchTypeConfigs(dtCollectionStep.getManyToManyPickerSearchTypeConfigs(), fdnEntity)))
                .build();
                collStepBuilder.manyToManyPickerConfig(pickerConfig);
            }
        }

        // Display card: the step's own, else the collection view's, else the entity's default
        if (dtCollectionStep.getDisplayCard() != null) {
            final DisplayCard card = dtCollectionStep.getDisplayCard();
            final IEntity cardEntity = modelImpl.getEntity(card.getEntity().getName());
            collStepBuilder.subLevelDisplayCard(cardEntity.getDisplayCard(card.getName()));
        } else if (collectionView != null && collectionView.getDisplayCard() != null) {
            collStepBuilder.subLevelDisplayCard(collectionView.getDisplayCard());
        } else {
            collStepBuilder.subLevelDisplayCard(collectionEntity.getDefaultDisplayCard());
        }

        // Transition validations and triggers are built the same way for collection and form
        // steps.
        collStepBuilder.transitionValidations(createStepTransitionValidations(dtCollectionStep).build());
        collStepBuilder.triggers(createStepTriggers(dtCollectionStep, modelImpl.getLabelProvider()));

        final CollectionStep collectionStep = collStepBuilder.build();

        // Translations are attached to the built runtime object, so this must come after build().
        setTranslations(modelImpl.getLabelProvider(), collectionStep, dtCollectionStep, "Label", "Description");
        // The custom collection label is translated only when the step uses it.
        if (collectionStep.isUseCustomCollectionLabel()) {
            setTranslations(modelImpl.getLabelProvider(), collectionStep, dtCollectionStep, "CustomCollectionLabel");
        }
        return collectionStep;
    }

    /**
     * Converts a design-time form step into a runtime FormStep bound to its level entity. It
     * includes reference field pickers, enrichers, validations and triggers.
     */
    private com.drarara.mdm.runtime.model.logical.FormStep createFormStep(final FormStep dtFormStep, final ModelImpl modelImpl) {
        final IEntity rtLevelEntity = modelImpl.getEntity(dtFormStep.getLevelEntity().getName());
        // Master value picking needs both a multi-pub level entity and the design flag. The flag
        // alone has no effect on other entities.
        final boolean masterValuesPickerEnabled = rtLevelEntity.isMultiPub() && dtFormStep.isEnableMasterValuePicking();
        final var formStepBuilder = com.drarara.mdm.runtime.model.logical.FormStep.builder(dtFormStep.getStepper().getName(), dtFormStep.getName());
        formStepBuilder
        .name(dtFormStep.getName())
        .levelEntity(rtLevelEntity)
        .canFinishSubLevel(dtFormStep.isCanFinishSubLevel())
        .masterValuesPickerEnabled(masterValuesPickerEnabled)
        .enabledOnParentCreate(dtFormStep.isEnabledOnParentCreate())
        .enabledOnParentEdit(dtFormStep.isEnabledOnParentEdit())
        .formFieldsMode(FormFieldsMode.valueOf(dtFormStep.getFormFieldsMode().name()));
        // The tab is looked up on a form of the level entity. If both a tab and a section are set,
        // both are passed to the builder.
        if (dtFormStep.getFormTab() != null) {
            final var form = rtLevelEntity.getForm(dtFormStep.getFormTab().getForm().getName());
            final var formTab = form.getFormTab(dtFormStep.getFormTab().getName());
            formStepBuilder.formTab(formTab);
        }
        // A section is reached through its parent tab's form and tab, not through the step's own
        // form tab.
        if (dtFormStep.getFormSection() != null) {
            final var dtParentFormTab = dtFormStep.getFormSection().getParentFormTab();
            final var form = rtLevelEntity.getForm(dtParentFormTab.getForm().getName());
            final var formTab = form.getFormTab(dtParentFormTab.getName());
            formStepBuilder.formSection(formTab.getFormSection(dtFormStep.getFormSection().getName()));
        }
        final var referenceFormFieldConfigs = new ImmutableList.Builder<ReferenceFormFieldConfig>();

        for (final com.drarara.platform.md.domain.model.ReferenceFormFieldConfig dtConfig : dtFormStep.getReferenceFormFieldConfigs()) {
            final var configBuilder = ReferenceFormFieldConfig.builder();
            final var pickerType = com.drarara.mdm.runtime.model.logical.ReferencePickerType.valueOf(dtConfig.getReferencePickerType().name());
            configBuilder.referenceFilter(dtConfig.getReferenceFilter())
            .enableCreateReference(dtConfig.isEnableCreateReference())
            .referencePickerType(pickerType)
            .fuzzyLookupRule(createFuzzyLookupRule(rtLevelEntity, dtConfig.getFuzzyLookupRule(), dtConfig.getFuzzyLookupRuleMinScore()));
            if (dtConfig.getCreateParentStepper() != null) {
                configBuilder.createParentStepperName(dtConfig.getCreateParentStepper().getName());
            }

            final var fdnFormField = dtConfig.getFDNFormField();
            // The FDN form field name is set only when the step shows a form tab or a form
            // section. With neither, it stays unset.
            if (dtFormStep.getFormTab() != null) {
                configBuilder.fdnFormField(fdnFormField.getName());
            }
            if (dtFormStep.getFormSection() != null) {
                configBuilder.fdnFormField(fdnFormField.getName());
            }

            // The picker view and search configs belong to the entity the FDN form field
            // references, not to the level entity.
            final IEntity refFDNEntity = modelImpl.getEntity(fdnFormField.getReferencedEntity().getName());
            if (dtConfig.getReferencePickerCollectionView() != null) {
                configBuilder.referencePickerCollectionView(refFDNEntity.getCollectionView(dtConfig.getReferencePickerCollectionView().getName()));
            }

            // The picker search configs come from the by-position list of the design config.
            configBuilder.referencePickerSearchTypeConfigs(ImmutableList.copyOf(createSearchTypeConfigs(dtConfig.getByPositionReferencePickerSearchTypeConfigs(), refFDNEntity)));
            configBuilder.enableUserSort(dtConfig.isEnableUserSort())
            .sortExpression(dtConfig.getSortExpression());
            referenceFormFieldConfigs.add(configBuilder.build());
        }
        // Reference field configs keep the iteration order of the design collection.
        formStepBuilder.referenceFormFieldConfigs(referenceFormFieldConfigs.build());

        formStepBuilder.formEnrichements(createFormStepEnrichers(dtFormStep, rtLevelEntity).build());
        formStepBuilder.formValidations(createFormStepValidation(dtFormStep).build());
        formStepBuilder.transitionValidations(createStepTransitionValidations(dtFormStep).build());
        formStepBuilder.triggers(createStepTriggers(dtFormStep, modelImpl.getLabelProvider()));
        final var formStep = formStepBuilder.build();
        setTranslations(modelImpl.getLabelProvider(), formStep, dtFormStep, "Label", "Description");
        return formStep;
    }

    /**
     * Builds the exit validations of a step. Kept design validations keep their configured
     * behavior, and newly added ones default to SKIP.
     */
    private ImmutableList.Builder<StepTransitionValidation> createStepTransitionValidations(
            final com.drarara.platform.md.domain.model.AbstractStep dtStep) {
        final var lmStepValidations = new ImmutableList.Builder<StepTransitionValidation>();

        // Design validations without the removed ones, then the added ones, which default to SKIP
        Collection<com.drarara.platform.md.domain.model.StepTransitionValidation> designValidations = dtStep.getStepTransitionValidations();
        Pair<List<DTValidation>, List<com.drarara.platform.md.domain.model.StepTransitionValidation>> addAndRemove = dtStep.toAddAndRemoveTransitionValidationLists();
        designValidations.removeAll(addAndRemove.getRight());

        designValidations.forEach(dtValidation -> {
            final var lmStepValidationBuilder = StepTransitionValidation.builder()
                    .validationId(dtValidation.getValidationId())
                    .onStepExit(ValidationBehavior.valueOf(dtValidation.getOnStepExit().name()))
                    .entityName(dtValidation.getEntity().getName());
            lmStepValidations.add(lmStepValidationBuilder.build());
        });

        addAndRemove.getLeft().forEach(validationtoAdd -> {
            final var lmStepValidationBuilder = StepTransitionValidation.builder()
                    .validationId(createValidationIdFromModelConfiguration(validationtoAdd))
                    .onStepExit(ValidationBehavior.SKIP)
                    .entityName(validationtoAdd.getEntity().getName());
            lmStepValidations.add(lmStepValidationBuilder.build());
        });

        return lmStepValidations;
    }

    /**
     * Converts step triggers into enricher or procedure runtime triggers. Each gets the step name
     * and its own trigger name.
     */
    private ImmutableList<AbstractStepTrigger> createStepTriggers(final com.drarara.platform.md.domain.model.AbstractStep dtStep,
            final DefaultLabelProviderImpl labelProvider) {
        final List<AbstractStepTrigger> rtTriggers = new ArrayList<>();

        // Step triggers are emitted in design position order, the same way as stepper triggers.
        dtStep.getAbstractStepTriggers().stream().sorted(
                Ordering.natural().onResultOf(dtAt -> ((com.drarara.platform.md.domain.model.AbstractStepTrigger) dtAt).getPosInParent())).forEach(dtTrigger -> {
                    AbstractStepTrigger rtTrigger = null;
                    if (dtTrigger instanceof StepEnricherTrigger) {
                        final StepEnricherTrigger dtEnricherTrigger = (StepEnricherTrigger) dtTrigger;
                        // Enricher triggers keep only the enricher's name, not the enricher
                        // object.
                        final var rtTriggerBuilder = com.drarara.mdm.runtime.model.logical.StepEnricherTrigger.builder(dtStep.getName(), dtTrigger.getName())
                                .event(StepTriggerType.valueOf(dtTrigger.getEvent().name()))
                                .enricher(dtEnricherTrigger.getEnricher().getName());
                        rtTrigger = rtTriggerBuilder.build();
                    } else if (dtTrigger instanceof StepProcedureTrigger) {
                        final StepProcedureTrigger dtProcedureTrigger = (StepProcedureTrigger) dtTrigger;
                        // Procedure triggers reference the SQL function by its qualified name.
                        final var rtTriggerBuilder = com.drarara.mdm.runtime.model.logical.StepProcedureTrigger.builder(dtStep.getName(),
                                dtTrigger.getName())
                                .event(StepTriggerType.valueOf(dtTrigger.getEvent().name()))
                                .procedure(dtProcedureTrigger.getSqlFunction().getQualifiedName())
                                .bindings(createStepProcedureArgBindings(dtProcedureTrigger).build());
                        rtTrigger = rtTriggerBuilder.build();
                    }
                    setTranslations(labelProvider, (IUniquelyNamed) rtTrigger, dtTrigger, "Description");
                    rtTriggers.add(rtTrigger);
                });
        return ImmutableList.copyOf(rtTriggers);
    }

}
