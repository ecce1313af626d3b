/*
 * Turns the design-time steppers of a DataHubModel into runtime logical Stepper objects and
 * attaches them to the matching entities of a ModelImpl. buildAndMutate is the entry point: for
 * each source entity it builds every stepper and then adds the results to the runtime entity of
 * the same name. Each stepper's root collection step is built recursively, with child steps found
 * by the name of their parent collection step, and form and collection steps get their triggers,
 * enrichers and validations. Design elements are matched to runtime elements by name, so the
 * runtime model must already hold every entity, form, collection view, enricher, reference and
 * model job a stepper refers to. findStepperEntities separately gathers, level by level, the
 * entities that a stepper's collection steps work on.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.admin.model.AbstractFormContainer;
import com.drarara.mdm.datahub.admin.model.AbstractStep;
import com.drarara.mdm.datahub.admin.model.CollectionStep;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DisplayCard;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.ForeignAttribute;
import com.drarara.mdm.datahub.admin.model.Form;
import com.drarara.mdm.datahub.admin.model.FormField;
import com.drarara.mdm.datahub.admin.model.FormTab;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.QualifiedName;
import com.drarara.mdm.datahub.admin.model.StepEnricherTrigger;
import com.drarara.mdm.datahub.admin.model.StepProcedureTrigger;
import com.drarara.mdm.datahub.admin.model.Stepper;
import com.drarara.mdm.runtime.model.logical.AbstractStepTrigger;
import com.drarara.mdm.runtime.model.logical.CollectionDisplayType;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;
import com.drarara.mdm.runtime.model.logical.FormStep;
import com.drarara.mdm.runtime.model.logical.FormStepEnricher;
import com.drarara.mdm.runtime.model.logical.FormStepValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ImportMode;
import com.drarara.mdm.runtime.model.logical.PickerConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceFormFieldConfig;
import com.drarara.mdm.runtime.model.logical.ReferencePickerType;
import com.drarara.mdm.runtime.model.logical.StepProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.StepTransitionValidation;
import com.drarara.mdm.runtime.model.logical.StepTriggerType;
import com.drarara.mdm.runtime.model.logical.StepperFinishValidation;
import com.drarara.mdm.runtime.model.logical.StepperProcedureArgBinding;
import com.drarara.mdm.runtime.model.logical.StepperProcedureTrigger;
import com.drarara.mdm.runtime.model.logical.StepperTriggerType;
import com.drarara.mdm.runtime.model.logical.ValidationBehavior;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Stateless: every method is static and works only on its arguments.
 */
public class StepperFactory {

	private StepperFactory() {
		// Utility class
	}

	/**
	 * Returns the first entity, in the model's entity order, that has a stepper with the same name
	 * as the given one. Matching is by name, not by object identity. Steppers with a null name are
	 * skipped, and a stepper whose own name is null matches nothing.
	 */
	private static Optional<Entity> findStepperEntity(final DataHubModel dataHubModel, final Stepper stepper) {
		return dataHubModel.getEntities()
                .stream()
                .filter(entity -> entity.getSteppers()
                                .stream()
                                .filter(entityStepper -> entityStepper.getName() != null)
                                .anyMatch(entityStepper -> entityStepper.getName().equals(stepper.getName())))
                .findFirst();
	}

	/**
	 * Finds the design form that holds a tab with the tab's name. A form qualifies only when one
	 * of the containers returned directly by getFormContainers is a FormTab with that name, and
	 * the first such form in entity order wins. A null tab name throws NullPointerException before
	 * any search.
	 */
	private static Optional<Form> findFormTabForm(final Entity entity, final FormTab formTab) {
		final String formTabName = Objects.requireNonNull(formTab.getName());
		return entity.getForms().stream()
                .map(form -> Map.entry(form, form.getFormContainers().stream()
                        .filter(FormTab.class::isInstance)
                        .map(FormTab.class::cast)
                        .toList()))
                .filter(formWithFormTabs -> formWithFormTabs.getValue().stream()
                        .anyMatch(formFormTab -> formTabName.equals(formFormTab.getName())))
                .map(Map.Entry::getKey)
                .findFirst();
	}

	/**
	 * The level entity of a step is the collection entity of its parent collection step. For
	 * example, a form step directly under the root resolves through the root to the entity that
	 * owns the stepper. orElseThrow raises NoSuchElementException for a step with no parent, so
	 * this must not be called for the root.
	 */
	private static Optional<Entity> findLevelEntity(final DataHubModel dataHubModel, final Stepper stepper, final AbstractStep step) {
		return findCollectionEntity(dataHubModel, stepper, Optional.ofNullable(step.getParentCollectionStep()).orElseThrow());
	}

    /**
     * A step with no parent is the root and works on the stepper's owning entity. A nested step
     * works on the from-entity of its one-to-many reference. A nested step without such a
     * reference yields empty, and callers that need an entity then throw.
     */
    private static Optional<Entity> findCollectionEntity(final DataHubModel dataHubModel, final Stepper stepper,
										      final CollectionStep collectionStep) {
		if (collectionStep.getParentCollectionStep() == null) {
			return findStepperEntity(dataHubModel, stepper);
		}
		if (collectionStep.getOneToManyReference() != null) {
			return Optional.of(collectionStep.getOneToManyReference().getFromEntity());
		}
		return Optional.empty();
	}

	/**
	 * Scans the stepper's flat step list and keeps, in list order, the steps whose parent
	 * collection step has the same name as parentStep. The root has no parent, so it is never
	 * among the results. Steps whose parent has a null name are dropped, and a parentStep with a
	 * null name matches nothing.
	 */
	private static Collection<AbstractStep> findCollectionStepChildren(final Stepper stepper,
                                                                       final CollectionStep parentStep) {
		return stepper.getSteps()
                .stream()
                .filter(abstractStep -> abstractStep.getParentCollectionStep() != null)
                .filter(abstractStep -> abstractStep.getParentCollectionStep().getName() != null)
                .filter(abstractStep -> abstractStep.getParentCollectionStep().getName().equals(parentStep.getName()))
                .toList();
	}


	/**
	 * Walks the collection-step tree breadth first, one level per loop pass, and adds the entity
	 * of each collection step at that level. Example: root R has a nested collection step C1 whose
	 * reference comes from entity E2, plus a form step F1. Pass one adds the stepper's entity E1.
	 * Pass two visits only C1, because F1 is dropped by the CollectionStep filter, and adds E2. C1
	 * has no children, so the loop ends. A stepper without a root step yields an empty collection.
	 */
	static Collection<Entity> findStepperEntities(final DataHubModel dataHubModel, final Stepper stepper) {
		final ImmutableSet.Builder<Entity> entities = ImmutableSet.builder();
		if (stepper.getRootCollectionStep() != null) {
			List<CollectionStep> unvisitedSteps = List.of(stepper.getRootCollectionStep());
			while (!unvisitedSteps.isEmpty()) {
				// Steps whose collection entity cannot be resolved add nothing here, but their
				// children are still visited in the next pass.
				final List<Entity> unvisitedStepsEntities = unvisitedSteps.stream()
                        .map(collectionStep -> findCollectionEntity(dataHubModel, stepper, collectionStep))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .toList();
				entities.addAll(unvisitedStepsEntities);
				unvisitedSteps = unvisitedSteps.stream()
                        .flatMap(step -> findCollectionStepChildren(stepper, step).stream())
                        .filter(CollectionStep.class::isInstance)
                        .map(CollectionStep.class::cast)
                        .toList();
			}
		}
		// The set builder drops duplicate entities while keeping the order in which each was first
		// added, and asList exposes that order as an immutable list.
		return entities.build().asList();
	}

	/**
	 * Returns the container itself if it is a tab, otherwise climbs through the parent containers.
	 * Example: a section inside a section inside tab T resolves to T. If the chain runs out at a
	 * null parent, the result is empty.
	 */
	private static Optional<FormTab> findFirstFormTabInHierarchy(final AbstractFormContainer container) {
		if (container instanceof final FormTab formTab) {
			return Optional.of(formTab);
		}
		return Optional.ofNullable(container)
                .flatMap(abstractFormContainer -> findFirstFormTabInHierarchy(abstractFormContainer.getParentFormContainer()));
	}


	/**
	 * For each source entity, the runtime entity with the same name is fetched and cast to
	 * EntityImpl, so the runtime model must hold that entity as an EntityImpl or the cast fails.
	 * All steppers of that entity are built before any of them is added.
	 */
	static void buildAndMutate(final DataHubModel dataHubModel, final ModelImpl model,
                               List<Entity> sourceEntities) {
		sourceEntities.forEach(sourceEntity -> {
			final Map.Entry<EntityImpl, List<com.drarara.mdm.runtime.model.logical.Stepper>> entityWithSteppers = buildAll(
					dataHubModel, model, (EntityImpl) model.getEntity(sourceEntity.getName()),
					sourceEntity.getSteppers());
			// Adds the built steppers to the runtime entity in the source stepper order.
			entityWithSteppers.getValue().forEach(stepper -> entityWithSteppers.getKey().addStepper(stepper));
		});
	}

	/**
	 * Builds every source stepper against the same runtime entity and pairs that entity with the
	 * resulting list, in source order.
	 */
	private static Map.Entry<EntityImpl, List<com.drarara.mdm.runtime.model.logical.Stepper>> buildAll(final DataHubModel dataHubModel,
                                                                                                    final ModelImpl model, final EntityImpl entity, final List<Stepper> sourceSteppers) {

		return Map.entry(entity, sourceSteppers.stream()
                .map(sourceStepper -> buildStepper(dataHubModel, model, entity, sourceStepper))
                .toList());
	}

	/**
	 * Assembles a single runtime stepper: finish job, icon, the whole step tree below the root,
	 * stepper-level triggers and finish validations. Translations are applied to the built object
	 * afterwards.
	 */
	private static com.drarara.mdm.runtime.model.logical.Stepper buildStepper(final DataHubModel dataHubModel,
                                                                                final ModelImpl model, final EntityImpl entity, final Stepper sourceStepper) {

		final com.drarara.mdm.runtime.model.logical.Stepper.Builder logicalStepperBuilder = com.drarara.mdm.runtime.model.logical.Stepper.builder(entity.getUniqueName(),
				sourceStepper.getName());

		// A configured model job is looked up in the runtime model by name. With no job
		// configured, a default direct-authoring job is built by ModelJobFactory and used as the
		// finish job instead.
		Optional.ofNullable(sourceStepper.getModelJob()).ifPresentOrElse(
                job -> logicalStepperBuilder.onFinishJob(model.getModelJob(job.getName())), () -> {
                    final ModelJobImpl modelJob = ModelJobFactory.buildDirectAuthoringDefaultJob(dataHubModel, model, sourceStepper );
                    logicalStepperBuilder.onFinishJob(modelJob);
                });

		logicalStepperBuilder.iconUrl(sourceStepper.getIconUrl());

		// Builds the complete nested tree of collection and form steps, because
		// buildCollectionStep recurses into each child.
		logicalStepperBuilder.rootCollectionStep(
				buildCollectionStep(dataHubModel, sourceStepper.getRootCollectionStep(), model, sourceStepper));

        logicalStepperBuilder.triggers(buildStepperTriggers(sourceStepper, model.getLabelProvider()));

		logicalStepperBuilder.validations(buildStepperFinishValidations(dataHubModel, sourceStepper));

		final com.drarara.mdm.runtime.model.logical.Stepper logicalStepper = logicalStepperBuilder.build();
		// Explicitly set the translations
		Translator.setTranslations(model.getLabelProvider(), logicalStepper, sourceStepper, "Label", "Description");
		return logicalStepper;
	}

    /**
     * Null entries in the trigger list are skipped. Every other entry is cast to the design
     * StepperProcedureTrigger, so any other trigger type causes a ClassCastException. The event
     * maps by enum constant name, so valueOf throws IllegalArgumentException if the runtime enum
     * lacks that name. The procedure is identified by the SQL function's plain name, whereas step
     * triggers use its qualified name.
     */
    private static ImmutableList<StepperProcedureTrigger> buildStepperTriggers(Stepper sourceStepper,
                                                                           DefaultLabelProviderImpl labelProvider) {
        ImmutableList.Builder<StepperProcedureTrigger> logicalProcedureTriggers = new ImmutableList.Builder<>();
        sourceStepper.getTriggers().stream()
                .filter(Objects::nonNull)
                .map(com.drarara.mdm.datahub.admin.model.StepperProcedureTrigger.class::cast)
                .forEach(dtTrigger -> {
                    StepperProcedureTrigger.Builder rtTriggerBuilder = StepperProcedureTrigger
                            .builder(sourceStepper.getName(), dtTrigger.getName())
                            .event(StepperTriggerType.valueOf(dtTrigger.getEvent().name()))
                            .procedure(dtTrigger.getSqlFunction().getName())
                            .bindings(createStepperProcedureArgBindings(dtTrigger));

                    final StepperProcedureTrigger rTrigger = rtTriggerBuilder.build();
                    // Only the Description text is translated for stepper triggers.
                    Translator.setTranslations(labelProvider, rTrigger, dtTrigger, "Description");
                    logicalProcedureTriggers.add(rTrigger);
                });
        return logicalProcedureTriggers.build();
    }


    /**
     * Each stepper binding carries only its SemQL expression, with no argument name, unlike step
     * bindings. The design order of the bindings is kept.
     */
    private static ImmutableList<StepperProcedureArgBinding> createStepperProcedureArgBindings(
            com.drarara.mdm.datahub.admin.model.StepperProcedureTrigger sourceProcedureTrigger) {

        ImmutableList.Builder<StepperProcedureArgBinding> bindings = new ImmutableList.Builder<>();
        sourceProcedureTrigger.getStepperProcedureArgBindings().forEach(dtBinding -> {
            StepperProcedureArgBinding.Builder rtBindingbuilder = StepperProcedureArgBinding.builder()
                    .semQLExpression(dtBinding.getSemQlExpression());

            bindings.add(rtBindingbuilder.build());
        });
        return bindings.build();
    }

	/**
	 * The finish behaviour maps by enum constant name. ValidationAdapter supplies both the
	 * validation id and the entity that configures the validation. Here that entity's name is
	 * wrapped in EntityName, whereas form step and transition validations pass the raw name.
	 */
	private static ImmutableList<StepperFinishValidation> buildStepperFinishValidations(final DataHubModel dataHubModel,
			final Stepper sourceStepper) {
		final ImmutableList.Builder<StepperFinishValidation> logicalFinishValidations = new ImmutableList.Builder<>();
		final Collection<com.drarara.mdm.datahub.admin.model.StepperFinishValidation> designValidations = sourceStepper
				.getStepperFinishValidations();
		designValidations.forEach(sourceValidation -> {
			final StepperFinishValidation.Builder logicalFinishValidationBuilder = StepperFinishValidation.builder()
					.onStepperFinish(ValidationBehavior.valueOf(sourceValidation.getOnStepperFinish().name()))
					.validationId(ValidationAdapter.toValidationId(dataHubModel, sourceValidation))
					.entityName(EntityName.valueOf(ValidationAdapter
							.findValidationConfigurationEntity(dataHubModel, sourceValidation).getName()));
			logicalFinishValidations.add(logicalFinishValidationBuilder.build());

		});
		return logicalFinishValidations.build();
	}

	private static FormStep buildFormStep(final DataHubModel dataHubModel,
			final com.drarara.mdm.datahub.admin.model.FormStep sourceFormStep, final ModelImpl model,
			final Stepper sourceStepper) {

		// The level entity is resolved twice: once as the runtime entity, looked up by name, and
		// once as the design entity, which is needed for searching design forms. This throws
		// NoSuchElementException if the parent level has no entity or the runtime model has no
		// entity of that name.
		final IEntity rtLevelEntity = findLevelEntity(dataHubModel, sourceStepper, sourceFormStep)
				.map(ModelElementBase::getName).map(model::getEntity).orElseThrow();

		final Entity dataHubEntity = findLevelEntity(dataHubModel, sourceStepper, sourceFormStep).orElseThrow();

		// The picker is enabled only when both conditions hold. Example: the design flag is true
		// but the entity is not multi-publisher, so the result is false.
		final boolean masterValuesPickerEnabled = rtLevelEntity.isMultiPub()
				&& sourceFormStep.isEnableMasterValuePicking();
		final FormStep.Builder formStepBuilder = FormStep.builder(sourceStepper.getName(), sourceFormStep.getName());

		// The form fields mode maps by enum constant name, and valueOf throws
		// IllegalArgumentException if the runtime enum lacks that name.
		formStepBuilder.name(sourceFormStep.getName()).levelEntity(rtLevelEntity)
				.canFinishSubLevel(sourceFormStep.isCanFinishSubLevel())
				.masterValuesPickerEnabled(masterValuesPickerEnabled)
				.enabledOnParentCreate(sourceFormStep.isEnabledOnParentCreate())
				.enabledOnParentEdit(sourceFormStep.isEnabledOnParentEdit())
				.formFieldsMode(FormFieldsMode.valueOf(sourceFormStep.getFormFieldsMode().name()));

		// The design form that contains the tab is found on the design level entity. The runtime
		// form with the same name, and then the runtime tab with the same name, are fetched from
		// it. This throws if no design form holds the tab.
		if (sourceFormStep.getFormTab() != null) {
			final com.drarara.mdm.runtime.model.logical.Form form = rtLevelEntity.getForm(findFormTabForm(dataHubEntity, sourceFormStep.getFormTab())
							.orElseThrow().getName());
			final com.drarara.mdm.runtime.model.logical.FormTab formTab = form.getFormTab(sourceFormStep.getFormTab().getName());
			formStepBuilder.formTab(formTab);
		}

		// A section is resolved through its nearest enclosing tab, using the same form lookup as
		// for a tab, and the section is then fetched by name from the runtime tab. A step may set
		// both a tab and a section, and each is resolved on its own.
		if (sourceFormStep.getFormSection() != null) {
			final FormTab dtParentFormTab = findFirstFormTabInHierarchy(sourceFormStep.getFormSection()).orElseThrow();
			final com.drarara.mdm.runtime.model.logical.Form form = rtLevelEntity.getForm(
                    findFormTabForm(dataHubEntity, dtParentFormTab).orElseThrow().getName());
			final com.drarara.mdm.runtime.model.logical.FormTab formTab = form.getFormTab(dtParentFormTab.getName());
			formStepBuilder.formSection(formTab.getFormSection(sourceFormStep.getFormSection().getName()));
		}

		final ImmutableList.Builder<com.drarara.mdm.runtime.model.logical.ReferenceFormFieldConfig> referenceFormFieldConfigs = new ImmutableList.Builder<>();
		for (final com.drarara.mdm.datahub.admin.model.ReferenceFormFieldConfig dtConfig : sourceFormStep
				.getReferenceFormFieldConfigs()) {
			final ReferenceFormFieldConfig.Builder configBuilder = ReferenceFormFieldConfig.builder();
			// The picker type maps by enum constant name.
			final ReferencePickerType pickerType = ReferencePickerType.valueOf(dtConfig.getReferencePickerType().name());

			configBuilder.referenceFilter(dtConfig.getReferenceFilter())
					.enableCreateReference(dtConfig.isEnableCreateReference()).referencePickerType(pickerType);

			// The parent-creation stepper is optional and is passed on by name only.
			if (dtConfig.getCreateParentStepper() != null) {
				configBuilder.createParentStepperName(dtConfig.getCreateParentStepper().getName());
			}

			final FormField fdnFormField = dtConfig.getFdnFormField();
			// The FDN form field name is recorded only when the step targets a tab or a section.
			// When it targets both, the same name is written twice, and when it targets neither,
			// the name is not set.
			if (sourceFormStep.getFormTab() != null) {
				configBuilder.fdnFormField(fdnFormField.getName());
			}
			if (sourceFormStep.getFormSection() != null) {
				configBuilder.fdnFormField(fdnFormField.getName());
			}

			// The entity referenced by the FDN form field supplies the picker's collection view
			// and search types. This throws NoSuchElementException if the field references no
			// entity.
			final IEntity refFDNEntity = model
                    .getEntity(Optional.ofNullable(fdnFormField.getReferencedEntity()).map(ModelElementBase::getName).orElseThrow());

			// The picker collection view is optional and is looked up by name on the referenced
			// entity.
			if (dtConfig.getReferencePickerCollectionView() != null) {
				configBuilder.referencePickerCollectionView(refFDNEntity
						.getCollectionView(dtConfig.getReferencePickerCollectionView().getName()));

			}
			// Search type configs are converted against the referenced entity and copied into an
			// immutable list.
			configBuilder.referencePickerSearchTypeConfigs(ImmutableList.copyOf(SearchTypeConfigAdapter.searchTypeConfigToSearchTypeConfigs(
					dtConfig.getReferencePickerSearchTypeConfigs(), refFDNEntity)));

			configBuilder.enableUserSort(dtConfig.isEnableUserSort());
			configBuilder.sortExpression(dtConfig.getSortExpression());
			referenceFormFieldConfigs.add(configBuilder.build());
		}
		formStepBuilder.referenceFormFieldConfigs(referenceFormFieldConfigs.build());

		// Enrichers are resolved on the runtime level entity, so each referenced enricher must
		// exist there under the same name.
		formStepBuilder.formEnrichements(buildFormStepEnrichers(sourceFormStep, rtLevelEntity));
		formStepBuilder.formValidations(buildFormStepValidation(dataHubModel, sourceFormStep));
		formStepBuilder.transitionValidations(buildTransitionValidations(dataHubModel, sourceFormStep));
		formStepBuilder.triggers(buildStepTriggers(sourceFormStep, model.getLabelProvider()));

		final com.drarara.mdm.runtime.model.logical.FormStep formStep = formStepBuilder.build();
		// Explicitly set the translations
		Translator.setTranslations(model.getLabelProvider(), formStep, sourceFormStep, "Label", "Description");
		return formStep;
	}

    /**
     * Copies the three execution flags of each design enricher and looks up the runtime enricher
     * by name on the given entity, keeping the design order.
     */
    private static ImmutableList<FormStepEnricher> buildFormStepEnrichers(
            com.drarara.mdm.datahub.admin.model.FormStep sourceFormStep,
		    IEntity logicalEntity) {

		final ImmutableList.Builder<FormStepEnricher> logicalFormStepEnrichersBuilder = new ImmutableList.Builder<>();
		final List<com.drarara.mdm.datahub.admin.model.FormStepEnricher> designFormStepEnrichers = sourceFormStep
				.getFormStepEnrichers();
		designFormStepEnrichers.forEach(dtFSEnricher -> {
			final FormStepEnricher.Builder formStepBuilder = FormStepEnricher.builder()
					.executedOnButtonClick(dtFSEnricher.isExecutedOnButtonClick())
					.executedOnDataChange(dtFSEnricher.isExecutedOnDataChange())
					.executedOnFormOpen(dtFSEnricher.isExecutedOnFormOpen())
					.enricher(logicalEntity.getEnricher(dtFSEnricher.getEnricher().getName()));

			logicalFormStepEnrichersBuilder.add(formStepBuilder.build());
		});
		return logicalFormStepEnrichersBuilder.build();

	}

	/**
	 * Copies the two execution flags of each validation and takes the validation id and
	 * configuring entity name from ValidationAdapter, keeping the design order.
	 */
	private static ImmutableList<FormStepValidation> buildFormStepValidation(final DataHubModel dataHubModel,
			final com.drarara.mdm.datahub.admin.model.FormStep sourceFormStep) {
		final ImmutableList.Builder<FormStepValidation> logicalFormValidations = new ImmutableList.Builder<>();
		final List<com.drarara.mdm.datahub.admin.model.FormStepValidation> designValidations = sourceFormStep
				.getFormStepValidations();
		designValidations.forEach(sourceValidation -> {
			final FormStepValidation.Builder formStepValidationBuilder = FormStepValidation.builder()
					.executedOnDataChange(sourceValidation.isExecutedOnDataChange())
					.executedOnFormOpen(sourceValidation.isExecutedOnFormOpen())
					.validationId(ValidationAdapter.toValidationId(dataHubModel, sourceValidation))
					.entityName(ValidationAdapter.findValidationConfigurationEntity(dataHubModel, sourceValidation)
							.getName());
			logicalFormValidations.add(formStepValidationBuilder.build());
		});
		return logicalFormValidations.build();

	}

	/**
	 * Builds the tree depth first: each child collection step is fully built, with its own
	 * children, before the next sibling. Children keep the order of the stepper's flat step list.
	 * Only collection steps and form steps are accepted as children; any other step type throws
	 * IllegalArgumentException.
	 */
	private static com.drarara.mdm.runtime.model.logical.CollectionStep buildCollectionStep(
			final DataHubModel dataHubModel, final CollectionStep sourceCollectionStep, final ModelImpl model,
			final Stepper sourceStepper) {

		final ImmutableList.Builder<com.drarara.mdm.runtime.model.logical.AbstractStep> logicalSteps = new ImmutableList.Builder<>();
		final Collection<AbstractStep> childSteps = findCollectionStepChildren(sourceStepper, sourceCollectionStep);
		if (!childSteps.isEmpty()) {
			for (final AbstractStep sourceAbstractStep : childSteps) {
				if (sourceAbstractStep instanceof final CollectionStep childCollectionStep) {
					Optional.of(buildCollectionStep(dataHubModel, childCollectionStep, model, sourceStepper))
							.ifPresent(logicalSteps::add);

				} else if (sourceAbstractStep instanceof final com.drarara.mdm.datahub.admin.model.FormStep childFormStep) {
					Optional
							.ofNullable(buildFormStep(dataHubModel, childFormStep, model, sourceStepper))
							.ifPresent(logicalSteps::add);
				} else {
					throw new IllegalArgumentException("Unhandled stepper step type: " + sourceAbstractStep);
				}
			}
		}
		// Unwraps the Optional returned by findCollectionEntity and resolves the runtime entity by
		// name. This throws NoSuchElementException when a nested step has no one-to-many reference
		// or the runtime model lacks the entity.
		final IEntity logicalCollectionEntity = Optional
                .ofNullable(findCollectionEntity(dataHubModel, sourceStepper, sourceCollectionStep)).flatMap(entity -> entity)
                .map(ModelElementBase::getName)
                .map(model::getEntity)
                .orElseThrow();
		final com.drarara.mdm.runtime.model.logical.CollectionStep.Builder logicalCollectionStepBuilder = com.drarara.mdm.runtime.model.logical.CollectionStep
				.builder(sourceStepper.getName(), sourceCollectionStep.getName());
		// The root step gets no level entity. Nested collection steps get the entity of their
		// parent collection step, or null when none matches.
		if (sourceCollectionStep.getParentCollectionStep() != null) {
            logicalCollectionStepBuilder.levelEntity(findLevelEntity(dataHubModel, sourceStepper, sourceCollectionStep)
                    .map(ModelElementBase::getName)
                    .map(model::getEntity)
                    .orElse(null));
		}

		// The collection view is looked up by name on the collection entity. A step without a
		// collection view throws NullPointerException here.
		final CollectionView logicalCollectionView = logicalCollectionEntity
                .getCollectionView(sourceCollectionStep.getCollectionView().getName());
		// The enum settings map by enum constant name. The delete type is passed on as the
		// constant's name string rather than as an enum.
		logicalCollectionStepBuilder.collectionEntity(logicalCollectionEntity)
				.canFinishSubLevel(sourceCollectionStep.isCanFinishSubLevel())
				.enabledOnParentCreate(sourceCollectionStep.isEnabledOnParentCreate())
				.enabledOnParentEdit(sourceCollectionStep.isEnabledOnParentEdit())
				.formFieldsMode(FormFieldsMode.valueOf(sourceCollectionStep.getFormFieldsMode().name()))
				.childSteps(logicalSteps.build()).linear(sourceCollectionStep.isLinear())
				.filter(sourceCollectionStep.getFilter()).customSortEnabled(sourceCollectionStep.isCustomSortEnabled())
				.sortExpression(sourceCollectionStep.getSortExpression())
				.userDefinedSortEnabled(sourceCollectionStep.isUserDefinedSortEnabled())
				.displayListAllowed(sourceCollectionStep.isDisplayListAllowed())
				.displayTableAllowed(sourceCollectionStep.isDisplayTableAllowed())
				.displayGridAllowed(sourceCollectionStep.isDisplayGridAllowed())
				.useCustomCollectionLabel(sourceCollectionStep.isUseCustomCollectionLabel())
				.customCollectionLabel(sourceCollectionStep.getCustomCollectionLabel())
				.skipToChildCreationOnParentCreate(sourceCollectionStep.isSkipToChildCreationOnParentCreate())
				.enableChildCreationOnParentCreate(sourceCollectionStep.isEnableChildCreationOnParentCreate())
				.enableChildEditOnParentCreate(sourceCollectionStep.isEnableChildEditOnParentCreate())
				.enableChildCopyOnParentCreate(sourceCollectionStep.isEnableChildCopyOnParentCreate())
				.enableChildImportOnParentCreate(sourceCollectionStep.isEnableChildImportOnParentCreate())
				.enableChildRemoveOnParentCreate(sourceCollectionStep.isEnableChildRemoveOnParentCreate())
				.skipToChildEditingOnParentEdit(sourceCollectionStep.isSkipToChildEditingOnParentEdit())
				.enableChildCreationOnParentEdit(sourceCollectionStep.isEnableChildCreationOnParentEdit())
				.enableChildEditOnParentEdit(sourceCollectionStep.isEnableChildEditOnParentEdit())
				.enableChildCopyOnParentEdit(sourceCollectionStep.isEnableChildCopyOnParentEdit())
				.enableChildImportOnParentEdit(sourceCollectionStep.isEnableChildImportOnParentEdit())
				.childImportModeOnParentEdit(
						ImportMode.valueOf(sourceCollectionStep.getChildImportModeOnParentEdit().name()))
				.enableChildRemoveOnParentEdit(sourceCollectionStep.isEnableChildRemoveOnParentEdit())
				.enableChildDeleteOnParentEdit(sourceCollectionStep.isEnableChildDeleteOnParentEdit())
				.createChildUsingManyToManyPicker(sourceCollectionStep.isCreateChildUsingManyToManyPicker())
				.enableChildExport(sourceCollectionStep.isEnableChildExport())
				.collectionView(logicalCollectionView)
				.defaultDisplayType(
						CollectionDisplayType.valueOf(sourceCollectionStep.getDefaultDisplayType().name()))
						.deleteType(sourceCollectionStep.getChildDeleteType().name());

		// The one-to-many reference is resolved by name in the runtime model. The many-to-many
		// picker is configured only when that reference exists and the picker flag is set.
		if (sourceCollectionStep.getOneToManyReference() != null) {
			final IReference oneToManyReference = model
					.getReference(sourceCollectionStep.getOneToManyReference().getName());
			logicalCollectionStepBuilder.oneToManyReference(oneToManyReference);

			if (sourceCollectionStep.isCreateChildUsingManyToManyPicker()) {
				// The picker works on the entity that owns the many-to-many FDN attribute. This
				// throws NoSuchElementException if no attribute is set or the runtime model lacks
				// that entity.
				final IEntity fdnEntity = Optional.ofNullable(sourceCollectionStep.getManyToManyFdnAttribute())
						.map(ForeignAttribute::getEntity).map(ModelElementBase::getName).map(model::getEntity)
						.orElseThrow();
				// When no picker collection view is configured, null is passed as the view name.
				// All the picker's display, sort and filter options are copied from the
				// many-to-many settings of the step.
				final PickerConfig pickerConfig = PickerConfig.builder()
						.collectionView(fdnEntity.getCollectionView(
								Optional.ofNullable(sourceCollectionStep.getManyToManyPickerCollectionView())
								.map(ModelElementBase::getName).orElse(null)))
						.fdnAttribute(sourceCollectionStep.getManyToManyFdnAttribute().getName())
						.customSort(sourceCollectionStep.isManyToManyCustomSortEnabled())
						.sortExpression(sourceCollectionStep.getManyToManySortExpression())
						.userSortAllowed(sourceCollectionStep.isManyToManyUserDefinedSortEnabled())
						.tableAllowed(sourceCollectionStep.isManyToManyDisplayTableAllowed())
						.listAllowed(sourceCollectionStep.isManyToManyDisplayListAllowed())
						.gridAllowed(sourceCollectionStep.isManyToManyDisplayGridAllowed()).defaultDisplayType(
								CollectionDisplayType.valueOf(sourceCollectionStep.getManyToManyDefaultDisplayType().name()))
								.filter(sourceCollectionStep.getManyToManyPickerFilter()).searchTypeConfigs(ImmutableList.copyOf(
										SearchTypeConfigAdapter.searchTypeConfigToSearchTypeConfigs(
												sourceCollectionStep.getManyToManyPickerSearchTypeConfigs(), fdnEntity)))
												.build();
				logicalCollectionStepBuilder.manyToManyPickerConfig(pickerConfig);
			}
		}

		// The sub-level display card is chosen in this order: the card set on the step, found
		// through its entity; then the card of the step's collection view; then the collection
		// entity's default card. Example: with no card on the step and a view that has card K, K
		// is used.
		if (sourceCollectionStep.getDisplayCard() != null) {
			final DisplayCard card = sourceCollectionStep.getDisplayCard();
			final IEntity cardEntity = EntityRelFactory.findDisplayCardEntity(dataHubModel, card)
                    .map(entity -> model.getEntity(entity.getName())).orElseThrow();
			logicalCollectionStepBuilder.subLevelDisplayCard(cardEntity.getDisplayCard(card.getName()));
		} else if (logicalCollectionView != null && logicalCollectionView.getDisplayCard() != null) {
			logicalCollectionStepBuilder.subLevelDisplayCard(logicalCollectionView.getDisplayCard());

		} else {
			logicalCollectionStepBuilder.subLevelDisplayCard(logicalCollectionEntity.getDefaultDisplayCard());
		}
		logicalCollectionStepBuilder.transitionValidations(buildTransitionValidations(dataHubModel, sourceCollectionStep));
        logicalCollectionStepBuilder.triggers(buildStepTriggers(sourceCollectionStep, model.getLabelProvider()));

		final com.drarara.mdm.runtime.model.logical.CollectionStep collectionStep = logicalCollectionStepBuilder.build();
		// Explicitly set the translations
		Translator.setTranslations(model.getLabelProvider(), collectionStep, sourceCollectionStep, "Label", "Description");
		// The custom collection label is translated only when the built step has the custom label
		// enabled.
		if(collectionStep.isUseCustomCollectionLabel()) {
			Translator.setTranslations(model.getLabelProvider(), collectionStep, sourceCollectionStep, "CustomCollectionLabel");
		}
		return collectionStep;
	}

    /**
     * Enricher triggers carry the enricher's name. Procedure triggers carry the SQL function's
     * qualified name and argument bindings that include argument names. Events map by enum
     * constant name. A trigger of any other type leaves logicalTrigger null.
     */
    private static ImmutableList<AbstractStepTrigger> buildStepTriggers(final AbstractStep sourceStep,
                                                                        final DefaultLabelProviderImpl labelProvider) {
        final List<AbstractStepTrigger> logicalStepTriggers = new ArrayList<>();

        sourceStep.getAbstractStepTriggers().forEach(stepTrigger -> {
            AbstractStepTrigger logicalTrigger = null;
            if (stepTrigger instanceof final StepEnricherTrigger enricherTrigger) {
                final com.drarara.mdm.runtime.model.logical.StepEnricherTrigger.Builder logicalTriggerBuilder = com.drarara.mdm.runtime.model.logical.StepEnricherTrigger
                        .builder(sourceStep.getName(), stepTrigger.getName())
                        .event(StepTriggerType.valueOf(stepTrigger.getEvent().name()))
                        .enricher(enricherTrigger.getEnricher().getName());
                logicalTrigger = logicalTriggerBuilder.build();
            } else if (stepTrigger instanceof final StepProcedureTrigger procedureTrigger) {
                final com.drarara.mdm.runtime.model.logical.StepProcedureTrigger.Builder logicalTriggerBuilder = com.drarara.mdm.runtime.model.logical.StepProcedureTrigger
                        .builder(sourceStep.getName(), stepTrigger.getName())
                        .event(StepTriggerType.valueOf(stepTrigger.getEvent().name()))
                        .procedure(Optional.ofNullable(procedureTrigger.getSqlFunction().getQualifiedName())
                                .map(QualifiedName::getValue).orElseThrow())
                        .bindings(buildStepProcedureArgBinding(procedureTrigger));
                logicalTrigger = logicalTriggerBuilder.build();
            }

            // Only the Description text is translated for step triggers.
            Translator.setTranslations(labelProvider, logicalTrigger, stepTrigger,
                    "Description");
            logicalStepTriggers.add(logicalTrigger);
        });

        // ImmutableList.copyOf throws NullPointerException if any collected trigger is null.
        return ImmutableList.copyOf(logicalStepTriggers);
    }

    /**
     * Unlike stepper bindings, each step binding also records the name of the procedure argument
     * it fills. The design order is kept.
     */
    private static ImmutableList<StepProcedureArgBinding> buildStepProcedureArgBinding(
            StepProcedureTrigger sourceStepProcedureTrigger) {

        ImmutableList.Builder<StepProcedureArgBinding> bindings = new ImmutableList.Builder<>();
        sourceStepProcedureTrigger.getStepProcedureArgBindings().forEach(stepProcedureArgBinding -> {
            StepProcedureArgBinding.Builder rtBindingbuilder = StepProcedureArgBinding.builder()
                    .semQLExpression(stepProcedureArgBinding.getSemQlExpression())
                    .argumentName(stepProcedureArgBinding.getArgument().getName());
            bindings.add(rtBindingbuilder.build());
        });
        return bindings.build();
    }

    /**
     * Serves both form steps and collection steps. The exit behaviour maps by enum constant name,
     * and the validation id and configuring entity name come from ValidationAdapter.
     */
    private static ImmutableList<StepTransitionValidation> buildTransitionValidations(final DataHubModel dataHubModel,
			final AbstractStep sourceStep) {
		final ImmutableList.Builder<StepTransitionValidation> logicalTransitionValidations = new ImmutableList.Builder<>();
		final Collection<com.drarara.mdm.datahub.admin.model.StepTransitionValidation> designValidations = sourceStep.getStepTransitionValidations();
		designValidations.forEach(sourceValidation -> {
			final StepTransitionValidation.Builder logicalStepValidationBuilder = StepTransitionValidation.builder()
					.validationId(ValidationAdapter.toValidationId(dataHubModel, sourceValidation))
					.onStepExit(ValidationBehavior.valueOf(sourceValidation.getOnStepExit().name()))
					.entityName(ValidationAdapter.findValidationConfigurationEntity(dataHubModel, sourceValidation).getName());
			logicalTransitionValidations.add(logicalStepValidationBuilder.build());
		});
		return logicalTransitionValidations.build();
	}
}
