/*
 * Filters an application model down to what one set of roles may see and use, returning null when
 * the roles may not open the application at all. The constructor builds one graph of
 * sub-processors that share the same security support, so every check runs against the same roles.
 * processModel keeps a fixed order: definitions are filtered first, because the names that survive
 * decide which actions stay. Business object views are filtered next, and only once all of them
 * are known can references to removed views be cut. Navigation, folders, global search and the
 * default action are checked last, against that final set.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.AuthoringAwareAction;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;
import com.drarara.mdm.dataui.domain.appmodel.action.DirectAuthoringAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.EmbedUrlAction;
import com.drarara.mdm.dataui.domain.appmodel.action.FolderAction;
import com.drarara.mdm.dataui.domain.appmodel.action.GlobalSearchAction;
import com.drarara.mdm.dataui.domain.appmodel.action.LegacyWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenDashboardAction;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.RootView;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.BoViewSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.GlobalSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationConfig;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Filters one application model for the roles of the security support. The application itself
 * needs its required role (or data admin). Definitions (authoring, legacy workflows, user tasks,
 * duplicates managers, explain records, dashboard embeddings) go through their processors first;
 * business object views then keep the variants and entity objects the roles may read, with their
 * forms, collections and actions filtered, and references to removed business object views are
 * cut. Navigation items, folder items and the default action that lead to something removed, or
 * that need a role the user lacks, disappear last.
 */
public class ApplicationModelSecurityProcessor {

	/**
	 * Shared security support: most of the sub-processors built in the constructor receive this
	 * same instance.
	 */
	private final ApplicationModelSecuritySupport securitySupport;
	private final DisplayCardSecurityProcessor displayCardProcessor;
	private final CollectionViewSecurityProcessor collectionProcessor;
	private final SearchFilterTypesSecurityProcessor searchFilterTypesProcessor;
	private final BrowsingFormViewSecurityProcessor formViewProcessor;
	private final BrowsingHierarchyViewSecurityProcessor hierarchyViewProcessor;
	private final DirectAuthoringDefinitionSecurityProcessor authoringDefinitionProcessor;
	private final LegacyWorkflowDefinitionSecurityProcessor legacyWorkflowProcessor;
	private final WorkflowDefinitionSecurityProcessor workflowProcessor;
	private final DupsManagerDefinitionSecurityProcessor dupsManagerProcessor;
	private final ExplainRecordDescriptorSecurityProcessor explainRecordProcessor;
	private final DashboardEmbeddingSecurityProcessor dashboardEmbeddingProcessor;

	/**
	 * Sub-processors are created in dependency order: component config and display card processors
	 * come first because the collection processor takes them, the flex container comes before the
	 * form view and stepper processors, and the stepper and validation processors come before the
	 * authoring, workflow and duplicates manager processors. Several of them are only local
	 * variables and are reached through the processors that hold them.
	 */
	private ApplicationModelSecurityProcessor(DataLocationName dlocName, DashboardDomainService dashboardDomainService,
			ApplicationModelSecuritySupport securitySupport) {
		this.securitySupport = securitySupport;
		final ComponentConfigSecurityProcessor componentConfigProcessor = new ComponentConfigSecurityProcessor(securitySupport);
		this.displayCardProcessor = new DisplayCardSecurityProcessor(securitySupport);
		this.collectionProcessor = new CollectionViewSecurityProcessor(securitySupport, componentConfigProcessor, displayCardProcessor);
		this.searchFilterTypesProcessor = new SearchFilterTypesSecurityProcessor(securitySupport);
		final FlexContainerSecurityProcessor flexContainerProcessor = new FlexContainerSecurityProcessor(securitySupport,
				dashboardDomainService, componentConfigProcessor);
		this.formViewProcessor = new BrowsingFormViewSecurityProcessor(securitySupport, collectionProcessor,
				flexContainerProcessor, displayCardProcessor, searchFilterTypesProcessor);
		this.hierarchyViewProcessor = new BrowsingHierarchyViewSecurityProcessor(displayCardProcessor, securitySupport);
		final ValidationSecurityProcessor validationProcessor = new ValidationSecurityProcessor(dlocName, collectionProcessor);
		final StepperDefinitionSecurityProcessor stepperProcessor = new StepperDefinitionSecurityProcessor(dlocName,
				securitySupport, collectionProcessor, validationProcessor, flexContainerProcessor, displayCardProcessor);
		this.authoringDefinitionProcessor = new DirectAuthoringDefinitionSecurityProcessor(stepperProcessor, validationProcessor);
		this.legacyWorkflowProcessor = new LegacyWorkflowDefinitionSecurityProcessor(stepperProcessor, validationProcessor);
		this.workflowProcessor = new WorkflowDefinitionSecurityProcessor(securitySupport, stepperProcessor, validationProcessor);
		this.dupsManagerProcessor = new DupsManagerDefinitionSecurityProcessor(dlocName, displayCardProcessor,
				flexContainerProcessor, collectionProcessor, searchFilterTypesProcessor, stepperProcessor, componentConfigProcessor);
		this.explainRecordProcessor = new ExplainRecordDescriptorSecurityProcessor(securitySupport, dlocName,
				displayCardProcessor, flexContainerProcessor);
		this.dashboardEmbeddingProcessor = new DashboardEmbeddingSecurityProcessor(securitySupport, dashboardDomainService);
	}

	/**
	 * The only way to build an instance, since the constructor is private.
	 */
	public static ApplicationModelSecurityProcessor create(DataLocationName dlocName, DashboardDomainService dashboardDomainService,
			ApplicationModelSecuritySupport securitySupport) {
		return new ApplicationModelSecurityProcessor(dlocName, dashboardDomainService, securitySupport);
	}

	/**
	 * @return the filtered model, null when the roles may not use the application.
	 */
	@Nullable
	public ApplicationModel processModel(ApplicationModel model) {
		// This gate, unlike the others in this class, lets data admins through without the named
		// role. It returns before any other processing, so a refused application costs no further
		// checks.
		if (model.hasApplicationRequiredRoleName()
				&& !securitySupport.hasRequiredRoleOrDataAdmin(model.getApplicationRequiredRoleName())) {
			DebugIndentSupport.log("Removing application [{}] (required role {})", model.getApplicationName(),
					model.getApplicationRequiredRoleName());
			return null;
		}

		// processAll drops every definition its processor returns null for. These lists must exist
		// before the business object views are processed, because actions inside those views are
		// kept only when the definition they point to survived here.
		final ImmutableList<DirectAuthoringDefinition> goldenDefinitions = processAll(model.getGoldenAuthoringDefinitions(),
				authoringDefinitionProcessor::processDirectAuthoringDefinition);
		final ImmutableList<DirectAuthoringDefinition> masterDefinitions = processAll(model.getMasterAuthoringDefinitions(),
				authoringDefinitionProcessor::processDirectAuthoringDefinition);
		final ImmutableList<LegacyWorkflowDefinition> workflowDefinitions = processAll(model.getWorkflowDefinitions().values(),
				legacyWorkflowProcessor::processWorkflowDefinition);
		final ImmutableList<UserTaskDefinition> userTaskDefinitions = processAll(model.getUserTaskDefinitions(),
				workflowProcessor::processUserTaskDefinition);
		final ImmutableList<DupsManagerDefinition> dupsManagerDefinitions = processAll(model.getDupsManagerDefinitions(),
				dupsManagerProcessor::processDupsManagerDefinition);
		final ImmutableList<DashboardEmbedding> dashboardEmbeddings = processAll(model.getDashboardEmbeddings(),
				dashboardEmbeddingProcessor::processDashboardEmbedding);

		// Name sets of the surviving definitions; both the action set processor and the
		// availability check below look up names in them.
		final Set<String> goldenNames = goldenDefinitions.stream().map(DirectAuthoringDefinition::name).collect(Collectors.toSet());
		final Set<String> masterNames = masterDefinitions.stream().map(DirectAuthoringDefinition::name).collect(Collectors.toSet());
		final Set<LegacyWorkflowName> workflowNames = workflowDefinitions.stream().map(LegacyWorkflowDefinition::name)
				.collect(Collectors.toSet());
		// Built per call because it captures the name sets of this model. An authoring action
		// stays only when its definition name survived in the golden or master set matching its
		// record type; a legacy workflow action stays when its workflow name survived.
		final BrowsingActionSetSecurityProcessor actionSetProcessor = new BrowsingActionSetSecurityProcessor(securitySupport,
				action -> isAuthoringDefinitionAvailable(action, goldenNames, masterNames), workflowNames::contains);

		// A view comes back as null when it is removed, and is then left out of the list.
		final List<BoView> boViews = new ArrayList<>();
		for (BoView boView : model.getBoViews()) {
			final BoView processed = DebugIndentSupport.call(() -> processBoView(boView, actionSetProcessor),
					"Processing BoView [{}]", boView.getName());
			if (processed != null) {
				boViews.add(processed);
			}
		}
		// Maps.uniqueIndex throws IllegalArgumentException if two surviving views share a name.
		// The map holds only survivors, so the second pass can strip browsing configs that point
		// at removed views; it must run after every view is processed, since a view may refer to
		// one that comes later in the list.
		final ImmutableMap<String, BoView> boViewsByName = Maps.uniqueIndex(boViews, BoView::getName);
		final ImmutableList<BoView> securedBoViews = boViews.stream()
				.map(boView -> removeBrokenBrowsingConfigs(boView, boViewsByName))
				.collect(GuavaCollectors.toImmutableList());

		// URL embeddings are not filtered here, so an embed action only needs its name to exist in
		// the model. Dashboard actions need their embedding to have survived. Folder paths are
		// taken from every folder, because folders themselves are never removed, only their items.
		final Predicate<String> urlEmbeddingNames = name -> hasUrlEmbedding(model, name);
		final Set<String> dashboardEmbeddingNames = dashboardEmbeddings.stream().map(DashboardEmbedding::getName)
				.collect(Collectors.toSet());
		final Set<String> folderPaths = model.getFolders().stream().map(Folder::getPath).collect(Collectors.toSet());
		// One availability check shared by folder items, navigation items and the default action:
		// the action's role plus the existence of its target.
		final Function<AppAction, Boolean> available = action -> isAppActionAvailable(action, boViewsByName, folderPaths,
				urlEmbeddingNames, dashboardEmbeddingNames, goldenNames, masterNames, workflowNames);

		// A folder item needs both its own required role and an available action. A folder left
		// with no items is still kept.
		final ImmutableList<Folder> folders = model.getFolders().stream()
				.map(folder -> folder.withItems(folder.getItems().stream()
						.filter(item -> securitySupport.hasRequiredRoleExplicitly(item.getRequiredRole()))
						.filter(item -> available.apply(item.getAction()))
						.collect(GuavaCollectors.toImmutableList())))
				.collect(GuavaCollectors.toImmutableList());

		// Navigation items are filtered on their action only, and a group left with no items is
		// dropped. Only the groups are set on the new config.
		final NavigationConfig navigationConfig = NavigationConfig.builder()
				.groups(model.getNavigationConfig().getGroups().stream()
						.map(group -> group.withItems(group.getItems().stream()
								.filter(item -> available.apply(item.getAction()))
								.collect(GuavaCollectors.toImmutableList())))
						.filter(group -> !group.getItems().isEmpty())
						.collect(GuavaCollectors.toImmutableList()))
				.build();

		// Computed before the builder because the default action check below also needs it.
		final GlobalSearchConfig globalSearchConfig = processGlobalSearchConfig(model.getDefaultGlobalSearchConfig(), boViewsByName);
		// Starts from a copy of the model and replaces every filtered part. The default action is
		// kept only when it is available; a GlobalSearchAction is also dropped when no default
		// global search config survived, since it would have nothing to search.
		final ApplicationModel.Builder builder = model.toBuilder()
				.boViews(securedBoViews)
				.folders(folders)
				.navigationConfig(navigationConfig)
				.dashboardEmbeddings(dashboardEmbeddings)
				.goldenAuthoringDefinitions(goldenDefinitions)
				.masterAuthoringDefinitions(masterDefinitions)
				.workflowDefinitions(workflowDefinitions)
				.userTaskDefinitions(userTaskDefinitions)
				.dupsManagerDefinitions(dupsManagerDefinitions)
				.explainRecordDescriptors(explainRecordProcessor.processExplainRecordDescriptors(model.getExplainRecordDescriptors().values()))
				.defaultGlobalSearchConfig(globalSearchConfig)
				.historyGlobalSearchConfig(processGlobalSearchConfig(model.getHistoryGlobalSearchConfig(), boViewsByName))
				.defaultAction(model.getDefaultAction() != null && available.apply(model.getDefaultAction())
						&& !(model.getDefaultAction() instanceof GlobalSearchAction && globalSearchConfig == null) ? model.getDefaultAction() : null);
		// Turned off when the history role is missing. A data admin role does not count here.
		if (model.isHistoryBrowsingAvailable()
				&& !securitySupport.hasRequiredRoleExplicitly(model.getHistoryBrowsingRequiredRoleName())) {
			builder.historyBrowsingAvailable(false);
		}
		return builder.build();
	}

	/**
	 * Applies the processor to each item, then drops the null results and keeps the input order.
	 * An empty collection gives an empty list.
	 */
	private static <T> ImmutableList<T> processAll(Collection<T> items, Function<T, T> processor) {
		return items.stream().map(processor).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableList());
	}

	/**
	 * A MASTER action is looked up among master names only, and any other record type among golden
	 * names. For example, a MASTER action naming "X" is refused when "X" survived only as a golden
	 * definition.
	 */
	private static boolean isAuthoringDefinitionAvailable(AuthoringAwareAction action, Set<String> goldenNames, Set<String> masterNames) {
		return action.getAuthoredRecordType() == AuthoredRecordType.MASTER
				? masterNames.contains(action.getDirectAuthoringDefinitionName())
				: goldenNames.contains(action.getDirectAuthoringDefinitionName());
	}

	/**
	 * The action's own required role is checked first for every type. After that, each known type
	 * must find its target among the survivors. Any other type, such as a global search action,
	 * passes once its role is held. A BrowseAction also needs its view to still have a variant of
	 * the requested view type, since variants may have been removed.
	 */
	private boolean isAppActionAvailable(AppAction action, Map<String, BoView> boViews, Set<String> folderPaths,
			Predicate<String> urlEmbeddings, Set<String> dashboardEmbeddings, Set<String> goldenNames, Set<String> masterNames,
			Set<LegacyWorkflowName> workflowNames) {
		if (!securitySupport.hasRequiredRoleExplicitly(action.getRequiredRole())) {
			return false;
		}
		if (action instanceof BrowseAction) {
			final BoView boView = boViews.get(((BrowseAction) action).getBoViewName());
			return boView != null && boView.hasVariantOn(((BrowseAction) action).getViewType());
		}
		if (action instanceof FolderAction) {
			return folderPaths.contains(((FolderAction) action).getFolderPath());
		}
		if (action instanceof EmbedUrlAction) {
			return urlEmbeddings.test(((EmbedUrlAction) action).getUrlEmbeddingName());
		}
		if (action instanceof OpenDashboardAction) {
			return dashboardEmbeddings.contains(((OpenDashboardAction) action).getDashboardEmbeddingName());
		}
		if (action instanceof DirectAuthoringAppAction) {
			return isAuthoringDefinitionAvailable((DirectAuthoringAppAction) action, goldenNames, masterNames);
		}
		if (action instanceof LegacyWorkflowAppAction) {
			return workflowNames.contains(((LegacyWorkflowAppAction) action).getWorkflowName());
		}
		return true;
	}

	/**
	 * Existence is tested by catching MetadataObjectNotFoundException; any other exception from
	 * the lookup propagates.
	 */
	private static boolean hasUrlEmbedding(ApplicationModel model, String name) {
		try {
			model.getUrlEmbeddingByName(name);
			return true;
		} catch (MetadataObjectNotFoundException e) {
			return false;
		}
	}

	/**
	 * Keeps only the search configs whose view survived and still has a variant on the configured
	 * view type. Returns null when none remain, and a null default config also removes a global
	 * search default action.
	 */
	@Nullable
	private GlobalSearchConfig processGlobalSearchConfig(@Nullable GlobalSearchConfig config, Map<String, BoView> boViews) {
		if (config == null) {
			return null;
		}
		final ImmutableList<BoViewSearchConfig> searchConfigs = config
				.getBoViewSearchConfigs().stream()
				.filter(c -> boViews.containsKey(c.getBoViewName()) && boViews.get(c.getBoViewName()).hasVariantOn(c.getViewType()))
				.collect(GuavaCollectors.toImmutableList());
		return searchConfigs.isEmpty() ? null : config.withBoViewSearchConfigs(searchConfigs);
	}

	/**
	 * A view is removed when its role is missing or when none of its variants survive.
	 */
	@Nullable
	private BoView processBoView(BoView boView, BrowsingActionSetSecurityProcessor actionSetProcessor) {
		if (!securitySupport.hasRequiredRoleExplicitly(boView.getRequiredRoleName())) {
			DebugIndentSupport.log("Removing BoView [{}] (required role {})", boView.getName(), boView.getRequiredRoleName());
			return null;
		}
		final ImmutableList<Variant> variants = boView.getVariants().stream()
				.map(variant -> processVariant(variant, actionSetProcessor))
				.filter(Objects::nonNull)
				.collect(GuavaCollectors.toImmutableList());
		if (variants.isEmpty()) {
			DebugIndentSupport.log("Removing BoView [{}] (no variant authorized)", boView.getName());
			return null;
		}
		return boView.withVariants(variants);
	}

	/**
	 * A variant is removed when its root data is not readable, when its root collection is
	 * refused, or when its root entity object is removed. Otherwise the root view is rebuilt with
	 * its secured collection, action set and search filter types.
	 */
	@Nullable
	private Variant processVariant(Variant variant, BrowsingActionSetSecurityProcessor actionSetProcessor) {
		final EntityObject root = variant.getRootEntityObject();
		final DataAccessContext rootContext = root.getDataAccessContext();
		if (!securitySupport.isReadAuthorized(rootContext)) {
			DebugIndentSupport.log("Removing variant [{}] (not readable)", rootContext.getViewType());
			return null;
		}
		final RootView rootView = variant.getRootView();
		final CollectionView collectionView = collectionProcessor.processCollectionView(rootView.getCollectionView(), rootContext);
		if (collectionView == null) {
			DebugIndentSupport.log("Removing variant [{}] (root collection not authorized)", rootContext.getViewType());
			return null;
		}
		final RootView securedRootView = rootView.toBuilder()
				.collectionView(collectionView)
				.actionSet(actionSetProcessor.processActionSet(rootView.getActionSet(), rootContext))
				.searchFilterTypes(searchFilterTypesProcessor.processSearchFilterTypes(rootView.getSearchFilterTypes(), rootContext))
				.build();

		// A LinkedHashMap keeps the entity objects in their original order, and the transition
		// pass below can look targets up by name.
		final Map<String, EntityObject> entityObjects = new LinkedHashMap<>();
		for (EntityObject eo : variant.getEntityObjects()) {
			final EntityObject processed = processEntityObject(eo, variant, actionSetProcessor);
			if (processed == null) {
				// Losing the root entity object removes the whole variant; any other removed
				// entity object is simply left out.
				if (eo.getName().equals(root.getName())) {
					return null;
				}
			} else {
				entityObjects.put(processed.getName(), processed);
			}
		}
		// Transitions are filtered in a second pass because a transition can point at an entity
		// object that is checked later in the loop. A transition stays when its target survived
		// and its multi-record expression is readable in the source entity object's context.
		final ImmutableList<EntityObject> withTransitions = entityObjects.values().stream()
				.map(eo -> eo.withTransitions(eo.getTransitions().stream()
						.filter(t -> entityObjects.containsKey(t.getTargetEntityObject()))
						.filter(t -> securitySupport.isReadAuthorizedMultiRecordsExpression(t.getMultiRecordsExpression(),
								eo.getDataAccessContext()))
						.collect(GuavaCollectors.toImmutableList())))
				.collect(GuavaCollectors.toImmutableList());
		return variant.toBuilder()
				.entityObjects(withTransitions)
				.rootView(securedRootView)
				.build();
	}

	/**
	 * An entity object is removed when its data is not readable or its form view is refused. The
	 * hierarchy view is processed only when one exists, and it is set to null when the processor
	 * refuses it.
	 */
	@Nullable
	private EntityObject processEntityObject(EntityObject eo, Variant variant, BrowsingActionSetSecurityProcessor actionSetProcessor) {
		final DataAccessContext context = eo.getDataAccessContext();
		if (!securitySupport.isReadAuthorized(context)) {
			DebugIndentSupport.log("Removing entity object [{}] (not readable)", eo.getName());
			return null;
		}
		final FormView formView = formViewProcessor.processFormView(eo.getFormView(), context,
				new EoSimpleQueryConfigFactory(eo, variant), actionSetProcessor);
		if (formView == null) {
			DebugIndentSupport.log("Removing entity object [{}] (form view not authorized)", eo.getName());
			return null;
		}
		final HierarchyView hierarchyView = eo.getHierarchyView() == null ? null
				: hierarchyViewProcessor.processHierarchyView(eo.getHierarchyView(), context);
		return eo.withFormView(formView).withHierarchyView(hierarchyView);
	}

	/**
	 * Second pass over surviving views: only the form views of their entity objects change, with
	 * browsing configs that reference views missing from the map removed. Variants and entity
	 * objects themselves are all kept.
	 */
	private BoView removeBrokenBrowsingConfigs(BoView boView, ImmutableMap<String, BoView> boViewsByName) {
		return boView.withVariants(boView.getVariants().stream()
				.map(variant -> variant.toBuilder()
						.entityObjects(variant.getEntityObjects().stream()
								.map(eo -> eo.withFormView(formViewProcessor.removeBrokenBoViewBrowsingConfigs(eo.getFormView(),
										eo.getDataAccessContext(), new EoSimpleQueryConfigFactory(eo, variant), boViewsByName)))
								.collect(GuavaCollectors.toImmutableList()))
						.build())
				.collect(GuavaCollectors.toImmutableList()));
	}
}
