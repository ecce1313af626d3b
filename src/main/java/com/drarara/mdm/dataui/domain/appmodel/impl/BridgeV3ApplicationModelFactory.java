/*
 * Builds the runtime application model for one application of a design-time logical model and
 * returns it as an ApplicationModel. The constructor wires a graph of sub-factories that share the
 * same data location, logical model, data access model, expression parser and message key factory.
 * createModel() then works through the application's action tree. From it, it gathers BO views,
 * folders, embeddings, authoring steppers, legacy workflows, user tasks, duplicate managers and
 * global search settings, and feeds them into one ApplicationModel builder. The
 * buildOnlyReachableItems flag decides whether most of these items come only from what the
 * application's actions reach or from the whole model.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.stream.StreamUtils;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.dataaccess.error.ErrorMessageLookupService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.embedding.UrlEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.BoViewSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.GlobalSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.publisher.Publisher;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.AbstractEntityAction;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.AuthoringAction;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.BrowseEntitiesFolderAppAction;
import com.drarara.mdm.runtime.model.logical.CopyAction;
import com.drarara.mdm.runtime.model.logical.CreateAction;
import com.drarara.mdm.runtime.model.logical.CreateDataAppAction;
import com.drarara.mdm.runtime.model.logical.DupsManager;
import com.drarara.mdm.runtime.model.logical.EditAction;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchBoView;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchConfig;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ImportAction;
import com.drarara.mdm.runtime.model.logical.ImportDataAppAction;
import com.drarara.mdm.runtime.model.logical.ManageDupsAction;
import com.drarara.mdm.runtime.model.logical.MassUpdateAction;
import com.drarara.mdm.runtime.model.logical.OpenDashboardAction;
import com.drarara.mdm.runtime.model.logical.Stepper;
import com.drarara.mdm.runtime.model.logical.UrlAction;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.drarara.mdm.runtime.model.logical.workflow.ParallelBlock;
import com.drarara.mdm.runtime.model.logical.workflow.Step;
import com.drarara.mdm.runtime.model.logical.workflow.UserTask;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one data location and application pair, and each createModel() call rebuilds
 * everything from the logical model, sharing the sub-factories created here.
 */
public class BridgeV3ApplicationModelFactory {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Design-time model queried for the application, its actions, entities, BO views, workflows
	 * and publishers. The application is looked up by appName again on every
	 * allApplicationActions() call.
	 */
	private final IModel logicalModel;
	/**
	 * Used to resolve an entity by name so that its multi-publisher status can decide master
	 * authoring; it is also handed to most sub-factories.
	 */
	private final IDataAccessModel dataAccessModel;

	private final DataLocationName dlocName;
	private final ApplicationName appName;

	private final DataModelService dataModelService;
	//////// Factories ////////

	private final BooleanPropertyConditionFactory booleanPropertyConditionFactory;
	private final MessageKeyFactory msgKeyFactory;
	private final ValueDescriptorFactory valueDescriptorFactory;
	private final BrowsingActionSetFactory browsingActionSetFactory;
	private final SearchFilterFactory searchFilterFactory;
	private final FieldFactory fieldFactory;
	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
	private final FlexContainerFactory flexContainerFactory;
	private final DirectAuthoringDefinitionFactory authoringDefinitionFactory;
	private final LegacyWorkflowDefinitionFactory legacyWorkflowDefinitionFactory;
	private final UserTaskDefinitionFactory userTaskDefinitionFactory;
	private final DupsManagerDefinitionFactory dupsManagerDefinitionFactory;
	private final CollectionViewFactory collectionViewFactory;
	private final BoViewFactory boViewFactory;
	private final AppNavigationFactory appNavigationFactory;
	private final GraphViewFactory graphViewFactory;
    private ExplainRecordDescriptorFactory explainRecordDescriptorFactory;

	/**
	 * Read from the system property once per instance and defaulting to true. It switches
	 * getBusinessObjectViews, getDirectAuthoringSteppers, getWorkflows and getDupsManagers between
	 * reachable-only and whole-model collections. It has no effect on user tasks, publishers or
	 * the per-entity BO views.
	 */
	private boolean buildOnlyReachableItems = SystemProperties.booleanProp("com.drarara.mdm.ApplicationModelFactory.buildOnlyReachable", true);

	private ReferenceValueSourceFactory referenceValueSourceFactory;

	private BuiltInSearchFilterFactory builtinFilterFactory;

	/**
	 * Constructor.
	 *
	 * @param dloc the data location name
	 * @param app the application name
	 * @param logicalModel the logical model
	 * @param dataAccessModel the data access model
	 * @param functionProvider the SemQL functions provider
	 * @param dataModelService the data model service
	 * @param expressionParser the expression parser
	 * @param componentRegistryService the component registry service
	 * @param dashboardDomainService the dashboard domain service
	 * @param errorMessageLookupService the error message lookup service
	 */
	public BridgeV3ApplicationModelFactory(final DataLocationName dloc, final ApplicationName app,
			final IModel logicalModel, final IDataAccessModel dataAccessModel, final IFunctionProvider functionProvider,
			final DataModelService dataModelService, final IDataAccessParser expressionParser,
			DesignTimeComponentRegistryService componentRegistryService,
			DashboardDomainService dashboardDomainService, ErrorMessageLookupService errorMessageLookupService) {
		// Only the component registry is null-checked here; the other arguments are stored or
		// passed to the sub-factories as given.
		Preconditions.checkNotNull(componentRegistryService);

		this.logicalModel = logicalModel;
		this.dataAccessModel = dataAccessModel;
		this.dataModelService = dataModelService;

		this.dlocName = dloc;
		this.appName = app;

		// Factories are created in dependency order: each constructor call below receives only
		// instances built on earlier lines. The one exception is the popup form factory, which
		// reaches boViewFactory lazily.
		this.booleanPropertyConditionFactory = new BooleanPropertyConditionFactory(dataAccessModel, expressionParser);
		this.msgKeyFactory = new MessageKeyFactory(this.dlocName);
		this.valueDescriptorFactory = new ValueDescriptorFactory(dloc, msgKeyFactory);
		this.browsingActionSetFactory = new BrowsingActionSetFactory(this.dlocName, this.dataModelService, this.logicalModel);
		this.searchFilterFactory = new SearchFilterFactory(dlocName, logicalModel, dataAccessModel, functionProvider,
				msgKeyFactory, valueDescriptorFactory, new BuiltinSearchFormFactory(dloc, dataAccessModel), expressionParser);

		this.displayCardValueSourceFactory = new DisplayCardValueSourceFactory(dataModelService, dataAccessModel, expressionParser);
		this.referenceValueSourceFactory = new ReferenceValueSourceFactory(dataModelService,
				displayCardValueSourceFactory);
		
		// The anonymous class reads the boViewFactory field at call time, not when it is created,
		// because that field is only assigned further down. Any createPopupFormView call made
		// before the BoViewFactory assignment would dereference null.
		final FieldFactory.PopupFormViewFactory popupFormViewFactory = new FieldFactory.PopupFormViewFactory() {
			
			@Override
			public FormView createPopupFormView(IEntity childEntity, Form form, String viewName) {
				return boViewFactory.createPopupFormView(childEntity, form, viewName);
			}
		};
		
		// FieldFactory receives the popup adapter rather than boViewFactory itself, since
		// boViewFactory does not yet exist at this point.
		this.fieldFactory = new FieldFactory(dlocName, logicalModel, msgKeyFactory, expressionParser, dataAccessModel,
				dataModelService, valueDescriptorFactory, 
				popupFormViewFactory,
				referenceValueSourceFactory, displayCardValueSourceFactory,
				componentRegistryService);
		// This single CollectionViewFactory is shared by the validation, flex container, BO view,
		// authoring form, stepper, duplicate manager and user task factories.
		this.collectionViewFactory = new CollectionViewFactory(dloc, this.dataAccessModel, this.dataModelService, msgKeyFactory,
				expressionParser, fieldFactory, displayCardValueSourceFactory);
		// ValidationFactory and SemqlAvailabilitySupport are kept only as locals. They are passed
		// into the factories that need them and are not used directly by this class afterwards.
		ValidationFactory validationFactory = new ValidationFactory(dlocName, logicalModel, this.collectionViewFactory);
		SemqlAvailabilitySupport semqlAvailabilitySupport = new SemqlAvailabilitySupport(dataAccessModel, expressionParser);
		this.builtinFilterFactory = new BuiltInSearchFilterFactory(msgKeyFactory, dataAccessModel, expressionParser);

		this.flexContainerFactory = new FlexContainerFactory(dloc, msgKeyFactory, expressionParser, dataAccessModel,
				browsingActionSetFactory, fieldFactory, collectionViewFactory, popupFormViewFactory, semqlAvailabilitySupport, searchFilterFactory,
				dashboardDomainService, builtinFilterFactory, dataModelService);
		this.boViewFactory = new BoViewFactory(dataAccessModel, dloc, dataModelService, expressionParser,
				semqlAvailabilitySupport, msgKeyFactory, browsingActionSetFactory,
				this.searchFilterFactory, displayCardValueSourceFactory, flexContainerFactory, collectionViewFactory,
				new HierarchyViewFactory(dloc, dataModelService, booleanPropertyConditionFactory, msgKeyFactory,
						displayCardValueSourceFactory, semqlAvailabilitySupport),
				builtinFilterFactory, errorMessageLookupService);
		
		// Authoring forms are shared between stepper definitions and duplicate manager
		// definitions, so both build forms the same way.
		AuthoringFormFactory authoringFormFactory = new AuthoringFormFactory(dlocName, dataAccessModel, expressionParser,
				dataModelService, flexContainerFactory, msgKeyFactory, collectionViewFactory, searchFilterFactory,
				displayCardValueSourceFactory);
		
		// One stepper definition factory feeds the direct authoring, legacy workflow and user task
		// definition factories.
		StepperDefinitionFactory stepperDefinitionCreator = new StepperDefinitionFactory(dlocName, logicalModel,
				dataAccessModel, dataModelService, expressionParser, msgKeyFactory, displayCardValueSourceFactory, searchFilterFactory,
				collectionViewFactory, validationFactory, authoringFormFactory, componentRegistryService);
		
		// A single trigger factory instance is shared by direct authoring and user task
		// definitions.
		StepperTriggerFactory stepperTriggerFactory = new StepperTriggerFactory();
		this.authoringDefinitionFactory = new DirectAuthoringDefinitionFactory(stepperDefinitionCreator,
				validationFactory, stepperTriggerFactory);
		this.legacyWorkflowDefinitionFactory = new LegacyWorkflowDefinitionFactory(stepperDefinitionCreator,
				validationFactory, msgKeyFactory);
		this.dupsManagerDefinitionFactory = new DupsManagerDefinitionFactory(dloc, logicalModel, dataAccessModel,
				dataModelService, expressionParser, msgKeyFactory, collectionViewFactory, displayCardValueSourceFactory,
				flexContainerFactory, searchFilterFactory, authoringFormFactory);
		this.userTaskDefinitionFactory = new UserTaskDefinitionFactory(stepperDefinitionCreator, validationFactory,
				stepperTriggerFactory, collectionViewFactory, logicalModel);
		this.graphViewFactory = new GraphViewFactory(dataAccessModel, dloc, dataModelService, msgKeyFactory,
				displayCardValueSourceFactory);

		// The navigation factory also needs the BO views, but they are only supplied later in
		// createModel through setBoViews.
		this.appNavigationFactory = new AppNavigationFactory(this.logicalModel, this.dataAccessModel, app,
				this.msgKeyFactory, expressionParser, dashboardDomainService);
		this.explainRecordDescriptorFactory = new ExplainRecordDescriptorFactory(logicalModel, msgKeyFactory,
				displayCardValueSourceFactory, flexContainerFactory, dloc, dataAccessModel, expressionParser, dataModelService);
	}

	/**
	 * Scans every action under the application's root folder for a browse-entities folder action
	 * whose lineage flag equals the argument. For example, if an app only has lineage-enabled
	 * browse actions, the result is true for true and false for false. Each call walks the action
	 * tree again.
	 */
	private boolean hasBrowseEntitiesAction(boolean isWithLineage) {
		return this.allApplicationActions().stream()
				.filter(a -> a instanceof BrowseEntitiesFolderAppAction)
				.map(a -> (BrowseEntitiesFolderAppAction)a)
				.anyMatch(a -> a.lineageEnabled() == isWithLineage);
	}

	/**
	 * Assembles the complete application model and logs how long this took at debug level. Nothing
	 * is cached between calls.
	 */
	public ApplicationModel createModel() {
		long start = System.currentTimeMillis();

		// The application is resolved from the logical model by name on each call.
		final IApplication application = logicalModel.getApplication(this.appName);
		logger.debug("Creating application model for application '{}' in model '{}'", application.getName(), logicalModel.getName());

		ImmutableSet<ExplainRecordDescriptor> explainRecordDescriptors = explainRecordDescriptorFactory
				.createExplainRecordDescriptors(application);

		// BO views are built first because setBoViews is called before any of the navigation
		// factory's create methods below. Those calls therefore run with the complete list set,
		// including the per-entity views.
		final ImmutableList<BoView> allBoViews = this.createApplicationBoViews();

        this.appNavigationFactory.setBoViews(allBoViews);

		// Only URL actions flagged as editor embeddings become URL embeddings; other URL actions
		// are left to navigation.
		final ImmutableList<UrlEmbedding> urlEmbeddings = FluentIterable
				.from(this.allApplicationActions())
				.filter(UrlAction.class)
				.filter(a -> a.isEditorEmbedding())
				.transform(this.appNavigationFactory::createUrlEmbedding)
				.toList();

		// A dashboard action for which the navigation factory returns null produces no embedding
		// rather than a null entry.
		final ImmutableList<DashboardEmbedding> dashboardEmbeddings = this.allApplicationActions().stream()
				.filter(OpenDashboardAction.class::isInstance)
				.map(OpenDashboardAction.class::cast)
				.map(this.appNavigationFactory::createDashboardEmbedding)
				.filter(Objects::nonNull)
				.collect(GuavaCollectors.toImmutableList());

		// Folders come from plain folder actions first; the folders derived from each
		// browse-entities folder action are then appended after them, keeping that order in the
		// list.
		ImmutableList<Folder> folders = FluentIterable.from(this.allApplicationActions())
				.filter(FolderAction.class)
				.transform(this.appNavigationFactory::createFolder)
				.toList();

		ImmutableList.Builder<Folder> allFoldersBuilder = ImmutableList.<Folder>builder().addAll(folders);
		FluentIterable.from(application.getRootFolderAction().actionWithAllContainedActions())
				.filter(BrowseEntitiesFolderAppAction.class)
				.forEach(action -> allFoldersBuilder.addAll(appNavigationFactory.createFolders(action)));
		folders = allFoldersBuilder.build();

		// Golden authoring definitions are built tolerantly: a stepper whose definition throws is
		// logged and left out, so one broken stepper does not stop the model.
		final ImmutableSet.Builder<DirectAuthoringDefinition> goldenAuthoringDefinitionsBuilder = ImmutableSet.builder();
		this.getDirectAuthoringSteppers(AuthoredRecordType.GOLDEN).forEach(logicalStepper -> this.addAuthoringDefinitionTolerantly(
				goldenAuthoringDefinitionsBuilder, logicalStepper, AuthoredRecordType.GOLDEN));

		final ImmutableSet.Builder<DirectAuthoringDefinition> masterAuthoringDefinitionsBuilder = ImmutableSet.builder();
		// Master authoring only applies to multi-publisher entities. Each stepper's entity is
		// resolved through the data access model, and steppers of other entities are dropped even
		// when the whole-model branch returned them.
		this.getDirectAuthoringSteppers(AuthoredRecordType.MASTER).stream()
				.filter(stepper -> this.dataAccessModel.getModel().getEntity(stepper.getEntityName()).isMultiPub())
				.forEach(logicalStepper -> this.addAuthoringDefinitionTolerantly(masterAuthoringDefinitionsBuilder, logicalStepper,
						AuthoredRecordType.MASTER));

		// Unlike authoring, a failure while building a legacy workflow definition is not caught
		// here and aborts createModel.
		final ImmutableSet.Builder<LegacyWorkflowDefinition> workflowDefinitionsBuilder = ImmutableSet.builder();
		for (final LegacyWorkflow logicalLegacyWorkflow : this.getWorkflows()) {
			final LegacyWorkflowDefinition legacyWorkflowDefinition = this.legacyWorkflowDefinitionFactory.createWorkflowDefinition(logicalLegacyWorkflow);
			workflowDefinitionsBuilder.add(legacyWorkflowDefinition);
		}

		final ImmutableSet.Builder<UserTaskDefinition> userTaskDefinitionsBuilder = ImmutableSet.builder();
		// Every workflow in the logical model is walked, whatever the reachability flag. The
		// recursive helper keeps only user tasks tied to this application.
		this.logicalModel.getWorkflows().values()
				.forEach(workflow -> addUserTaskDefinitions(workflow, workflow.getSteps(), userTaskDefinitionsBuilder));

		final ImmutableSet.Builder<DupsManagerDefinition> dupsManagerDefinitionsBuilder = ImmutableSet.builder();
		// Each duplicate manager yields one definition; the ImmutableSet builder drops definitions
		// that are equal.
		for (final DupsManager dupsManager : this.getDupsManagers()) {
			final DupsManagerDefinition dupsManagerDefinition = this.dupsManagerDefinitionFactory.createDupsManagerDefinition(dupsManager);
			dupsManagerDefinitionsBuilder.add(dupsManagerDefinition);
		}
		// Exactly one graph view is produced, built from the full BO view list including the
		// per-entity views.
		final ImmutableList<GraphView> graphViews = ImmutableList.of(graphViewFactory.buildDefaultGraphView(allBoViews));
		// The fully qualified type distinguishes the UI action model from the logical AppAction
		// imported above.
		final com.drarara.mdm.dataui.domain.appmodel.action.AppAction defaultAppAction = this.appNavigationFactory.createAppAction(application.getDefaultAction());
		
		// The default global search config may be null when no BO view search could be resolved;
		// it is passed to the builder as is.
		final ApplicationModel.Builder appModelBuilder = ApplicationModel.builder()
				.titleBarDefaultColor(application.getTitleBarDefaultColor())
				.titleBarDefaultContrastColor(application.getTitleBarDefaultContrastColor())
				.titleBarErrorColor(application.getTitleBarErrorColor())
				.titleBarErrorContrastColor(application.getTitleBarErrorContrastColor())
				.titleBarAuthoringColor(application.getTitleBarAuthoringColor())
				.titleBarAuthoringContrastColor(application.getTitleBarAuthoringContrastColor())
				.titleNavBarDefaultColor(application.getTitleNavBarDefaultColor())
				.titleNavBarDefaultContrastColor(application.getTitleNavBarDefaultContrastColor())
				.titleNavBarErrorColor(application.getTitleNavBarErrorColor())
				.titleNavBarErrorContrastColor(application.getTitleNavBarErrorContrastColor())
				.titleNavBarAuthoringColor(application.getTitleNavBarAuthoringColor())
				.titleNavBarAuthoringContrastColor(application.getTitleNavBarAuthoringContrastColor())
				.primaryColor(application.getPrimaryColor())
				.secondaryColor(application.getSecondaryColor())
				.errorColor(application.getErrorColor())
				.dataLocationName(this.dlocName)
				.applicationName(this.appName)
				.applicationRequiredRoleName(application.getRequiredRoleName())
				.applicationLabelKey(this.msgKeyFactory.createLabelMessageKey(application))
				.applicationTitleKey(this.msgKeyFactory.createApplicationTitleMessageKey(application))
				.applicationTitleColor(application.getApplicationTitleColor())
				.applicationAvatarImageUrl(application.getAvatarImageUrl())
				.applicationCoverImageUrl(application.getCoverImageUrl())
				.applicationLogoUrl(application.getLogoUrl())
				.applicationFavIconUrl(application.getFavIcon())
				.navigationConfig(this.appNavigationFactory.createNavigationConfig(application))
				.defaultGlobalSearchConfig(createDefaultGlobalSearchConfig(application.getGlobalSearchConfig()))
				.boViews(allBoViews)
				.graphViews(graphViews)
				.folders(folders)
				.urlEmbeddings(urlEmbeddings)
				.dashboardEmbeddings(dashboardEmbeddings)
				.goldenAuthoringDefinitions(goldenAuthoringDefinitionsBuilder.build())
				.masterAuthoringDefinitions(masterAuthoringDefinitionsBuilder.build())
				.workflowDefinitions(workflowDefinitionsBuilder.build())
				.userTaskDefinitions(userTaskDefinitionsBuilder.build())
				.dupsManagerDefinitions(dupsManagerDefinitionsBuilder.build())
				.defaultAction(defaultAppAction)
				.explainRecordDescriptors(explainRecordDescriptors)
				.publishers(createPublishers())
				.historyBrowsingAvailable(application.isHistoryBrowsingEnabled())
				.historyBrowsingRequiredRoleName(application.getHistoryBrowsingRequiredRole())
				.documentationConfig(application.getDocumentationConfig());
		// The history search config is set only when history browsing is enabled; otherwise the
		// builder never receives a value for it.
		if(application.isHistoryBrowsingEnabled()) {
			appModelBuilder.historyGlobalSearchConfig(createHistoryGlobalSearchConfig(application.getGlobalSearchConfig()));
		}
		final ApplicationModel appModel = appModelBuilder
				.build();
		logger.debug("Application model created in {} ms", System.currentTimeMillis() - start);
		return appModel;
	}

	/**
	 * Walks the steps of a workflow and, for parallel blocks, recurses into every branch. It adds
	 * a definition for each user task whose related application name equals this application's
	 * name. For example, with appName X and steps [task A (X), block{[task B (Y)], [task C (X)]}],
	 * the tasks are visited as A, B, C and definitions are added for A then C. The two checks are
	 * independent ifs, so a step is tested against both.
	 */
	private void addUserTaskDefinitions(final Workflow workflow, final Collection<Step> steps,
			final ImmutableSet.Builder<UserTaskDefinition> userTaskDefinitionsBuilder) {
		steps.forEach(step -> {
			if (step instanceof ParallelBlock) {
				((ParallelBlock) step).getBranches().forEach(branch -> {
					this.addUserTaskDefinitions(workflow, branch.getSteps(), userTaskDefinitionsBuilder);
				});
			}

			if (step instanceof UserTask && this.appName.nameString().equals(((UserTask) step).getRelatedApplicationName())) {
				final UserTaskDefinition userTaskDefinition = this.userTaskDefinitionFactory.createUserTaskDefinition(workflow, (UserTask) step);
				userTaskDefinitionsBuilder.add(userTaskDefinition);
			}
		});
	}


	/**
	 * Any exception from building the definition is logged together with the stepper name, entity,
	 * authoring type and stack trace. The stepper is then skipped, and the builder keeps only the
	 * successful definitions.
	 */
	private void addAuthoringDefinitionTolerantly(final ImmutableCollection.Builder<DirectAuthoringDefinition> collection,
			final Stepper logicalStepper, final AuthoredRecordType authoredRecordType) {
		final DirectAuthoringDefinition definition;
		try {
			definition = this.authoringDefinitionFactory.createAuthoringDefinition(logicalStepper, authoredRecordType);
			collection.add(definition);
		} catch (Exception e) {
			logger.error("Unable to build stepper {} for entity {} and authoring type {}", logicalStepper.getName(), logicalStepper.getEntityName(),
					authoredRecordType, e);
		}

	}

	/**
	 * Designed BO views that the BO view factory reports as available are built and collected into
	 * an ImmutableSet, which drops equal views while keeping encounter order. One view per entity
	 * is then appended for each browse-entities mode present. For example, 2 designed views, 3
	 * entities and browse actions of both lineage modes give 2 + 3 + 3 = 8 views. The list builder
	 * does not deduplicate the entity views.
	 */
	private ImmutableList<BoView> createApplicationBoViews() {
		final Set<BoView> designedBoViews = this.getBusinessObjectViews().stream()
				.filter(this.boViewFactory::isAvailableBoView)
				.map(this.boViewFactory::createBoView)
				.collect(GuavaCollectors.toImmutableSet());

		final ImmutableList.Builder<BoView> boViewsBuilder = ImmutableList.builder();
		boViewsBuilder.addAll(designedBoViews);

		if(hasBrowseEntitiesAction(true)) {
			boViewsBuilder.addAll(FluentIterable.from(this.logicalModel.getEntities())
					.transform(boViewFactory::createEntityBoViewWithLinage));
		}
		if(hasBrowseEntitiesAction(false)) {
			boViewsBuilder.addAll(FluentIterable.from(this.logicalModel.getEntities())
					.transform(boViewFactory::createEntityBoViewWithoutLinage));
		}

		return boViewsBuilder.build();
	}

	/**
	 * Flattens the application's root folder action together with all actions nested under it.
	 * This is the source for every reachable-only collection and for the embeddings.
	 */
	private List<AppAction> allApplicationActions() {
		return this.logicalModel.getApplication(this.appName).getRootFolderAction().actionWithAllContainedActions();
	}

	/**
	 * One Publisher is built for every publisher of the logical model, carrying its code, color
	 * and a label message key. This does not depend on the reachability flag.
	 */
	private List<Publisher> createPublishers() {
		return this.logicalModel.getPublishers().stream()
			.map(dtPublisher -> 
				Publisher.builder()
					.code(dtPublisher.getCode())
					.label(this.msgKeyFactory.createLabelMessageKey(dtPublisher))
					.color(dtPublisher.getColor())
					.build()
			)
			.collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * In reachable mode this returns the BO views the logical model reports for this application;
	 * otherwise it returns every BO view of the model. allBrowsingEntityActions and
	 * createApplicationBoViews both depend on this choice.
	 */
	private Collection<IBusinessObjectView> getBusinessObjectViews() {
		if (this.isBuildOnlyReachableItems()) {
			final Set<IBusinessObjectView> boViews = this.logicalModel.getApplicationBoViews(this.appName);
			logger.debug("Reachable BoViews {}", boViews);
			return boViews;
		}
		return this.logicalModel.getAllBOViews();
	}

	/**
	 * In reachable mode, steppers are collected from three places: the create actions of
	 * create-data app actions, the import actions of import-data app actions, and authoring
	 * actions found in browsing action sets. Each is kept only when
	 * isAuthoringActionUsedForAuthoredRecordType accepts it for the requested type, and merging
	 * into an ImmutableSet removes duplicates.
	 */
	private Set<Stepper> getDirectAuthoringSteppers(final AuthoredRecordType authoredRecordType) {
		if (this.isBuildOnlyReachableItems()) {
			final Set<Stepper> createDataAppActionSteppers = StreamUtils.filter(this.allApplicationActions().stream(), CreateDataAppAction.class)
					.filter(a -> this.isAuthoringActionUsedForAuthoredRecordType(a.createAction(), authoredRecordType))
					.map(a -> a.createAction().getStepper())
					.filter(Objects::nonNull)
					.collect(GuavaCollectors.toImmutableSet());
			final Set<Stepper> importDataAppActionSteppers = StreamUtils.filter(this.allApplicationActions().stream(), ImportDataAppAction.class)
					.filter(a -> this.isAuthoringActionUsedForAuthoredRecordType(a.importAction(), authoredRecordType))
					.map(a -> a.importAction().getStepper()).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
			final Set<Stepper> browsingActionSteppers = StreamUtils.filter(this.allBrowsingEntityActions().stream(), AuthoringAction.class)
					.filter(a -> this.isAuthoringActionUsedForAuthoredRecordType(a, authoredRecordType))
					.map(AuthoringAction::getStepper)
					.filter(Objects::nonNull)
					.collect(GuavaCollectors.toImmutableSet());

			final ImmutableSet.Builder<Stepper> steppersBuilder = ImmutableSet.builder();
			steppersBuilder.addAll(createDataAppActionSteppers);
			steppersBuilder.addAll(importDataAppActionSteppers);
			steppersBuilder.addAll(browsingActionSteppers);

			final ImmutableSet<Stepper> steppers = steppersBuilder.build();

			logger.debug("Reachable DirectAuthoringSteppers {}", steppers);

			return steppers;
		} else {
            // In whole-model mode every stepper of every entity is returned whatever the record
            // type, so the golden and master calls get the same set. The master path in
            // createModel still narrows it to multi-publisher entities.
            Set<Stepper> reachableStepper = new HashSet<>();
            this.logicalModel.getEntities().forEach(e -> reachableStepper.addAll(e.getSteppers()));
            return reachableStepper;
        }
	}

	/**
	 * Decides whether an authoring action's stepper should produce a definition for the given
	 * record type. An action without a stepper is never used. The UI enum is mapped to the logical
	 * enum by constant name with valueOf, so both enums must share names or this throws
	 * IllegalArgumentException.
	 */
	private boolean isAuthoringActionUsedForAuthoredRecordType(final AuthoringAction authoringAction, final AuthoredRecordType authoredRecordType) {
		if (authoringAction.getStepper() == null) {
			return false;
		}

		final com.drarara.mdm.runtime.model.logical.AuthoringAction.AuthoredRecordType logicalAuthoredRecordType = com.drarara.mdm.runtime.model.logical.AuthoringAction.AuthoredRecordType
				.valueOf(authoredRecordType.name());
		// The entity lookup happens before branching, so it runs for every action type even though
		// only edit and mass update use multiPub.
		final boolean multiPub = this.dataAccessModel.getModel().getEntity(authoringAction.getStepper().getEntityName()).isMultiPub();

		// Copy actions count only for golden authoring; create and import actions count when their
		// declared record type equals the requested one.
		if (authoringAction instanceof CopyAction) {
			if (authoredRecordType == AuthoredRecordType.GOLDEN) {
				return true;
			} else {
				return false;
			}
		} else if (authoringAction instanceof CreateAction) {
			if(((CreateAction) authoringAction).getAuthoredRecordType() == logicalAuthoredRecordType) {
				return true;
			} else {
				return false;
			}
		} else if (authoringAction instanceof ImportAction) {
			if(((ImportAction) authoringAction).getAuthoredRecordType() == logicalAuthoredRecordType) {
				return true;
			} else {
				return false;
			}
		} else if (authoringAction instanceof EditAction) {
			// Edit rules: for MASTER, the entity must be multi-publisher and the action available
			// for master or error data. For GOLDEN, the action must be available for golden or
			// error data. For example, an edit action enabled only for error data on a
			// single-publisher entity gives false for MASTER and true for GOLDEN.
			final EditAction editAction = (EditAction) authoringAction;
			switch (authoredRecordType) {
			case MASTER:
				if (multiPub && (editAction.isAvailableForMasterData() || editAction.isAvailableForErrorData())) {
					return true;
				} else {
					return false;
				}
			case GOLDEN:
				if (editAction.isAvailableForGoldenData() || editAction.isAvailableForErrorData()) {
					return true;
				} else {
					return false;
				}
			default:
				throw new UnsupportedOperationException(authoredRecordType + ": unexpected authoredRecordType");
			}
		} else if (authoringAction instanceof MassUpdateAction) {
			// Mass update follows the same availability rules as edit.
			final MassUpdateAction massUpdateAction = (MassUpdateAction) authoringAction;
			switch (authoredRecordType) {
			case MASTER:
				if (multiPub && (massUpdateAction.isAvailableForMasterData() || massUpdateAction.isAvailableForErrorData())) {
					return true;
				} else {
					return false;
				}
			case GOLDEN:
				if (massUpdateAction.isAvailableForGoldenData() || massUpdateAction.isAvailableForErrorData()) {
					return true;
				} else {
					return false;
				}
			default:
				throw new UnsupportedOperationException(authoredRecordType + ": unexpected authoredRecordType");
			}
		} else {
			// Any other AuthoringAction subtype throws. This runs while steppers are being
			// collected, outside the tolerant wrapper, so the exception propagates out of
			// createModel.
			throw new UnsupportedOperationException(authoringAction.getClass().getSimpleName() + ": case not supported");
		}
	}

	/**
	 * In reachable mode, legacy workflows referenced by create-data, import-data and browsing
	 * authoring actions are collected. All of the model's legacy workflows are added to them, and
	 * duplicates are merged by the ImmutableSet.
	 */
	private Collection<LegacyWorkflow> getWorkflows() {
		if (this.isBuildOnlyReachableItems()) {
			final Set<LegacyWorkflow> createDataAppDirectAuthoringLegacyWorkflows = StreamUtils.filter(this.allApplicationActions().stream(), CreateDataAppAction.class)
					.map(a -> a.createAction().getWorkflow()).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
			final Set<LegacyWorkflow> importDataAppDirectAuthoringLegacyWorkflows = StreamUtils.filter(this.allApplicationActions().stream(), ImportDataAppAction.class)
					.map(a -> a.importAction().getWorkflow()).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
			final Set<LegacyWorkflow> browsingActionLegacyWorkflows = StreamUtils.filter(this.allBrowsingEntityActions().stream(), AuthoringAction.class)
					.map(AuthoringAction::getWorkflow).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());

			final ImmutableSet.Builder<LegacyWorkflow> workflowsBuilder = ImmutableSet.builder();
			workflowsBuilder.addAll(createDataAppDirectAuthoringLegacyWorkflows);
			workflowsBuilder.addAll(importDataAppDirectAuthoringLegacyWorkflows);
			workflowsBuilder.addAll(browsingActionLegacyWorkflows);
			// Add all the model's workflows.
			workflowsBuilder.addAll(this.logicalModel.getLegacyWorkflows());
			final ImmutableSet<LegacyWorkflow> legacyWorkflows = workflowsBuilder.build();

			logger.debug("Legacy Workflows {}", legacyWorkflows);

			return legacyWorkflows;
		} else {
			// In whole-model mode only the model's own legacy workflow collection is returned,
			// without the ones reached through actions.
			return this.logicalModel.getLegacyWorkflows();
		}
	}

	/**
	 * Reachable mode takes the duplicate manager of every manage-duplicates action in the browsing
	 * action sets; whole-model mode takes all duplicate managers of all entities, merged into a
	 * HashSet.
	 */
	private Set<DupsManager> getDupsManagers() {
		if (this.isBuildOnlyReachableItems()) {
			final ImmutableSet<DupsManager> dupsManagers = StreamUtils.filter(this.allBrowsingEntityActions().stream(), ManageDupsAction.class)
					.map(ManageDupsAction::getDupsManager).collect(GuavaCollectors.toImmutableSet());
			logger.debug("Reachable DupsManagers {}", dupsManagers);
			return dupsManagers;
		} else {
			return this.logicalModel.getEntities().stream().flatMap(entity -> entity.getDupsManagers().stream()).collect(Collectors.toSet());
		}
	}

	/**
	 * Gathers action sets from the BO views chosen by getBusinessObjectViews. The default action
	 * set of every entity is added when any browse-entities action exists in either lineage mode.
	 * The child actions of all these sets are then flattened into one ImmutableSet, so an action
	 * shared by several sets appears once. It is recomputed on each call, which happens once per
	 * getDirectAuthoringSteppers call and once each from getWorkflows and getDupsManagers.
	 */
	private Set<AbstractEntityAction> allBrowsingEntityActions() {
		final ImmutableSet.Builder<ActionSet> actionSetsBuilder = ImmutableSet.builder();
		for (final IBusinessObjectView businessObjectView : this.getBusinessObjectViews()) {
			actionSetsBuilder.addAll(businessObjectView.getAllActionSets());
		}
		if (hasBrowseEntitiesAction(false) || hasBrowseEntitiesAction(true)) {
			for (final IEntity entity : this.logicalModel.getEntities()) {
				entity.getDefaultActionSet().ifPresent(actionSetsBuilder::add);
			}
		}
		final ImmutableSet<ActionSet> actionSets = actionSetsBuilder.build();
		return actionSets.stream().flatMap(set -> set.getChildActions().stream()).collect(GuavaCollectors.toImmutableSet());
	}

	public boolean isBuildOnlyReachableItems() {
		return this.buildOnlyReachableItems;
	}

	/**
	 * Changing the flag only affects later createModel calls on this instance.
	 */
	public void setBuildOnlyReachableItems(final boolean buildOnlyReachableItems) {
		this.buildOnlyReachableItems = buildOnlyReachableItems;
	}

	/**
	 * Builds the history search config by re-targeting the configured global searches: GD searches
	 * become GH4B and MD searches become MH4B, and searches of any other view type are skipped.
	 * For example, given one GD and one MD search where no filter type resolves for GH4B, only the
	 * MH4B entry remains. The method returns null when no entry survives.
	 */
	@Nullable
	private GlobalSearchConfig createHistoryGlobalSearchConfig(IGlobalSearchConfig globalSearchConfig) {
		logger.debug("Creating history global search config");
		GlobalSearchConfig.Builder cfgBuilder = GlobalSearchConfig.builder()
				.sortBoViewsByLabel(globalSearchConfig.isSortBOViewsAlphabetically())
				.boViewSelectionAllowed(globalSearchConfig.isDisplaySearchForDropdown());
		final Collection<BoViewSearchConfig> configs = new LinkedList<>(); 
		for (final IGlobalSearchBoView gsbov : globalSearchConfig.getAllGlobalSearchBoViews()) {
			logger.debug("Processing global search [{}]", gsbov);
			if(gsbov.getViewType() == BrowseBusinessViewAction.ViewType.GD || gsbov.getViewType() == BrowseBusinessViewAction.ViewType.MD) {
				final DataAccessViewType historyViewType = gsbov.getViewType() == BrowseBusinessViewAction.ViewType.GD ? DataAccessViewType.GH4B
						: DataAccessViewType.MH4B;
				BoViewSearchConfig historySearchConfig = createBoViewGlobalSearchConfig(gsbov, historyViewType);
				if (historySearchConfig != null) {
					configs.add(historySearchConfig);
					logger.debug("Global search on view {} included", historyViewType);
				} else {
					logger.debug("Global search on view {} excluded", historyViewType);
				}
			}
		}
		if (configs.isEmpty()) {
			return null; // No valid configuration found
		}
		cfgBuilder.boViewSearchConfigs(ImmutableList.copyOf(configs));
		return cfgBuilder.build();
	}

	/**
	 * Each configured search keeps its own view type, converted by constant name from the browse
	 * action's view type to the data access view type; both enums must therefore share names.
	 * Searches whose filter type cannot be resolved are dropped, and null is returned when none
	 * remain.
	 */
	@Nullable
	private GlobalSearchConfig createDefaultGlobalSearchConfig(IGlobalSearchConfig globalSearchConfig) {
		logger.debug("Creating default global search config");
		GlobalSearchConfig.Builder cfgBuilder = GlobalSearchConfig.builder()
				.sortBoViewsByLabel(globalSearchConfig.isSortBOViewsAlphabetically())
				.boViewSelectionAllowed(globalSearchConfig.isDisplaySearchForDropdown());
		final Collection<BoViewSearchConfig> configs = new LinkedList<>(); 
		for (final IGlobalSearchBoView gsbov : globalSearchConfig.getAllGlobalSearchBoViews()) {
			logger.debug("Processing global search [{}]", gsbov);
			BoViewSearchConfig searchConfig = createBoViewGlobalSearchConfig(gsbov, DataAccessViewType.valueOf(gsbov.getViewType().name()));
			if (searchConfig != null) {
				configs.add(searchConfig);
				logger.debug("Global search on view {} included", gsbov.getViewType());
			} else {
				logger.debug("Global search on view {} excluded", gsbov.getViewType());
			}
		}
		if (configs.isEmpty()) {
			return null; // No valid configuration found
		}
		cfgBuilder.boViewSearchConfigs(ImmutableList.copyOf(configs));
		return cfgBuilder.build();
	}
	
	
	/**
	 * The search field and filter type are both resolved against the target view's name, and the
	 * filter type also against the root entity of the searched BO view. A missing search field is
	 * allowed and leaves the field name null. A missing filter type excludes the whole entry by
	 * returning null.
	 */
	@Nullable
	private BoViewSearchConfig createBoViewGlobalSearchConfig(IGlobalSearchBoView gsbov, DataAccessViewType targetView) {
		SearchField searchField = searchFilterFactory.toSearchField(gsbov.getSearchParameter(), targetView.name());
		String searchFieldName = searchField == null ? null : searchField.getName();
		SearchFilterType searchFilterType = searchFilterFactory.toSearchFilterType(gsbov.getSearchTypeConfig(),
				targetView.name(), gsbov.getBusinessObjectView().getRootBOViewEntity().getEntity());
		if (searchFilterType == null) {
			return null;
		}
		return BoViewSearchConfig.builder().name(gsbov.getName())
				.boViewName(gsbov.getBusinessObjectView().getName())
				.viewType(targetView)
				.maxResult(gsbov.getMaxResults())
				.searchFilterType(searchFilterType)
				.searchFieldName(searchFieldName)
				.searchLabelKey(msgKeyFactory.createLabelMessageKey(gsbov))
				.build();
	}

}
