/*
 * Runs a multi-level stepper over authored records: it starts it in create, edit, copy, import or
 * mass-update mode, opens and closes sub-levels for child records, moves between steps, and
 * finishes or discards the whole stepper. Most public actions first call
 * checkActionForCurrentStep, which calls the matching "can..." predicate by reflection and fails
 * when the action is not allowed. Level, step and selection state goes through a
 * StepperStateManager built over the instance repository, record data goes through
 * StepperDataService, and step triggers fire through StepperStepTriggerService around each state
 * change. Form data is written by doPersistCurrentStepData, which adds the default publisher, the
 * parent foreign keys and SemQL id attributes and runs pre-persist validation first. Exit
 * validations throw BlockingValidationException, except in preFinish, which collects issues into a
 * report that finish checks before subclass hooks run and every level is removed.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;
import static com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType.GOLDEN;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentCollectionStepDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentLevelDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentLevelEntityName;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.currentStepDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.parentStepDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.rootStepDefinition;
import static com.drarara.mdm.dataui.domain.stepper.StepperStartMode.MULTI_RECORDS;
import static com.drarara.mdm.dataui.domain.stepper.StepperStartMode.SINGLE_EDIT;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.services.delete.DeleteScope;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.datahub.services.persist.DataRecordAttributeRequiredForPersistException;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ManyToManyCreationPickerConfig;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction.Options;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction.Type;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.FormReevaluationResult.ExecutedFormValidation;
import com.drarara.mdm.dataui.domain.stepper.MassUpdatableRecordSetInfo;
import com.drarara.mdm.dataui.domain.stepper.MassUpdateResult;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService;
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService.PersistMode;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.StepperValidationIssue;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueSeverity;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueType;
import com.drarara.mdm.dataui.domain.stepper.StepData;
import com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport.FunctionalStepperLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig.StartSelection;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.UnstartableStepperInstanceException;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @param <T> Stepper instance manipulated by this processor
 */
@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AbstractStepperProcessor<T extends StepperInstance>
		implements StepperProcessor<T> {

	private final static Logger logger = LoggerFactory.getLogger(AbstractStepperProcessor.class );

	private final StepperDataService stepperDataService;
	private final DataQueryService dataQueryService;
	/**
	 * Created in the constructor over the instance repository rather than injected; every read or
	 * change of levels, current step, selection and authored record id goes through it.
	 */
	private final StepperStateManager stateManager;
	private final DataModelService dataModelService;

	private final StepperStepTriggerService stepperStepTriggerService;

	private final PrePersistValidationService prePersistValidationService;

	private final ChildrenDataMassUpdator childDataMassUpdator;
	private final StepperParentRecordHandleService stepperParentRecordHandleService;
	private final StepperDataAuthorizationService authorizationService;

	private final DeletionService deletionService;

	/**
	 * Built from the data model service; it computes the StepperAction list for the current step,
	 * and most "can..." predicates below only test whether a given action type is in that list.
	 */
	private final StepperActionSupport stepperActionSupport;

	private final DataModelAuthorizationService dataModelAuthorizationService;

	/**
	 * Each injected collaborator is passed through checkNotNull, so a missing dependency fails
	 * here with a NullPointerException rather than on first use deep inside an action.
	 */
	protected AbstractStepperProcessor(
			final StepperDataService stepperDataService,
			final DataQueryService dataQueryService,
			final StepperInstanceRepository stepperInstanceRepository,
			final DataModelService dataModelService,
			final DataModelAuthorizationService dataModelAuthorizationService,
			final ChildrenDataMassUpdator childDataMassUpdator,
			final StepperParentRecordHandleService stepperParentRecordHandleService,
			final StepperStepTriggerService stepperStepTriggerService,
			final PrePersistValidationService prePersistValidationService,
			final StepperDataAuthorizationService stepperAuthorizationService,
			final DeletionService deletionService ) {
		this.stepperDataService = Preconditions.checkNotNull( stepperDataService );
		this.dataQueryService = Preconditions.checkNotNull( dataQueryService );
		this.childDataMassUpdator = Preconditions.checkNotNull( childDataMassUpdator );
		this.stateManager = new DefaultStepperStateManager( Preconditions.checkNotNull( stepperInstanceRepository ) );
		this.dataModelService = Preconditions.checkNotNull( dataModelService );
		this.prePersistValidationService = Preconditions.checkNotNull( prePersistValidationService );
		this.stepperStepTriggerService = Preconditions.checkNotNull( stepperStepTriggerService );
		this.stepperParentRecordHandleService = Preconditions.checkNotNull( stepperParentRecordHandleService );
		this.authorizationService = Preconditions.checkNotNull( stepperAuthorizationService );
		this.deletionService = Preconditions.checkNotNull( deletionService );
		this.stepperActionSupport = new StepperActionSupport( dataModelService );
		this.dataModelAuthorizationService = Preconditions.checkNotNull( dataModelAuthorizationService );
	}

	/**
	 * Dispatches on the start mode and, for MULTI_RECORDS, on the configured start action. Each
	 * branch builds the root level, may enter a first sub-level, and only then fires the
	 * step-enter trigger on whatever step is current, so when a sub-level was opened the trigger
	 * runs on its first step, not on the root collection. Modes needing records throw
	 * IllegalStateException when startSelection is absent, and unknown modes or actions throw
	 * UnsupportedOperationException.
	 */
	@Override
	public T startStepper( final T stepperInstance, final StepperStartConfig config ) {
		checkNotNull( stepperInstance );
		checkNotNull( config );

		switch ( config.startMode() ) {
			case SINGLE_CREATE:
				// Passing true makes the stepper open a create sub-level straight away instead of
				// stopping on the root collection step.
				doStartCreate( stepperInstance, config.parentRecordHandle(), true );
				stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
				break;
			case SINGLE_EDIT: {
				final StartSelection startSelection = config.startSelection()
						.orElseThrow( () -> new IllegalStateException( "startSelection missing for " + config.startMode() + " start mode" ) );
				// The edit flag true opens a sub-level on the first checked-out record;
				// skipCheckout is passed through so already checked-out records are not checked
				// out again.
				doStartEdit( stepperInstance, recordIDs( startSelection, stepperInstance ), startSelection.dataAccessContext(), true,
						config.skipCheckout() );
				stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
				break;
			}
			case SINGLE_COPY: {
				final StartSelection startSelection = config.startSelection()
						.orElseThrow( () -> new IllegalStateException( "startSelection missing for " + config.startMode() + " start action" ) );
				doStartCopy( stepperInstance, recordIDs( startSelection, stepperInstance ), startSelection.dataAccessContext(), true );
				stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
				break;
			}
			case MULTI_RECORDS:
				// MULTI_RECORDS cannot start without its action descriptor; the nested switch
				// picks the behaviour from its start action.
				final StepperMultiRecordActions multiRecordActions = config.multiRecordActions()
						.orElseThrow( () -> new IllegalStateException( "multiRecordActions should be present for " + MULTI_RECORDS + " start mode" ) );
				final StepperStartConfig.StepperStartAction startAction = multiRecordActions.startAction();
				switch ( startAction ) {
					case DISPLAY_ROOT:
						// DISPLAY_ROOT passes false, so the user lands on the root collection step
						// unless the definition always skips the root level.
						doStartCreate( stepperInstance, config.parentRecordHandle(), false );
						stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
						break;
					case CREATE:
						doStartCreate( stepperInstance, config.parentRecordHandle(), true );
						stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
						break;
					case EDIT: {
						final StartSelection startSelection = config.startSelection()
								.orElseThrow( () -> new IllegalStateException( "startSelection missing for " + startAction + " start action" ) );
						doStartEdit( stepperInstance, recordIDs( startSelection, stepperInstance ), startSelection.dataAccessContext(), true,
								config.skipCheckout() );
						stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
						break;
					}
					case IMPORT: {
						// IMPORT stays on the root collection (false), then fires the enter
						// trigger and the import trigger on that collection step in this order.
						doStartCreate( stepperInstance, config.parentRecordHandle(), false );
						final StepperInstanceCollectionStep collectionStep = stateManager.getCurrentCollectionStep( stepperInstance );
						stepperStepTriggerService.onStepEnterExecuteTrigger( collectionStep );
						stepperStepTriggerService.onCollectionStepImportExecuteTrigger( collectionStep );
						break;
					}
					case COPY: {
						final StartSelection startSelection = config.startSelection()
								.orElseThrow( () -> new IllegalStateException( "startSelection missing for " + startAction + " start action" ) );
						doStartCopy( stepperInstance, recordIDs( startSelection, stepperInstance ), startSelection.dataAccessContext(), true );
						stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
						break;
					}
					case MASS_UPDATE: {
						final StartSelection startSelection = config.startSelection()
								.orElseThrow( () -> new IllegalStateException( "startSelection missing for " + startAction + " start action" ) );
						// MASS_UPDATE checks the records out but passes false, so no edit
						// sub-level is opened and the collection step receives the enter trigger
						// followed by the edit-child trigger.
						doStartEdit( stepperInstance, recordIDs( startSelection, stepperInstance ), startSelection.dataAccessContext(), false,
								config.skipCheckout() );
						final StepperInstanceCollectionStep collectionStep = stateManager.getCurrentCollectionStep( stepperInstance );
						stepperStepTriggerService.onStepEnterExecuteTrigger( collectionStep );
						stepperStepTriggerService.onCollectionStepEditChildExecuteTrigger( collectionStep );
						break;
					}
					default:
						throw new UnsupportedOperationException( startAction + ": unexpected start action" );
				}
				break;
			default:
				throw new UnsupportedOperationException( config.startMode() + ": unexpected start mode" );
		}
		return stepperInstance;
	}

	/**
	 * Only the selection's record ids are returned; the stepper instance is null-checked but does
	 * not filter them.
	 */
	private List<RecordID> recordIDs( StartSelection startSelection, T stepperInstance ) {
		checkNotNull( startSelection );
		checkNotNull( stepperInstance );

		return startSelection.recordIds();
	}

	/**
	 * The parent handle is stored before the root level is built and before any sub-create,
	 * because doStartSubCreate may persist a record at once and that write reads parent foreign
	 * values through the state.
	 */
	private void doStartCreate( final T stepperInstance,
			final Optional<ParentRecordHandle> parentRecord,
			final boolean skipRootLevelOnEnter ) {
		parentRecord.ifPresent( it -> stateManager.setParentRecordHandle( stepperInstance, it ) );
		stateManager.createRootLevel( stepperInstance, StepperLevelStartMode.CREATE );
		// A create sub-level opens when the definition always skips the root level or the caller
		// asked to skip it; otherwise only the root level exists afterwards.
		if ( stateManager.isRootLevelAlwaysSkipped( stepperInstance ) || skipRootLevelOnEnter ) {
			doStartSubCreate( stepperInstance );
		}
	}

	/**
	 * Builds the root level in EDIT mode, then checks the selected records out recursively in the
	 * view type of the given context unless skipCheckout is set. The checked-out list, not the raw
	 * selection, becomes the edit selection, so with three selected records of which one is
	 * checked out only that one is edited. An empty result throws
	 * UnstartableStepperInstanceException.
	 */
	private void doStartEdit( final T stepperInstance,
			final List<RecordID> editSelection,
			final DataAccessContext editContext,
			final boolean skipRootLevelOnEnter,
			final boolean skipCheckout ) {
		checkNotNull( stepperInstance );
		checkNotNull( editSelection );
		checkNotNull( editContext );
		// An empty selection fails here with IllegalArgumentException before any level is created.
		checkArgument( !editSelection.isEmpty(), "selection must not be empty" );

		stateManager.createRootLevel( stepperInstance, StepperLevelStartMode.EDIT );

		final List<RecordID> checkedOutSelection =
				skipCheckout ? editSelection : stepperDataService.checkoutRootDataRecursively( stepperInstance, editSelection, editContext.getViewType() );
		// Reached after the root level was already created, so a failed start leaves that level in
		// the state manager.
		if ( checkedOutSelection.isEmpty() ) {
			throw new UnstartableStepperInstanceException( "cannot start stepper: no checked out data available" );
		}
		// When entered, editing starts at index 0, the first checked-out record.
		if ( stateManager.isRootLevelAlwaysSkipped( stepperInstance ) || skipRootLevelOnEnter ) {
			doStartSubEdit( stepperInstance, checkedOutSelection, 0 );
		}
	}

	/**
	 * True only when the actions available at the current step include CREATE_SINGLE;
	 * startSubCreate and addAnotherRecord reach this predicate through checkActionForCurrentStep.
	 */
	@Override
	public boolean canStartSubCreate( T stepperInstance ) {
		checkNotNull( stepperInstance );

		ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, StepperAction.Type.CREATE_SINGLE );
	}

	/**
	 * The add-child trigger runs on the collection step before the sub-level exists, and the enter
	 * trigger runs afterwards on the new level's first step, which may already hold a pre-created
	 * record.
	 */
	@Override
	public void startSubCreate( T stepperInstance ) {
		checkNotNull( stepperInstance );
		checkActionForCurrentStep( stepperInstance, "startSubCreate" );

		stepperStepTriggerService.onCollectionStepAddChildExecuteTrigger( stateManager.getCurrentCollectionStep( stepperInstance ) );
		doStartSubCreate( stepperInstance );
		stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
	}

	/**
	 * @return the default publisher of the master authoring configuration, or null if there is none.
	 */
	@Nullable
	private String getDefaultPublisher( StepperInstance stepperInstance ) {
		// Returns null, not an empty Optional, when there is no master authoring config or it has
		// no default publisher; callers treat null as "nothing to inject".
		if ( stepperInstance.getMasterAuthoringConfig().isPresent()
				&& stepperInstance.getMasterAuthoringConfig().get().defaultPublisher().isPresent() ) {
			return stepperInstance.getMasterAuthoringConfig().get().defaultPublisher().get();
		}
		return null;
	}

	/**
	 * Every non-MASTER record type allows pre-generation. For MASTER it is allowed only when the
	 * config names a default publisher and forbids others; a config with a default publisher that
	 * also allows other publishers returns false, as does a missing config.
	 */
	private boolean canGenerate( final StepperInstance stepperInstance ) {
		if ( stepperInstance.getAuthoredRecordType() == AuthoredRecordType.MASTER ) {
			// the id can only be generated when the publisher is fixed by the configuration.
			if ( stepperInstance.getMasterAuthoringConfig().isPresent() ) {
				final MasterAuthoringConfig mac = stepperInstance.getMasterAuthoringConfig().get();
				if ( !mac.allowOtherPublishers() && mac.defaultPublisher().isPresent() ) {
					return true;
				}
				return false;
			} else {
				// Should not happen, if we are in master, then we should have a mac per definition.
				return false;
			}
		}
		return true;
	}

	private void doStartSubCreate( final T stepperInstance ) {
		stateManager.addSubLevel( stepperInstance, StepperLevelStartMode.CREATE );

		// Read after addSubLevel, so this is the first step of the new level, not the collection
		// step that spawned it.
		final StepperInstanceStep currentStep = stateManager.getCurrentStep( stepperInstance );
		// The parent step definition is the collection step owning the new level; its collection
		// entity is the type of record being created.
		final EntityName entityName = parentStepDefinition( stepperInstance ).getCollectionEntityName();
		// The id generation descriptor is looked up in the instance's data location and working
		// view type, the same context the record will be written to.
		final IDGeneratorType generationType = dataModelService.forEntity()
				.getAuthoringIdGenerationDescriptor( DataAccessContext.getContext( stepperInstance.getDataLocationName(), entityName, stepperInstance.getWorkingViewType() ) )
				.idGenerationType();
		if ( canGenerate( stepperInstance ) && generationType.isAutoGenerated() ) {
			// This entity has an autogeneration ID mapping : we create the record preventively server-side
			// and the rest of the sub-stepper will work like editing an existing record.
			try {
				// The pre-created record carries no form values; for records with a default
				// publisher only PublisherID is set, which canGenerate makes present for MASTER
				// records.
				AuthoringFormChangedData inputData = AuthoringFormChangedData.EMPTY_FORM_DATA;
				final String defaultPublisher = getDefaultPublisher( stepperInstance );
				if ( defaultPublisher != null ) { // not null iff mdm record
					inputData = AuthoringFormChangedData.create( DataMap.create( "PublisherID", defaultPublisher ) );
				}
				// With isPreFinish false and no authored id yet, this still runs pre-persist
				// validation on the near-empty data, then stores the new id as the level's
				// authored record.
				doPersistCurrentStepData( stepperInstance, inputData, false );
				// This is a functional level with an authored record at this state.
			} catch ( BlockingValidationException e ) {
				// A blocking validation here leaves no way back to a form, so it is rethrown
				// unchecked with the generation type in the message; the CREATE sub-level added
				// above stays in place.
				throw new RuntimeException( "Unable to persist record preventively whereas its id is of type " + generationType, e );
			}
		} else {
			// Without a pre-created record the level must begin with a form step, since the record
			// only comes into existence when that form is first persisted.
			checkState( currentStep instanceof StepperInstanceFormStep,
					"Trying to create a level starting with a non-form step (%s) for an entity (%s) for which id are not auto-generated", currentStep.getName(),
					entityName.nameString() );
			// ... let the imperative user creation rule the game ....
		}
	}

	/**
	 * True when EDIT is among the actions available at the current step; checked before
	 * startSubEdit.
	 */
	@Override
	public boolean canStartSubEdit( T stepperInstance ) {
		checkNotNull( stepperInstance );

		ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, StepperAction.Type.EDIT );
	}

	/**
	 * Either copy action type, single or multi, is enough to allow startSubCopy.
	 */
	@Override
	public boolean canStartSubCopy( T stepperInstance ) {
		checkNotNull( stepperInstance );

		ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, StepperAction.Type.COPY_SINGLE, StepperAction.Type.COPY_MULTI );
	}

	/**
	 * Backs deleteCurrentStepChildrenData, which tests it with checkArgument rather than through
	 * checkActionForCurrentStep.
	 */
	@Override
	public boolean canDeleteCurrentStepChildrenData( final T stepperInstance ) {
		checkNotNull( stepperInstance );

		ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, StepperAction.Type.DELETE );
	}

	/**
	 * True when REMOVE is available; remove reaches it through the reflective "canRemove" lookup.
	 */
	@Override
	public boolean canRemove( T stepperInstance ) {
		checkNotNull( stepperInstance );

		ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, StepperAction.Type.REMOVE );
	}

	/**
	 * Editing always begins with the first record of the selection; later records are reached one
	 * by one through editNextRecord, which reuses the stored selection.
	 */
	@Override
	public void startSubEdit( final T stepperInstance, final List<RecordID> editSelection ) {
		checkNotNull( stepperInstance );
		checkNotNull( editSelection );
		checkArgument( !editSelection.isEmpty(), "no record selected for edition" );
		checkActionForCurrentStep( stepperInstance, "startSubEdit" );

		startSubEditAtIndex( stepperInstance, editSelection, 0 );
	}

	/**
	 * Shared by every path that opens an edit sub-level with triggers: the edit-child trigger
	 * fires on the parent collection step first, then doStartSubEdit checks the index, and the
	 * enter trigger fires on the new level's first step.
	 */
	private void startSubEditAtIndex( final T stepperInstance, final List<RecordID> editSelection, int startIndex ) {
		stepperStepTriggerService.onCollectionStepEditChildExecuteTrigger( stateManager.getCurrentCollectionStep( stepperInstance ) );
		doStartSubEdit( stepperInstance, editSelection, startIndex );
		stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
	}

	/**
	 * Starts a copy stepper: builds an EDIT root level, checks out the selected root records,
	 * reads their writable, write-authorized attributes, and stores each row as a new record with
	 * CopiedFrom set to the source's first key value. Each checked-out source is then removed from
	 * the stepper data, so only the copies stay in the load. Only SEQUENCE and UUID id generation
	 * are accepted.
	 */
	private void doStartCopy( final T stepperInstance,
			final List<RecordID> copySelection,
			final DataAccessContext copyContext,
			final boolean skipRootLevelOnEnter ) {
		checkNotNull( stepperInstance );
		checkNotNull( copySelection );
		checkNotNull( copyContext );
		checkArgument( !copySelection.isEmpty(), "selection must not be empty" );

		// The root level is built before the id-generation check, so a rejected copy still leaves
		// that level in place.
		stateManager.createRootLevel( stepperInstance, StepperLevelStartMode.EDIT );

		final EntityName entityName = rootStepDefinition( stepperInstance ).getCollectionEntityName();
		final IDGeneratorType idGenDescriptor = dataModelService.forEntity()
				.getAuthoringIdGenerationDescriptor( DataAccessContext.getContext( stepperInstance.getDataLocationName(), entityName, stepperInstance.getWorkingViewType() ) )
				.idGenerationType();
		// Rejects every other generation type with IllegalArgumentException before any checkout
		// happens.
		checkArgument( idGenDescriptor == IDGeneratorType.SEQUENCE || idGenDescriptor == IDGeneratorType.UUID, "Unsupported ID generation type" );
		final CollectionStep rootStepDefinition = rootStepDefinition( stepperInstance );

		// Unlike doStartEdit this checks out only the root entity, and an empty result makes the
		// stepper unstartable.
		final List<RecordID> checkedOutRecords = stepperDataService.checkoutData( stepperInstance, copySelection, entityName, copyContext.getViewType() );
		if ( checkedOutRecords.isEmpty() ) {
			throw new UnstartableStepperInstanceException( "cannot start stepper: no checked out data available" );
		}

		final DataAccessViewType workingViewType = stepperInstance.getWorkingViewType();

		final com.drarara.mdm.datahub.dataaccess.DataAccessContext dac = DataAccessContext
				.getContext( stepperInstance.getDataLocationName(), entityName, workingViewType );
		// Keeps only attributes writable in the working view and write-authorized for the current
		// user's roles; any other attribute is left out of the copy.
		final ExpressionSet exprSet = ExpressionSet.from(
				dataModelService.forExpression().getDataAccessViewAttributeExpressions( dac, false ).asSet().stream()
						// filter on master view
						.filter( expr -> dataModelService.forExpression().isWritableAttribute( expr, dac, false ) )
						// filter on authorization
						.filter( expr -> dataModelAuthorizationService
								.isWriteAuthorizedSemqlValueExpression( expr, dac, userRoles() ) )
						.collect( toImmutableSet() )
		);

		// Offset 0 with a limit equal to the number of checked-out ids fetches every checked-out
		// row in a single page, read under the load id when the view type requires one.
		final List<DataRow> rows = dataQueryService.queryForList(
				queryContext( stepperInstance, rootStepDefinition ),
				exprSet,
				dataModelService.forFilterCondition()
						.getFindByIdsFilterCondition( ImmutableSet.copyOf( checkedOutRecords ), dac ),
				SortCriteria.EMPTY_SORT_CRITERIA,
				0L,
				checkedOutRecords.size()
		);

		// Collects the new ids in row order; the first one becomes the record edited when a
		// sub-level is opened below.
		final List<RecordID> copiedRecords = new LinkedList<>();

		for ( DataRow row : rows ) {
			// The row's map is copied into a HashMap so that CopiedFrom can be added without
			// touching the row.
			final Map<String, Object> mapOfData = new HashMap<>( row.dataMap().asMap() );
			// CopiedFrom takes the value of the first primary-key expression returned for the
			// row's entity; for a single-column key that is the source record's id.
			mapOfData.put( "CopiedFrom", row.recordID()
					.get( dataModelService.forExpression()
							.getPKExpressions( row.context().getDataAccessContext() )
							.iterator()
							.next() ) );

			final AuthoringFormChangedData authoringFormChangedData = AuthoringFormChangedData.create( DataMap.create( mapOfData ) );
			// An empty record id makes putData create a new record and return its id.
			final RecordID recordID = stepperDataService.putData( stepperInstance, authoringFormChangedData, Optional.empty(), entityName );
			copiedRecords.add( recordID );

			final RecordID rootDataId = row.recordID();
			// The source row is removed recursively after its copy is stored, so the copy's values
			// are read before removal.
			stepperDataService.removeRootDataRecursively( stepperInstance, rootDataId );
		}

		// The cast relies on the root level's current step being a collection step, which holds
		// right after createRootLevel; the copy trigger fires before any edit sub-level opens.
		stepperStepTriggerService
				.onCollectionStepCopyChildExecuteTrigger( ( StepperInstanceCollectionStep ) stepperInstance.getCurrentLevel().getCurrentStep() );
		// Same skip rule as in doStartCreate and doStartEdit; editing starts on the first copy.
		if ( stateManager.isRootLevelAlwaysSkipped( stepperInstance ) || skipRootLevelOnEnter ) {
			doStartSubEdit( stepperInstance, copiedRecords, 0 );
		}
	}

	/**
	 * Copies records within the current collection step: same attribute filtering and CopiedFrom
	 * rule as doStartCopy, but without checkout and without removing the sources. Add-child and
	 * edit-child triggers fire before the copy, the copy trigger after it, then an edit sub-level
	 * is always opened on the first copy.
	 */
	@Override
	public void startSubCopy( final T stepperInstance, final List<RecordID> copySelection ) {
		checkNotNull( stepperInstance );
		checkNotNull( copySelection );
		checkArgument( !copySelection.isEmpty(), "no record selected for copy" );
		checkActionForCurrentStep( stepperInstance, "startSubCopy" );

		// The current collection step's entity defines both the id-generation check and the query
		// context below.
		final CollectionStep currentStepDefinition = currentCollectionStepDefinition( stepperInstance );
		final DataAccessContext dataAccessContext = dataAccessContext( stepperInstance, currentStepDefinition );

		final IDGeneratorType idGenDescriptor = dataModelService.forEntity()
				.getAuthoringIdGenerationDescriptor( dataAccessContext )
				.idGenerationType();
		// Same restriction as for root copies: any type other than SEQUENCE or UUID fails with
		// IllegalArgumentException.
		checkArgument( idGenDescriptor == IDGeneratorType.SEQUENCE || idGenDescriptor == IDGeneratorType.UUID, "Unsupported ID generation type" );

		// Add-child then edit-child triggers both run on the collection step before any copied
		// record exists.
		final StepperInstanceCollectionStep collectionStep = stateManager.getCurrentCollectionStep( stepperInstance );
		stepperStepTriggerService.onCollectionStepAddChildExecuteTrigger( collectionStep );
		stepperStepTriggerService.onCollectionStepEditChildExecuteTrigger( collectionStep );

		// The query context always carries the load id here, unlike the queryContext helper that
		// adds it only when the view type requires one.
		final List<DataRow> rows = dataQueryService.queryForList(
				QueryContext.create( dataAccessContext, stepperInstance.getLoadId() ),
				ExpressionSet.from(
						dataModelService.forExpression().getDataAccessViewAttributeExpressions( dataAccessContext, false ).asSet().stream()
								// filter on master view
								.filter( expr -> dataModelService.forExpression().isWritableAttribute( expr, dataAccessContext, false ) )
								// filter on authorization
								.filter( expr -> dataModelAuthorizationService
										.isWriteAuthorizedSemqlValueExpression( expr, dataAccessContext, userRoles() ) )
								.collect( toImmutableSet() )
				),
				dataModelService.forFilterCondition()
						.getFindByIdsFilterCondition( ImmutableSet.copyOf( copySelection ), dataAccessContext ),
				SortCriteria.EMPTY_SORT_CRITERIA,
				0L,
				copySelection.size()
		);

		// If the query returns no rows this list stays empty and the doStartSubEdit call below
		// fails its index check with IllegalStateException.
		final List<RecordID> copiedRecords = new LinkedList<>();

		for ( DataRow row : rows ) {
			final Map<String, Object> mapOfData = new HashMap<>( row.dataMap().asMap() );
			mapOfData.put( "CopiedFrom", row.recordID()
					.get( dataModelService.forExpression()
							.getPKExpressions( row.context().getDataAccessContext() )
							.iterator()
							.next() ) );

			final AuthoringFormChangedData authoringFormChangedData = AuthoringFormChangedData.create( DataMap.create( mapOfData ) );
			final RecordID recordID = stepperDataService
					.putData( stepperInstance, authoringFormChangedData, Optional.empty(), dataAccessContext.getEntity() );
			copiedRecords.add( recordID );
		}

		// The copy trigger runs before the sub-level is opened, so it still sees the collection
		// step as current.
		stepperStepTriggerService.onCollectionStepCopyChildExecuteTrigger( collectionStep );
		doStartSubEdit( stepperInstance, copiedRecords, 0 );
		stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
	}

	/**
	 * Marks the selected child records for deletion through the deletion service, after firing the
	 * remove-child trigger on the current collection step.
	 */
	@Override
	public void deleteCurrentStepChildrenData( final T stepperInstance, final List<RecordID> deleteSelection ) {
		checkNotNull( stepperInstance );
		checkNotNull( deleteSelection );
		checkArgument( !deleteSelection.isEmpty(), "no record selected for deletion" );
		// Permission is enforced here with checkArgument, so a disallowed delete raises
		// IllegalArgumentException rather than the IllegalStateException of
		// checkActionForCurrentStep.
		checkArgument( canDeleteCurrentStepChildrenData( stepperInstance ), "cannot delete child data of given stepper step" );

		// The trigger fires before the deletion, while the selection is still set on the step.
		stepperStepTriggerService.onCollectionStepRemoveChildExecuteTrigger( stateManager.getCurrentCollectionStep( stepperInstance ) );
		doDeleteCurrentStepChildrenData( stepperInstance, deleteSelection );
	}

	/**
	 * Resolution is allowed at the root level, and at a direct child of the root only on a form
	 * step or when toResolve is that level's authored record. Any deeper level returns false, as
	 * does a direct child sitting on a collection step with another record.
	 */
	@Override
	public boolean canResolveDuplicate( final T stepperInstance, final RecordID toResolve ) {
		Preconditions.checkNotNull( stepperInstance );
		Preconditions.checkNotNull( toResolve );

		// A null parent collection step means the current level is the root level.
		final StepperInstanceCollectionStep parentStep = stateManager.getParentCollectionStep( stepperInstance );
		final boolean isRootLevel = parentStep == null;
		// Evaluated only when a parent exists, so getLevel is never called on null.
		final boolean isDirectChildOfRootLevel = !isRootLevel && parentStep.getLevel().isRootLevel();
		final boolean isFormStep = stateManager.getCurrentStep( stepperInstance ) instanceof StepperInstanceFormStep;
		final boolean isCurrentRecord = toResolve.equals( stateManager.getLevelAuthoredRecordId( stepperInstance ) );

		// && binds tighter than ||, so the form-step and current-record tests only qualify the
		// direct-child case, never the root case.
		if ( isRootLevel
				|| isDirectChildOfRootLevel && ( isFormStep || isCurrentRecord ) ) {
			return true;
		}

		return false;
	}

	/**
	 * Swaps one root record for another. Equal ids return at once. When toRemove is the record
	 * being authored, the current sub-level is rebuilt around toAdd; otherwise toRemove is
	 * dropped, toAdd is brought in, and an edit sub-level on toAdd is attempted.
	 */
	@Override
	public void replaceRootRecord( final T stepperInstance, final RecordID toRemove, final RecordID toAdd ) {
		Preconditions.checkNotNull( stepperInstance );
		Preconditions.checkNotNull( toRemove );
		Preconditions.checkNotNull( toAdd );

		if ( toRemove.equals( toAdd ) ) {
			return;
		}

		// Read before any change, so the comparison uses the level state as it was when the call
		// arrived.
		final RecordID authoredRecordId = stateManager.getLevelAuthoredRecordId( stepperInstance );
		// A null authored id on a form step means a record is being created and not yet persisted;
		// it is treated as the record being replaced.
		boolean isAuthoredRecord = ( authoredRecordId == null && stateManager.getCurrentStep( stepperInstance ) instanceof StepperInstanceFormStep )
				|| toRemove.equals( authoredRecordId );

		if ( isAuthoredRecord ) {
			replaceCurrentRecord( stepperInstance, toAdd );
			return;
		}
		// The replacement is done at the current level, whose own sub-level state is left
		// untouched here.
		doReplaceRecord( stepperInstance, Optional.of( toRemove ), toAdd );

		// Any exception from opening the edit sub-level is logged at info and swallowed, so the
		// replacement itself stands even when no sub-level could be entered.
		try {
			startSubEditAtIndex( stepperInstance, Collections.singletonList( toAdd ), 0 );
		} catch ( Exception e ) {
			logger.info( "Trying to edit replaced record ({}), but unable to start a sublevel in EDIT mode. " +
							"This might not be an issue if the stepper has been designed without sublevel.",
					toAdd, e );
		}
	}

	/**
	 * The authored id is read before removeSubLevel discards the level holding it; the replacement
	 * then happens at the parent level and a new EDIT sub-level opens on toAdd at index 0.
	 */
	private void replaceCurrentRecord( final T stepperInstance, final RecordID toAdd ) {
		final RecordID authoredRecordId = stateManager.getLevelAuthoredRecordId( stepperInstance );
		stateManager.removeSubLevel( stepperInstance );
		// ofNullable lets an unsaved creation be replaced without removing anything.
		doReplaceRecord( stepperInstance, Optional.ofNullable( authoredRecordId ), toAdd );
		doStartSubEdit( stepperInstance, Collections.singletonList( toAdd ), 0 );
	}

	/**
	 * Removes the old root data recursively when present, checks toAdd out when it is not yet in
	 * the load, and, when the stepper has a parent record handle, writes the parent foreign key
	 * values onto toAdd as a creation would.
	 */
	private void doReplaceRecord( final T stepperInstance, final Optional<RecordID> toRemove, final RecordID toAdd ) {
		final EntityName entityName = stepperInstance.getStepperDefinition().getEntityName();
		toRemove.ifPresent( it -> stepperDataService.removeRootDataRecursively( stepperInstance, it ) );

		// Checkout the new data in the load if needed.
		if ( !isRootRecordInLoad( stepperInstance, toAdd ) ) {

			// Golden records are checked out from the GD view, every other authored type from MD.
			final DataAccessViewType checkoutViewType = stepperInstance.getAuthoredRecordType() == GOLDEN ? DataAccessViewType.GD : DataAccessViewType.MD;
			final List<RecordID> recordIDS = stepperDataService
					.checkoutRootDataRecursively( stepperInstance, Collections.singletonList( toAdd ), checkoutViewType );
			// Exactly one id must come back; zero or several fail with IllegalStateException,
			// after the old record was already removed.
			Preconditions.checkState( recordIDS.size() == 1,
					"Unexpected checkout result for record replacement (%s record(s) checked out, 1 expected)", recordIDS.size() );
		}

		// Fill with the foreign keys as if would be in case of a creation.
		if ( stateManager.getParentRecordHandle( stepperInstance ) != null ) {
			// Foreign values are taken from the root collection step, since toAdd is a root
			// record.
			final DataMap parentForeignExpressionValues = stepperParentRecordHandleService
					.getParentForeignExpressionValues( stateManager.getRootCollectionStep( stepperInstance ) );
			final AuthoringFormChangedData authoringFormChangedData = AuthoringFormChangedData.create( parentForeignExpressionValues );
			// The stepper definition's entity name is used, the entity of the root records.
			stepperDataService.putData( stepperInstance, authoringFormChangedData, Optional.of( toAdd ), entityName );
		}

	}

	// TODO [CLEAN] UTIL = this one should be better placed. check usages and delete/move where needed.
	private boolean isRootRecordInLoad( final T stepperInstance, final RecordID recordID ) {
		// Queries the root collection entity for that one id with no expressions and a limit of 1;
		// a non-empty result means the record is already in the load.
		final QueryContext queryContext = queryContext( stepperInstance, stepperInstance.getStepperDefinition().getRootCollectionStep() );
		final FilterCondition filterCondition =
				dataModelService.forFilterCondition().getFindByIdFilterCondition( recordID, queryContext.getDataAccessContext() );

		return !dataQueryService
				.queryForList( queryContext, ExpressionSet.EMPTY_EXPRESSION_SET, filterCondition, SortCriteria.EMPTY_SORT_CRITERIA, 0L, 1 )
				.isEmpty();
	}

	/**
	 * Removes the selected records from the stepper's data recursively rather than marking them
	 * for deletion, after firing the remove-child trigger.
	 */
	@Override
	public void remove( final T stepperInstance, final List<RecordID> editSelection ) {
		checkNotNull( stepperInstance );
		checkNotNull( editSelection );
		checkArgument( !editSelection.isEmpty(), "no record selected for removal" );
		checkActionForCurrentStep( stepperInstance, "remove" );

		// The trigger fires before removal so it still sees the current selection.
		stepperStepTriggerService.onCollectionStepRemoveChildExecuteTrigger( stateManager.getCurrentCollectionStep( stepperInstance ) );
		doRemove( stepperInstance, editSelection );
	}

	/**
	 * Opens an EDIT sub-level on editSelection[startIndex]. The selection is stored first, while
	 * the parent collection step is still current, so canEditNextRecord and editNextRecord can
	 * later find the authored id in it; the authored id is set after addSubLevel so it lands on
	 * the new level.
	 */
	private void doStartSubEdit( final T stepperInstance,
			final List<RecordID> editSelection,
			final int startIndex ) {
		// startIndex must lie in [0, size); with a selection of 3, index 3 fails, as does any
		// index on an empty selection.
		checkState( startIndex >= 0 && startIndex < editSelection.size(),
				"Index %s out of bound for selection of size %s", startIndex, editSelection.size() );

		stateManager.setCurrentStepSelection( stepperInstance, editSelection );
		stateManager.addSubLevel( stepperInstance, StepperLevelStartMode.EDIT );
		stateManager.setLevelAuthoredRecordId( stepperInstance, editSelection.get( startIndex ) );

	}

	/**
	 * Builds a delete scope for the current collection entity, the stepper's data location and
	 * load, and an id filter over the selection, then marks it using the step's delete type and
	 * the connected user's name.
	 */
	private void doDeleteCurrentStepChildrenData( final T stepperInstance, final List<RecordID> deleteSelection ) {
		CollectionStep stepDefinition = currentCollectionStepDefinition( stepperInstance );

		deletionService.markForDeletion(
				DeleteScope.builder()
						.dataLocation( stepperInstance.getDataLocationName() )
						.entity( stepDefinition.getCollectionEntityName() )
						.loadId( stepperInstance.getLoadId() )
						.selection( dataModelService.forFilterCondition().getFindByIdsFilterCondition( ImmutableSet.copyOf( deleteSelection ),
								dataAccessContext( stepperInstance, stepDefinition ) ) )
						.build(),
				stepDefinition.getDeleteType(),
				userName() );

		// The selection is cleared after marking so no stale ids remain selected on the step.
		stateManager.clearCurrentStepSelection( stepperInstance );
	}

	/**
	 * Each record is removed with its dependent data one by one; an exception midway leaves the
	 * earlier removals done and the selection still set.
	 */
	private void doRemove( final T stepperInstance, final List<RecordID> editSelection ) {
		editSelection.forEach( recordID -> {
			stepperDataService.removeDataRecursively( stepperInstance, recordID );
		} );
		stateManager.clearCurrentStepSelection( stepperInstance );
	}

	/**
	 * True when the level definition has a step after the current step's name, regardless of
	 * validation state.
	 */
	@Override
	public boolean canMoveToNextStep( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final StepperStep nextStepDefinition = currentLevelDefinition( stepperInstance ).getNextStep( stateManager.getCurrentStep( stepperInstance ).getName() );
		if ( nextStepDefinition != null ) {
			return true;
		}
		return false;
	}

	/**
	 * Persists the form data, checks exit authorizations, runs exit triggers and validations
	 * (which may throw), fires the continue trigger on linear levels, then moves to the next step.
	 * When that step is a collection and the level has an authored record, it may jump straight
	 * into creating or editing children instead of firing a plain enter trigger.
	 */
	@Override
	public void moveToNextStep( T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "moveToNextStep" );

		// Enforces that form data is present for a form step and absent for a collection step
		// before anything is persisted.
		final StepperInstanceStep currentStep = checkCurrentStepState( stepperInstance, formData );

		@SuppressWarnings("rawtypes") final FunctionalStepperLevel currentLevelDefinition = currentLevelDefinition( stepperInstance );

		// Persisting first means a validation failure below leaves the entered values saved while
		// the step stays unchanged.
		if ( formData.isPresent() ) {
			doPersistCurrentStepData( stepperInstance, formData.get(), false );
		}

		// Keep authorization validation before validation trigger execution
		authorizationService.checkStepExitAuthorizations( stepperInstance, formData.map( AuthoringFormChangedData::getChangedData ), false );

		// check validations (before though: we save)
		executeOnStepExitTriggersAndValidations( currentStep, failOnWarnings );

		// The continue trigger fires only on linear levels and only after validations passed.
		if ( currentLevelDefinition.isLinear() ) {
			stepperStepTriggerService.onStepContinueExecuteTrigger( currentStep );
		}

		// change internal step
		final StepperStep nextStepDefinition = currentLevelDefinition.getNextStep( currentStep.getName() );
		// The next step is looked up after the triggers ran; a null result fails with
		// IllegalStateException though data is already persisted.
		checkState( nextStepDefinition != null, "No next step for %s", currentStep.getName() );
		stateManager.setCurrentStep( stepperInstance, nextStepDefinition );

		// Read after the step change; it is still the level's record, since the level did not
		// change.
		final RecordID authoredRecordId = stateManager.getLevelAuthoredRecordId( stepperInstance );

		// With no authored record there is no parent to attach children to, so the skip logic is
		// not applied.
		if ( nextStepDefinition instanceof CollectionStep && authoredRecordId != null ) {
			final CollectionStep collectionStepDefinition = ( CollectionStep ) nextStepDefinition;
			final List<RecordID> recordIds = stepperDataService.getCurrentStepChildrenRecordIds( stepperInstance, true );

			// In a CREATE level with skipToChildCreationOnParentCreate and no children yet,
			// creation of a first child starts; in an EDIT level with
			// skipToChildEditingOnParentEdit and at least one child, editing starts on the first
			// child. Both paths return early, so the collection step itself never gets an enter
			// trigger; the new sub-level's step gets it.
			if ( stateManager.getLevelStartMode( stepperInstance ) == StepperLevelStartMode.CREATE
					&& collectionStepDefinition.isSkipToChildCreationOnParentCreate() && recordIds.isEmpty() ) {
				// Trigger the creation of a child record
				startSubCreate( stepperInstance );
				return;

			} else if ( stateManager.getLevelStartMode( stepperInstance ) == StepperLevelStartMode.EDIT
					&& collectionStepDefinition.isSkipToChildEditingOnParentEdit() && !recordIds.isEmpty() ) {
				// Trigger the edition of the child records
				startSubEditAtIndex( stepperInstance, recordIds, 0 );
				return;
			}
		}

		// Reached only when neither skip branch applied.
		stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
	}

	/**
	 * True when the level definition has a step before the current one; linearity is not
	 * considered.
	 */
	@Override
	public boolean canMoveToPreviousStep( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final StepperStep prevStepDefinition = currentLevelDefinition( stepperInstance ).getPreviousStep( stateManager.getCurrentStep( stepperInstance ).getName() );
		if ( prevStepDefinition != null ) {
			return true;
		}
		return false;
	}

	/**
	 * Persists the form data and checks authorizations like the forward move. On linear levels
	 * only the back trigger fires and no exit validation runs; on non-linear levels exit triggers
	 * and validations run but a blocking result is only logged.
	 */
	@Override
	public void moveToPreviousStep( T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "moveToPreviousStep" );

		final StepperInstanceStep currentStep = checkCurrentStepState( stepperInstance, formData );

		@SuppressWarnings("rawtypes") final FunctionalStepperLevel currentLevelDefinition = currentLevelDefinition( stepperInstance );

		if ( formData.isPresent() ) {
			doPersistCurrentStepData( stepperInstance, formData.get(), false );
		}

		// Keep authorization validation before validation trigger execution
		authorizationService.checkStepExitAuthorizations( stepperInstance, formData.map( AuthoringFormChangedData::getChangedData ), false );

		if ( currentLevelDefinition.isLinear() ) {
			stepperStepTriggerService.onStepBackExecuteTrigger( currentStep );
		} else {
			// In non-linear steps, validations are always ignored.
			try {
				// When validation blocks, executeOnStepExitTriggersAndValidations throws before
				// its post-validation trigger, so that trigger is skipped on this path.
				executeOnStepExitTriggersAndValidations( currentStep, failOnWarnings );
			} catch ( final BlockingValidationException e ) {
				logger.info( "Ignored blocking validation error(s) for moveToPreviousStep from step {}", stepperInstance );
			}
		}

		// change internal step
		final StepperStep prevStepDefinition = currentLevelDefinition.getPreviousStep( currentStep.getName() );
		checkState( prevStepDefinition != null, "No previous step" );

		// The enter trigger fires on the previous step in both the linear and the non-linear case.
		stateManager.setCurrentStep( stepperInstance, prevStepDefinition );
		stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );

	}

	/**
	 * Only non-linear levels allow jumping to an arbitrary step.
	 */
	@Override
	public boolean canMoveToSelectedStep( T stepperInstance ) {
		checkNotNull( stepperInstance );

		return !currentLevelDefinition( stepperInstance ).isLinear();
	}

	/**
	 * Same persist, authorize and validate sequence as the forward move, but validation failures
	 * always block and there is no skip into child levels; the step is found by name in the
	 * current level definition.
	 */
	@Override
	public void moveToSelectedStep( T stepperInstance, String stepName, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings )
			throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( stepName );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "moveToSelectedStep" );

		final StepperInstanceStep currentStep = checkCurrentStepState( stepperInstance, formData );

		if ( formData.isPresent() ) {
			doPersistCurrentStepData( stepperInstance, formData.get(), false );
		}

		// Keep authorization validation before validation trigger execution
		authorizationService.checkStepExitAuthorizations( stepperInstance, formData.map( AuthoringFormChangedData::getChangedData ), false );

		// Validation failures throw here, so the step change below never happens and the already
		// persisted data stays.
		executeOnStepExitTriggersAndValidations( currentStep, failOnWarnings );

		// change internal step
		final StepperStep stepDefinition = currentLevelDefinition( stepperInstance ).getStep( stepName );
		// Enter triggers run on the newly selected step only after the step change succeeded.
		stateManager.setCurrentStep( stepperInstance, stepDefinition );

		stepperStepTriggerService.onStepEnterExecuteTrigger( stateManager.getCurrentStep( stepperInstance ) );
	}

	/**
	 * Allowed only inside a CREATE level that has a parent. Directly below the root it also needs
	 * the root level not to be always skipped and a current step that can finish its level; deeper
	 * levels only need the finish flag.
	 */
	@Override
	public boolean canAddAnotherRecord( T stepperInstance ) {
		checkNotNull( stepperInstance );

		// A null parent step marks the root level, where parentLevel is also null.
		final StepperInstanceCollectionStep parentStep = stateManager.getParentCollectionStep( stepperInstance );
		final StepperInstanceLevel parentLevel = parentStep == null ? null : parentStep.getLevel();

		// EDIT and any other start mode return false straight away.
		if ( stateManager.getLevelStartMode( stepperInstance ) == StepperLevelStartMode.CREATE ) {
			// the parent step exists at this state.
			if ( parentLevel == null ) {
				// we should have a parent level to be able to create a child record
				// TODO [DEBT CHECK] need more checks here about potential NPE ...
				return false;
			}
			// A parent level without its own parent step is the root level, so the current level
			// sits directly below it.
			if ( parentLevel.getParentStep() == null ) {
				// we are in the sublevel of the root level && not always skipped && the current step is allowed to close the level
				if ( !stateManager.isRootLevelAlwaysSkipped( stepperInstance )
						&& ( currentStepDefinition( stepperInstance ).isCanFinishStepperLevel() ) ) {
					return true;
				}
				return false;
			}
			// we are in a deeper sublevel and the current step is allowed to close the level
			return currentStepDefinition( stepperInstance ).isCanFinishStepperLevel();
		}

		return false;
	}

	/**
	 * Closes the current sub-level normally (persist, authorize, validate, close trigger, remove
	 * level), then starts a new creation on the parent collection step; onCollectionStepCloseChild
	 * is not fired on this path.
	 */
	@Override
	public void addAnotherRecord( T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "addAnotherRecord" );

		// Called before closing so a data/step mismatch fails before anything is persisted;
		// doCloseSubLevel repeats the same check.
		checkCurrentStepState( stepperInstance, formData );

		// close components level
		doCloseSubLevel( stepperInstance, formData, failOnWarnings, false );

		// start new creation
		startSubCreate( stepperInstance );
	}

	/**
	 * Allowed only in an EDIT level that has a parent, whose current step can finish the level,
	 * and whose authored record is not the last of the parent's selection. A SINGLE_EDIT stepper
	 * editing directly under the root returns false. With selection [a, b, c], editing b gives
	 * index 1 and 2 < 3, so true; editing c gives false.
	 */
	@Override
	public boolean canEditNextRecord( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final StepperInstanceCollectionStep parentStep = stateManager.getParentCollectionStep( stepperInstance );
		final StepperInstanceLevel parentLevel = parentStep == null ? null : parentStep.getLevel();

		if ( stateManager.getLevelStartMode( stepperInstance ) == StepperLevelStartMode.EDIT ) {
			// the parent step exists at this state.
			if ( parentLevel == null ) {
				// we should have a parent level to be able to edit a child record
				// TODO [DEBT CHECK] need more checks here about potential NPE ...
				return false;
			}

			// Without the finish flag the method falls through to false.
			if ( currentStepDefinition( stepperInstance ).isCanFinishStepperLevel() ) {
				if ( stepperInstance.getStartMode() == SINGLE_EDIT
						&& parentStep.getLevel().isRootLevel() ) {
					// the start edit was on a single root record
					return false;
				}
				// The selection was stored on the parent step by doStartSubEdit, so it lists the
				// records opened for editing.
				final List<RecordID> editSelection = parentStep.getSelection();
				// A missing authored id yields -1 and fails the state check below.
				final int indexOfAuthoredRecordId = editSelection.indexOf( stateManager.getLevelAuthoredRecordId( stepperInstance ) );
				checkState( indexOfAuthoredRecordId >= 0,
						"Authored record id should be in edit selection" );
				if ( indexOfAuthoredRecordId + 1 < editSelection.size() ) {
					// we have at least a next record to edit
					return true;
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * Captures the edited record id, closes the level with full validation, then opens editing on
	 * the next record of the parent's selection. A validation failure throws before the level is
	 * removed, so the user stays on the current record.
	 */
	@Override
	public void editNextRecord( T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "editNextRecord" );

		// Fails early on a form/data mismatch, before the authored id is read.
		checkCurrentStepState( stepperInstance, formData );

		// keep the current edited record id before closing the level.
		final RecordID currentEditedRecordID = stateManager.getLevelAuthoredRecordId( stepperInstance );
		// close components level
		doCloseSubLevel( stepperInstance, formData, failOnWarnings, false );

		// start new edit
		final List<RecordID> selection = stateManager.getCurrentCollectionStep( stepperInstance ).getSelection();
		// TODO [CHECK] currentEditedRecordID -> should always be non null here (even if we are saving a creation).
		final int indexOfCurrentRecord = selection.indexOf( currentEditedRecordID );
		// With selection [a, b, c] and b just closed, index 1 is found and editing continues at
		// index 2.
		checkState( indexOfCurrentRecord >= 0, "Ouch. Current edit record does not belong to the selection!" );

		// The index bound is checked again inside doStartSubEdit, so calling past the last record
		// fails there with IllegalStateException.
		startSubEditAtIndex( stepperInstance, selection, indexOfCurrentRecord + 1 );
	}

	/**
	 * Closing is allowed everywhere except on the functional root level.
	 */
	@Override
	public boolean canCloseSubLevel( final T stepperInstance ) {
		checkNotNull( stepperInstance );

		// TODO it probably is always possible to close a sublevel ... review usages of canCloseSubLevel()
		return !stateManager.isFunctionalRootLevel( stepperInstance );
	}

	/**
	 * Closes the current level and returns the collection step that becomes current. Abandoning
	 * removes the level and deletes its authored record recursively without persisting, validating
	 * or firing triggers; otherwise data is persisted, exit authorizations and validations run,
	 * the close trigger fires, and only then is the level removed.
	 */
	private StepperInstanceCollectionStep doCloseSubLevel( final T stepperInstance,
			final Optional<AuthoringFormChangedData> formData,
			final boolean failOnWarnings,
			final boolean abandonChanges ) throws BlockingValidationException {
		// Checked on both paths, so abandoning a form step still requires form data to be passed.
		final StepperInstanceStep currentStep = checkCurrentStepState( stepperInstance, formData );

		if ( abandonChanges ) {
			// Read before removal because removeSubLevel discards the level holding it.
			final RecordID authoredRecordId = stateManager.getLevelAuthoredRecordId( stepperInstance );
			stateManager.removeSubLevel( stepperInstance );
			if ( authoredRecordId != null ) {
				// A null id means nothing was ever persisted, so there is nothing to delete.
				stepperDataService.removeDataRecursively( stepperInstance, authoredRecordId );
			}
		} else {
			// On the keep path the level is removed only after validation passes; a
			// BlockingValidationException leaves the level in place.
			if ( formData.isPresent() ) {
				doPersistCurrentStepData( stepperInstance, formData.get(), false );
			}

			// Keep authorization validation before validation trigger execution
			authorizationService.checkStepExitAuthorizations( stepperInstance, formData.map( AuthoringFormChangedData::getChangedData ), true );

			executeOnStepExitTriggersAndValidations( currentStep, failOnWarnings );

			// The close trigger runs after validations, still on the level being closed.
			stepperStepTriggerService.onStepCloseExecuteTrigger( currentStep );

			stateManager.removeSubLevel( stepperInstance );
		}
		// After removal the parent collection step is current, which is what is returned.
		return stateManager.getCurrentCollectionStep( stepperInstance );
	}

	/**
	 * Closes the current sub-level through doCloseSubLevel and then fires the close-child trigger
	 * on the parent collection step that becomes current.
	 */
	@Override
	public void closeSubLevel( final T stepperInstance,
			final Optional<AuthoringFormChangedData> formData,
			final boolean failOnWarnings,
			final boolean abandonChanges ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "closeSubLevel" );
		// Abandoning is refused in EDIT levels: requesting it there throws IllegalStateException
		// before any change, since it would delete an existing record.
		checkState( !abandonChanges || stateManager.getLevelStartMode( stepperInstance ) == StepperLevelStartMode.CREATE,
				"\"Abandon changes\" is only possible when the current record has been created" );

		final StepperInstanceCollectionStep parentStep = doCloseSubLevel( stepperInstance, formData, failOnWarnings, abandonChanges );
		// Fires even when the level was abandoned, after the parent step is current again.
		stepperStepTriggerService.onCollectionStepCloseChild( parentStep );
	}

	/**
	 * Always allowed; save is valid on every step.
	 */
	@Override
	public boolean canSave( T stepperInstance ) {
		checkNotNull( stepperInstance );

		return true;
	}

	/**
	 * Persists the form data and checks exit authorizations without running exit triggers or
	 * validations and without changing step or level.
	 */
	@Override
	public void save( T stepperInstance, Optional<AuthoringFormChangedData> formData ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "save" );

		checkCurrentStepState( stepperInstance, formData );

		// Collection steps reach here with empty data and only the authorization check runs.
		if ( formData.isPresent() ) {
			doPersistCurrentStepData( stepperInstance, formData.get(), false );
		}

		// Keep authorization validation before validation trigger execution
		authorizationService.checkStepExitAuthorizations( stepperInstance, formData.map( AuthoringFormChangedData::getChangedData ), false );

		// TODO execute validations?
	}

	/**
	 * Only the functional root level whose current step can finish the level may finish the
	 * stepper.
	 */
	@Override
	public boolean canFinish( T stepperInstance ) {
		checkNotNull( stepperInstance );

		// The functional root level is whatever the state manager reports; it is not necessarily
		// the root level in the state tree.
		if ( stateManager.isFunctionalRootLevel( stepperInstance ) && currentStepDefinition( stepperInstance ).isCanFinishStepperLevel() ) {
			return true;
		}
		return false;
	}

	/**
	 * Runs every finish check and gathers issues instead of throwing, so callers can show all
	 * problems at once. It persists with mandatory checks, gathers authorization issues, runs exit
	 * validations on the current step, fires the close trigger, repeats the validations on the
	 * parent collection step when there is one, runs the subclass pre-validation hook, and adds
	 * the subclass validation issues converted to finish issues.
	 */
	protected StepperValidationReport preFinish( final T stepperInstance,
			final Optional<AuthoringFormChangedData> formData,
			final Consumer<T> onFinishPreValidationTrigger,
			final Function<T, StepperValidationReport> onFinishValidation ) {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "finish" );

		// The step is captured once, so the close trigger and validations below act on it even if
		// hooks change state.
		final StepperInstanceStep currentStep = checkCurrentStepState( stepperInstance, formData );

		// isPreFinish true also runs pre-persist validation for records created in this level that
		// already have an id.
		if ( formData.isPresent() ) {
			try {
				// finish action => we need to validate for mandatory attributes.
				doPersistCurrentStepData( stepperInstance, formData.get(), true );
			} catch ( final BlockingValidationException e ) {
				// A persistence failure returns its own report at once; no trigger, hook or other
				// validation runs in that case.
				return e.getStepperValidationReport();
			}
		}

		// An ImmutableSet builder drops issues reported twice by different checks.
		final ImmutableSet.Builder<StepperValidationIssue> validationIssuesBuilder = ImmutableSet.builder();

		// Keep authorization validation before validation trigger execution
		try {
			// The true flag marks this authorization check as a final one, as when a level closes;
			// a failure becomes issues rather than an exception.
			authorizationService.checkStepExitAuthorizations( stepperInstance, formData.map( AuthoringFormChangedData::getChangedData ), true );
		} catch ( final BlockingValidationException e ) {
			validationIssuesBuilder.addAll( e.getStepperValidationReport().getIssues() );
		}

		// check blocking validations
		validationIssuesBuilder.addAll( preFinishExecuteOnStepExitTriggersAndValidations( currentStep ).getIssues() );

		// close all components level
		stepperStepTriggerService.onStepCloseExecuteTrigger( currentStep );

		// A null parent step means the current level is the root level, so there is no close-child
		// trigger or parent validation.
		final StepperInstanceCollectionStep parentStep = stateManager.getParentCollectionStep( stepperInstance );
		if ( parentStep != null ) {
			stepperStepTriggerService.onCollectionStepCloseChild( parentStep );
			// check blocking validations
			validationIssuesBuilder.addAll( preFinishExecuteOnStepExitTriggersAndValidations( parentStep ).getIssues() );
		}

		// The pre-validation hook runs after all step triggers, so it sees the steps already
		// closed.
		onFinishPreValidationTrigger.accept( stepperInstance );

		// Subclass issues are converted with toStepperFinishValidationIssue; the other issues are
		// added unchanged.
		final StepperValidationReport onFinishValidationReport = onFinishValidation.apply( stepperInstance );
		validationIssuesBuilder.addAll( onFinishValidationReport.getIssues().stream()
				.map( StepperValidationIssue::toStepperFinishValidationIssue )
				.collect( Collectors.toSet() ) );

		// The first argument to create is false here, unlike the pre-persist report, which passes
		// true.
		return SimpleStepperValidationReport.create( false, validationIssuesBuilder.build() );
	}

	/**
	 * Runs preFinish and throws BlockingValidationException when the report holds any ERROR issue;
	 * warnings never block finishing. Only then does the post-validation hook run and all levels
	 * are removed.
	 */
	protected void finish( final T stepperInstance,
			final Optional<AuthoringFormChangedData> formData,
			final Consumer<T> onFinishPreValidationTrigger,
			final Function<T, StepperValidationReport> onFinishValidation,
			final Consumer<T> onFinishPostValidationTrigger ) throws BlockingValidationException {
		checkNotNull( stepperInstance );
		checkNotNull( formData );
		checkActionForCurrentStep( stepperInstance, "finish" );

		// preFinish repeats the action check and form-data check, so both run twice on the way in.
		final StepperValidationReport report = preFinish( stepperInstance, formData, onFinishPreValidationTrigger, onFinishValidation );

		// abort on issues
		if ( report.hasIssues( ValidationIssueSeverity.ERROR ) ) {
			// Thrown before the post hook and level removal, so the stepper state is kept for a
			// later retry.
			throw new BlockingValidationException( report );
		}

		// An exception from the post hook also skips the level removal below.
		onFinishPostValidationTrigger.accept( stepperInstance );

		// dispose all stepper levels
		// TODO check dispose the level state here or after engine save() ?
		//      Imo here: if it throws some EXCEPTION, we want to keep the possibility to reinstate the stepper context to visualize problems and fix afterward.
		stateManager.removeAllLevels( stepperInstance );
	}

	/**
	 * Both triggers always run and the report is returned as is, whatever its severity.
	 */
	private StepperValidationReport preFinishExecuteOnStepExitTriggersAndValidations( StepperInstanceStep step ) {
		stepperStepTriggerService.onStepExitPreValidationExecuteTrigger( step );

		final StepperValidationReport report = stepperStepTriggerService.onStepTransitionValidate( step );

		stepperStepTriggerService.onStepExitPostValidationExecuteTrigger( step );
		return report;
	}

	/**
	 * Runs the pre-validation trigger, validates, and throws on any ERROR, or on any WARNING when
	 * failOnWarnings is set; only when nothing blocks does the post-validation trigger run. With
	 * failOnWarnings false and only warnings, the step exits normally.
	 */
	private void executeOnStepExitTriggersAndValidations( StepperInstanceStep currentStep, boolean failOnWarnings ) throws BlockingValidationException {
		stepperStepTriggerService.onStepExitPreValidationExecuteTrigger( currentStep );

		final StepperValidationReport report = stepperStepTriggerService.onStepTransitionValidate( currentStep );

		// A report with only INFO-level or no issues never blocks.
		if ( report.hasIssues( ValidationIssueSeverity.ERROR )
				|| ( failOnWarnings && report.hasIssues( ValidationIssueSeverity.WARNING ) ) ) {
			throw new BlockingValidationException( report );
		}
		stepperStepTriggerService.onStepExitPostValidationExecuteTrigger( currentStep );
	}

	/**
	 * Always allowed; discard works from any step.
	 */
	@Override
	public boolean canDiscard( T stepperInstance ) {
		checkNotNull( stepperInstance );

		return true;
	}

	/**
	 * Only the level state is dropped; no data service is called here.
	 */
	@Override
	public void discard( T stepperInstance ) {
		checkNotNull( stepperInstance );
		checkActionForCurrentStep( stepperInstance, "discard" );

		// No trigger fires and no data is persisted before the levels are removed.
		stateManager.removeAllLevels( stepperInstance );
	}

	/**
	 * Any level with a parent collection step counts as authoring a record; the root level does
	 * not.
	 */
	@Override
	public boolean isAuthoringRecord( T stepperInstance ) {
		checkNotNull( stepperInstance );
		// a record is being authored if this is a sublevel.
		final StepperInstanceCollectionStep parentStep = stateManager.getParentCollectionStep( stepperInstance );
		if ( parentStep != null ) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the current step data; when the authored record cannot be found, the level's authored
	 * id is cleared and the read retried once, and a second failure is logged as a warning and
	 * rethrown.
	 */
	@Override
	public StepData getCurrentStepData( T stepperInstance ) {
		checkNotNull( stepperInstance );

		try {
			return stepperDataService.getCurrentStepData( stepperInstance );
		} catch ( DataRowNotFoundException e ) {
			logger.debug( "Exception while retrieving current step data", e );
			// The cleared id stays cleared even when the retry fails, so the level no longer
			// points at the missing record.
			stateManager.clearLevelAuthoredRecordId( stepperInstance );
			try {
				// The retry reads the step with no authored record, as for a record not created
				// yet.
				return stepperDataService.getCurrentStepData( stepperInstance );
			} catch ( DataRowNotFoundException e2 ) {
				logger.warn( "Default data are not readable, you are probably trying to create a record,"
						+ " without privileges to read default data" );
				throw e2;
			}
		}
	}

	/**
	 * Paging is delegated unchanged; offset and limit are not validated here.
	 */
	@Override
	public DataPage<DataRow> getCurrentStepChildrenData( final T stepperInstance, final long offset, final int limit ) {
		checkNotNull( stepperInstance );

		return stepperDataService.getCurrentStepChildrenData( stepperInstance, offset, limit );
	}

	/**
	 * True when EXPORT is among the available actions.
	 */
	@Override
	public boolean canExportData( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, Type.EXPORT );
	}

	/**
	 * True when at least one IMPORT action is available.
	 */
	@Override
	public boolean canImportData( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final List<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, Type.IMPORT );
	}

	/**
	 * Collects the import mode of every IMPORT action and lets ImportMode.compose combine them, so
	 * several import actions on one step yield one mode.
	 */
	@Override
	public ImportMode getImportMode( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		// The cast relies on every IMPORT action carrying Options.Import options; other option
		// types throw ClassCastException.
		final List<ImportMode> importModes = availableActions.stream()
				.filter( action -> action.getType() == Type.IMPORT )
				.map( action -> ( ( Options.Import ) action.getOptions() ).importMode() )
				.collect( Collectors.toList() );
		// With no IMPORT action the list is empty and compose receives an empty list.
		return ImportMode.compose( importModes );
	}

	/**
	 * Reads one child record of the current step in the given view type, restricted to the given
	 * expressions.
	 */
	@Override
	public Optional<DataRow> getCurrentStepChildData( final T stepperInstance,
			final RecordID recordID,
			final DataAccessViewType viewType,
			final ExpressionSet expressions ) {
		checkNotNull( stepperInstance );
		checkNotNull( recordID );
		checkNotNull( viewType );

		// The stepper data service resolves the record and may check it out before reading.
		return stepperDataService.getCurrentStepChildDataWithImplicitCheckout( stepperInstance, recordID, viewType, expressions );
	}

	/**
	 * Checks the given records out into the stepper with their dependent data and returns the ids
	 * that were checked out.
	 */
	@Override
	public List<RecordID> checkoutCurrentStepRecords( final T stepperInstance, final List<RecordID> recordIds, final DataAccessViewType viewType ) {
		checkNotNull( stepperInstance );
		checkNotNull( recordIds );
		checkNotNull( viewType );

		return stepperDataService.checkoutDataRecursively( stepperInstance, recordIds, viewType );
	}

	/**
	 * Imports one child row into the current collection step and fires the record-import trigger
	 * with the resulting id. No action check runs here, unlike most public actions.
	 */
	@Override
	public void importCurrentStepChildData( final T stepperInstance, final Optional<RecordID> optionalRecordId, DataMap dataMap, final boolean override ) {
		checkNotNull( stepperInstance );
		checkNotNull( optionalRecordId );
		checkNotNull( dataMap );

		// The current step must be a collection step for the parent foreign values to be looked
		// up.
		final StepperInstanceCollectionStep currentStep = stateManager.getCurrentCollectionStep( stepperInstance );
		// fill with the foreign values obtained from the parent record, so that
		// we do not import an invalid record
		dataMap = dataMap.withValues( stepperParentRecordHandleService.getParentForeignExpressionValues( currentStep ) );

		// An empty optional id creates a new record; override is passed through to decide how an
		// existing record is overwritten.
		final RecordID recordId = stepperDataService.importCurrentStepChildData( stepperInstance, optionalRecordId, dataMap, override );
		// The trigger runs with the id the import returned, which differs from the given id when a
		// record was created.
		stepperStepTriggerService.onRecordImportExecuteTrigger( recordId, stateManager.getCurrentStep( stepperInstance ) );
	}

	/**
	 * True when CREATE_MULTI is available, the action behind the many-to-many picker.
	 */
	@Override
	public boolean canAddManyToManyChildren( final T stepperInstance ) {
		checkNotNull( stepperInstance );

		ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, StepperAction.Type.CREATE_MULTI );
	}

	/**
	 * Creates one link record per picked id. Each row starts from the parent's foreign id values,
	 * plus SemQL id attributes when the link entity uses SEMQL generation, then takes the picked
	 * record's key values through the picker's foreign-id value source. Each row becomes a new
	 * record and fires its own added trigger; an empty list fires only the add-child trigger.
	 */
	@Override
	public void addManyToManyChildren( final T stepperInstance, final List<RecordID> ids ) {
		checkNotNull( stepperInstance );
		checkNotNull( ids );
		checkActionForCurrentStep( stepperInstance, "addManyToManyChildren" );

		// The add-child trigger runs once for the whole batch, before any record is written.
		final StepperInstanceCollectionStep currentStep = stateManager.getCurrentCollectionStep( stepperInstance );
		stepperStepTriggerService.onCollectionStepAddChildExecuteTrigger( currentStep );

		final CollectionStep currentStepDefinition = currentCollectionStepDefinition( stepperInstance );
		// A step without a picker config throws IllegalStateException here, before anything is
		// written.
		final ManyToManyCreationPickerConfig pickerConfig = currentStepDefinition.getManyToManyCreationPickerConfig()
				.orElseThrow( () -> new IllegalStateException( "step has no many-to-many picker" ) );
		final ForeignIdValueSource childrenForeignIdValueSource = pickerConfig.getForeignIdValueSource();

		// Throws when the current collection step has no parent foreign id.
		final DataMap parentForeignExpressionValues = getManyToManyForeignExpressionValues( stepperInstance );

		final Map<String, Object> dataToPersist;

		// Built from the current collection step, so it names the link entity being created.
		final DataAccessContext context = dataAccessContext( stepperInstance, currentStepDefinition );
		// For SEMQL ids the attributes the id expression depends on must be present before
		// writing.
		if ( dataModelService
				.forEntity()
				.getAuthoringIdGenerationDescriptor(
						context )
				.idGenerationType()
				== IDGeneratorType.SEMQL ) {
			// we have to inject the missing policy attributes (mainly PublisherId)
			dataToPersist = new HashMap<>( parentForeignExpressionValues.asMap() );
			// Inferred attributes are put after the parent values, so they win on any shared key.
			dataToPersist.putAll( inferSemQLIdMissingAttributes( stepperInstance, context, parentForeignExpressionValues ).asMap() );
		} else {
			// The parent values are only read below, copied into the per-record map.
			dataToPersist = parentForeignExpressionValues.asMap();
		}

		// One map is reused; clearing it per id keeps one picked record's values from leaking into
		// the next row.
		final Map<String, Object> map = new HashMap<>();
		for ( RecordID id : ids ) {
			map.clear();
			map.putAll( dataToPersist );
			// Each target attribute takes the value of its value source's first expression from
			// the picked id; an attribute named in the parent values is overwritten by this value.
			childrenForeignIdValueSource.getExpressionValueSources()
					.forEach( ( s, atomicValueSource ) -> map.put( s,
							id.get( atomicValueSource.getExpressions().iterator().next() ) ) );

			final DataMap dataMap = DataMap.create( map );
			final AuthoringFormChangedData authoringFormChangedData = AuthoringFormChangedData.create( dataMap );

			// An empty id makes putData create a new record of the step's collection entity.
			final RecordID recordID = stepperDataService.putData( stepperInstance, authoringFormChangedData, Optional.empty(),
					currentStepDefinition.getCollectionEntityName() );
			// Fired once per created record, with the new record's id.
			stepperStepTriggerService.onRecordAddedManyToManyExecuteTrigger( recordID, currentStep );
		}

	}

	/**
	 * Returns the parent foreign id of the current collection step as a DataMap. The step must
	 * have a many-to-many picker and a parent record handle; either missing throws
	 * IllegalStateException.
	 */
	private DataMap getManyToManyForeignExpressionValues( final T stepperInstance ) {
		final CollectionStep currentStepDefinition = currentCollectionStepDefinition( stepperInstance );

		// Checked again here because the method can be reached without the picker lookup in
		// addManyToManyChildren.
		checkState( currentStepDefinition.getManyToManyCreationPickerConfig().isPresent(),
				"Cannot compute foreign expressions (no many--to-many picker config)" );
		// We mostly use the information inside the stepperParentRecordHandleService for this situation.
		final StepperInstanceCollectionStep colStep = stateManager.getCurrentCollectionStep( stepperInstance );

		// The cast is needed because the mapped Optional does not carry the DataMap type through
		// orElseThrow.
		return ( DataMap ) stepperParentRecordHandleService.getParentForeignId( colStep )
				.map( it -> DataMap.create( it.asMap() ) )
				.orElseThrow( () -> new IllegalStateException(
						"Cannot compute ManyToManyForeignExpressionValues without parent record handle." ) );
	}

	/**
	 * True when MASS_UPDATE is among the available actions.
	 */
	@Override
	public boolean canMassUpdateCurrentStepChildrenData( T stepperInstance ) {
		checkNotNull( stepperInstance );

		final ImmutableList<StepperAction> availableActions = stepperActionSupport.getAvailableActions( stepperInstance );
		return StepperActionSupport.containsOneOf( availableActions, Type.MASS_UPDATE );
	}

	/**
	 * Asks the mass updater what can be updated across the selected records; duplicate ids
	 * collapse in the ImmutableSet copy.
	 */
	@Override
	public MassUpdatableRecordSetInfo getCurrentStepMassUpdatableInfo( final T stepperInstance, final List<RecordID> recordSelection ) {
		checkNotNull( stepperInstance );
		checkNotNull( recordSelection );
		checkArgument( !recordSelection.isEmpty(), "no record selected for mass-update" );
		// A disallowed call raises IllegalArgumentException, like the mass update itself.
		checkArgument( canMassUpdateCurrentStepChildrenData( stepperInstance ), "cannot get mass-update info for given stepper instance" );

		return childDataMassUpdator.getMassUpdatableRecordSetInfo( stateManager.getCurrentCollectionStep( stepperInstance ), ImmutableSet.copyOf( recordSelection ) );
	}

	/**
	 * Finds the definition step named like the instance's collection step and returns its
	 * sub-level display card value source; a non-collection step fails the state check.
	 */
	private DisplayCardValueSource displayCardValueSource( final StepperDefinition def, final StepperInstanceCollectionStep colStep ) {
		final StepperStep step = def.findStep( colStep.getName() );
		checkState( step instanceof CollectionStep, "import should happen on a collection step" );

		return ( ( CollectionStep ) step ).getSubLevelDisplayCardValueSource();
	}

	/**
	 * Applies the same form values to every selected child of the current collection step through
	 * the mass updater, which returns the outcome.
	 */
	@Override
	public MassUpdateResult massUpdateCurrentStepChildrenData( final T stepperInstance,
			final List<RecordID> recordSelection,
			final DataMap formData ) {
		checkNotNull( stepperInstance );
		checkNotNull( recordSelection );
		checkNotNull( formData );
		checkArgument( !recordSelection.isEmpty(), "no record selected for mass-update" );
		checkArgument( canMassUpdateCurrentStepChildrenData( stepperInstance ), "cannot mass-update child data of given stepper step" );

		// The display card value source comes from the definition step matching this collection
		// step.
		final StepperInstanceCollectionStep colStep = stateManager.getCurrentCollectionStep( stepperInstance );
		return childDataMassUpdator.massUpdate( displayCardValueSource( stepperInstance.getStepperDefinition(), colStep ), colStep, ImmutableSet.copyOf( recordSelection ),
				formData );
	}

	/**
	 * Enforces that form data comes only with non-collection steps and is absent only for non-form
	 * steps. Calling moveToNextStep on a form step with Optional.empty, or with data on a
	 * collection step, throws IllegalStateException; a step of any other type passes either way.
	 */
	private StepperInstanceStep checkCurrentStepState( final T stepperInstance, final Optional<AuthoringFormChangedData> stepData ) {
		final StepperInstanceStep currentStep = stateManager.getCurrentStep( stepperInstance );
		// TODO use Optional.equal for matcher ... ugly syntax here ...
		if ( stepData.isPresent() ) {
			// it should be a FormStep
			checkState( !( currentStep instanceof StepperInstanceCollectionStep ), "step data present for a collection step (%s)", currentStep.getName() );
		} else {
			// Fails with the step name in the message so the mismatching step can be identified.
			checkState( !( currentStep instanceof StepperInstanceFormStep ), "step data absent for a form step (%s)", currentStep.getName() );
		}
		return currentStep;
	}

	/**
	 * Derives the predicate name from the action name and calls it by reflection on the runtime
	 * class, so a subclass override is the one consulted. "startSubCreate" becomes
	 * "canStartSubCreate" and "finish" becomes "canFinish". A false result throws
	 * IllegalStateException naming the action and current step; a missing or failing predicate is
	 * wrapped in RuntimeException.
	 */
	private void checkActionForCurrentStep( final T stepperInstance, final String actionName ) {
		checkNotNull( stepperInstance );
		checkNotNull( actionName );

		// Logs the chain of current steps from the root down before every checked action.
		logger.debug( "Stepper hierarchy before action {}:\n{}", actionName, debug( stateManager.getRootCollectionStep( stepperInstance ), 0 ) );

		// Only the first character is upper-cased; an empty action name would fail on substring
		// with StringIndexOutOfBoundsException.
		final String canExecuteActionMethodName = "can" + actionName.substring( 0, 1 ).toUpperCase() + actionName.substring( 1 );
		try {
			// The lookup uses StepperInstance as parameter type because the type parameter T of
			// the "can..." methods erases to StepperInstance.
			final Method canExecuteAction = getClass().getMethod( canExecuteActionMethodName, StepperInstance.class );
			// An exception thrown inside the predicate arrives wrapped in
			// InvocationTargetException and is rethrown by the catch below.
			checkState( ( ( Boolean ) canExecuteAction.invoke( this, stepperInstance ) ).booleanValue(),
					"%s: action not allowed for step: %s", actionName, stateManager.getCurrentStep( stepperInstance ).getName() );
		} catch ( NoSuchMethodException | IllegalAccessException | InvocationTargetException e ) {
			// All reflection failures surface as an unchecked exception carrying the predicate
			// name.
			throw new RuntimeException( "Unable to call method " + canExecuteActionMethodName, e );
		}
	}

	/**
	 * Combines the stepper's data location, the step's collection entity and the working view
	 * type.
	 */
	private DataAccessContext dataAccessContext( final T stepperInstance, final CollectionStep collectionStep ) {
		return DataAccessContext.getContext( stepperInstance.getDataLocationName(),
				collectionStep.getCollectionEntityName(),
				stepperInstance.getWorkingViewType() );
	}

	/**
	 * The load id is added only when the working view type requires one; otherwise the query runs
	 * without it.
	 */
	private QueryContext queryContext( final T stepperInstance, final CollectionStep collectionStep ) {
		return stepperInstance.getWorkingViewType().isRequiringLoadId() ?
				QueryContext.create( dataAccessContext( stepperInstance, collectionStep ), stepperInstance.getLoadId() ) :
				QueryContext.create( dataAccessContext( stepperInstance, collectionStep ) );
	}

	/**
	 * Persists the data of the current step for the authored record of the current level.
	 *
	 * @param stepperInstance the stepper instance
	 * @param formData        the data to persist and the overrided fields
	 */
	private void doPersistCurrentStepData( final T stepperInstance, AuthoringFormChangedData formData, final boolean isPreFinish ) throws BlockingValidationException {
		// Must run at a sub-level: a null parent collection step fails the check below. It adds
		// the default publisher and, in CREATE levels, the parent foreign keys, validates,
		// reevaluates the data, then writes it without security checks and stores a new record's
		// id as the level's authored record.
		final StepperInstanceStep currentStep = stateManager.getCurrentStep( stepperInstance );
		final StepperInstanceCollectionStep parentStep = stateManager.getParentCollectionStep( stepperInstance );
		// The root level has no parent step and no authored record to persist.
		checkState( parentStep != null, "doPersistCurrentStepData should be applied to a FormStep, so we should have a parent step!" );

		// TODO [DOC CHECK] PublisherID special case: it has to be set even if the field is disabled (or made invisible) but the golden record is not its, see
		// doStartSubCreate
		DataMap dataToPersist = formData.getChangedData();

		// TODO [DOC CHECK] Set PublisherID value to dataToPersist if the field is not visible (if disabled only, it gets its value from the form)
		if ( !dataToPersist.hasExpression( "PublisherID" ) ) {
			// The default publisher is added only when the form carries no PublisherID, so a
			// publisher entered in the form wins.
			final String defaultPublisher = getDefaultPublisher( stepperInstance );
			if ( defaultPublisher != null ) {
				dataToPersist = dataToPersist.withValues( DataMap.create( "PublisherID", defaultPublisher ) );
			}
		}

		// A null id means the record does not exist yet and putDataUnsecured will create it.
		final RecordID authoredRecordId = stateManager.getLevelAuthoredRecordId( stepperInstance );
		final Optional<RecordID> optionalRecordId = Optional.ofNullable( authoredRecordId );

		// Only CREATE levels get parent foreign values; in EDIT levels the record already holds
		// its links.
		final StepperLevelStartMode levelStartMode = stateManager.getLevelStartMode( stepperInstance );
		// Applied after the publisher, so parent foreign values override a PublisherID only if
		// they contain that key.
		if ( levelStartMode == StepperLevelStartMode.CREATE ) {
			dataToPersist = dataToPersist.withValues( stepperParentRecordHandleService.getParentForeignExpressionValues( parentStep ) );
		}

		// Creation always runs pre-persist validation on the data itself; for SEMQL id generation
		// the attributes the id depends on are then inferred from the data and the load id.
		if ( authoredRecordId == null ) {
			// Creation : in all the cases, we need to check pre-persist validations
			prePersistValidation( stepperInstance, currentStep, dataToPersist, null );

			// TODO [DEBT CHECK] could be simplified: always use semql generator?
			final DataAccessContext context = dataAccessContext(
					stepperInstance,
					parentStepDefinition( stepperInstance ) );
			// The context uses the parent step definition, whose collection entity is the entity
			// of this level's records.
			if ( dataModelService.forEntity()
					.getAuthoringIdGenerationDescriptor(
							context )
					.idGenerationType()
					== IDGeneratorType.SEMQL ) {
				// we have to inject the missing policy attributes (mainly PublisherId)
				dataToPersist = inferSemQLIdMissingAttributes( stepperInstance, context, dataToPersist );
			}
		} else if ( isPreFinish && levelStartMode == StepperLevelStartMode.CREATE ) {
			// Edit: on creation actions, we need to check pre-persist validations only in the case of the finish event.
			// TODO Might be buggy according how we manage the attribute filling (orphans before the parent id is filled).
			// TODO field mode would be more appropriate to check pk-validations but it - probably? - does not take into account the mode environment ...
			prePersistValidation( stepperInstance, currentStep, dataToPersist, authoredRecordId );
		}

		// The map and override flags are logged at debug level before the write.
		logger.debug( "Persist data for record with id {}:\n - datamap: {}\n - override flags: {}", authoredRecordId, dataToPersist.asMap(),
				formData.getChangedOverrides() );
		try {
			// The merged data replaces the form's changed data before reevaluation, so
			// reevaluation sees the publisher and foreign keys.
			formData = formData.toBuilder().changedData( dataToPersist ).build();
			// The reevaluated form, not the original, is what gets written.
			formData = stepperDataService.reevaluateData( stepperInstance, formData );

			// The write targets the current level's entity and bypasses the secured write path.
			final RecordID recordID = stepperDataService.putDataUnsecured( stepperInstance, formData, optionalRecordId,
					currentLevelEntityName( stepperInstance ) );
			// An existing record must keep its id; a different returned id throws
			// IllegalStateException.
			if ( authoredRecordId != null ) {
				checkState( authoredRecordId.equals( recordID ), "putData: returned level id (%s) should be equals to the authored record id (%s)", recordID, authoredRecordId );
			} else {
				// After this, later persists on the same level update this record instead of
				// creating another.
				stateManager.setLevelAuthoredRecordId( stepperInstance, recordID );
			}

		} catch ( DataRecordAttributeRequiredForPersistException e ) {
			// could happen if validations for mandatory attributes are not okay but forms autovalidation is
			logger.warn( "Cannot persist records, validations for mandatory attributes should be configured ", e );
		}
	}

	/**
	 * Reads the attributes the SemQL id depends on for this entity and lets the shared pre-persist
	 * helper fill the missing ones from the data and load id.
	 */
	private DataMap inferSemQLIdMissingAttributes( final T stepperInstance, final DataAccessContext context, final DataMap dataMap ) {
		// The dependency set comes from the data model for the given context, not from the data
		// map.
		final Set<String> semQLIdDependencies = dataModelService.forExpression().getSemQLIdDependencies( context );
		return DefaultPrePersistValidationService.inferSemQLIdMissingAttributes( semQLIdDependencies, dataMap, stepperInstance.getLoadId() );
	}

	private void prePersistValidation( final T stepperInstance,
			StepperInstanceStep step,
			DataMap data,
			@Nullable RecordID authoredRecordId )
			throws BlockingValidationException {
		// Validates either the stored record, when an id is given, or the raw data otherwise, in
		// the persist mode derived from the level's start mode. Each failed validation becomes an
		// ERROR issue typed MANDATORY for ID_MISSING and UNIQUE_KEY for anything else, and any
		// issue throws BlockingValidationException.
		final StepperInstanceLevel level = step.getLevel();

		// A root-level step has no parent step and no record to validate.
		checkState( level.getParentStep() != null, "Persisting data for root step!?" );

		// The context uses the level's entity, taken from the parent collection step definition.
		final QueryContext context = queryContext( stepperInstance, parentStepDefinition( stepperInstance ) );

		final List<ExecutedFormValidation> validations;
		// An existing record is validated as stored in the hub, so values not yet written are not
		// seen.
		if ( authoredRecordId != null ) {
			validations = prePersistValidationService
					.validateRecordIdInHub( PersistMode.forStepperLevelStartMode( level.getStartMode() ), context, authoredRecordId );
		} else {
			validations = prePersistValidationService
					.validate( PersistMode.forStepperLevelStartMode( level.getStartMode() ), context, data );
		}

		final Set<StepperValidationIssue> issues = new HashSet<>();
		// Only validations carrying an error message produce issues; passed validations are
		// skipped.
		for ( ExecutedFormValidation validation : validations ) {
			if ( validation.getValidationErrorMessage() != null ) {
				// Example: a failure with id ID_MISSING becomes MANDATORY, while a duplicate-key
				// failure becomes UNIQUE_KEY.
				final ValidationIssueType issueType = validation.getValidationId().equals( ValidationId.ID_MISSING ) ?
						ValidationIssueType.MANDATORY :
						ValidationIssueType.UNIQUE_KEY;
				issues.add( StepperValidationIssue.builder()
						.issueType( issueType )
						.level( ValidationIssueSeverity.ERROR )
						.issuePrimaryText( prePersistValidationService.getPrePersistValidationErrorPrimaryText( context.getDloc() ) )
						.issueSecondaryText( validation.getValidationErrorMessage() )
						.build() );
			}
		}
		// An empty issue set lets persistence continue.
		if ( issues.isEmpty() ) {
			return;
		}

		// The true flag is passed for pre-persist reports, unlike preFinish, which passes false.
		throw new BlockingValidationException( SimpleStepperValidationReport.create( true, ImmutableSet.copyOf( issues ) ) );
	}

	/**
	 * Reads the user of the current security context; no connected user throws
	 * IllegalStateException.
	 */
	private UserAuth userAuth() {
		UserAuth userAuth = SecurityContextHolder.getSecurityContext().getUserAuth();
		// Every caller of userRoles and userName goes through this check.
		checkState( userAuth != null, "no user connected!" );
		return userAuth;
	}

	/**
	 * Copied into an ImmutableSet so the authorization calls in the copy filters get a fixed role
	 * set.
	 */
	private ImmutableSet<String> userRoles() {
		return ImmutableSet.copyOf( userAuth().roles() );
	}

	/**
	 * Recorded on deletion marks as the user performing them.
	 */
	private String userName() {
		return userAuth().userName();
	}

	/**
	 * Renders the chain of current steps for debug logs, one line per level with four spaces per
	 * depth. A root collection "orders" whose sub-level is on form "line" renders as "orders(C)"
	 * then "    line(F)".
	 */
	private static String debug( final StepperInstanceStep step, final int indent ) {
		// indent << 2 multiplies by four; the new char array is filled with '\0' characters, which
		// replace turns into spaces, so indent 2 gives 8 spaces.
		String out = new String( new char[indent << 2] ).replace( '\0', ' ' ) + step.getName();
		if ( step instanceof StepperInstanceCollectionStep ) {
			out += "(C)\n";
			// Only the sub-level's current step is followed, so a collection step without a
			// sub-level ends the chain.
			if ( ( ( StepperInstanceCollectionStep ) step ).getSubLevel() != null ) {
				out += debug( ( ( StepperInstanceCollectionStep ) step ).getSubLevel().getCurrentStep(), indent + 1 );
			}
			return out;
		} else if ( step instanceof StepperInstanceFormStep ) {
			return out + "(F)\n";
		}
		// Any step that is neither a collection nor a form step is marked "(?)".
		return out + "(?)\n";
	}
}
