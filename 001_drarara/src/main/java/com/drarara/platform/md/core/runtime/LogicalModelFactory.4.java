package com.drarara.platform.md.core.runtime;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.BrowseEntitiesFolderAppAction;
import com.drarara.mdm.runtime.model.logical.CheckoutConfig;
import com.drarara.mdm.runtime.model.logical.CollectionDisplayType;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.DashboardParameter;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.ImageAlign;
import com.drarara.mdm.runtime.model.logical.ImageMode;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.StartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.Step;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.UrlAction;
import java.util.Optional;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogicalModelFactory {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(LogicalModelFactory.class);
    
    /**
     * May be null; it is required only to create open dashboard actions.
     */
    @Nullable
    private final DashboardDomainService dashboardDomainService;

	/**
	 * Adds default jobs to the model when a duplicate manager or stepper does not name one.
	 */
	private final LogicalModelJobFactory logicalModelJobFactory;
    
    /**
     * The target enum is converted by constant name, so both enums must declare the same names.
     */
    private com.drarara.mdm.runtime.model.logical.UrlAction createUrlAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, UrlAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.UrlAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.UrlAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.UrlAction action = actionBuilder
            .applicationName(applicationUniqueName)
            .url(designTimeAppAction.getUrl())
            .target(com.drarara.mdm.runtime.model.logical.UrlAction.UrlActionTarget.valueOf(designTimeAppAction.getTarget().name()))
            .build();
        
        // Label and description translations are copied only when the action uses a custom label.
        // Otherwise none are registered for it.
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * The runtime import action is found in three steps: the entity by name, then its action set,
     * then the action. The model passed in must therefore already hold the converted entities and
     * action sets. The cast fails with a ClassCastException if the named entity action is not an
     * import action.
     */
    private com.drarara.mdm.runtime.model.logical.ImportDataAppAction createImportDataAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, ImportDataAppAction designTimeAppAction, IModel model) {
        final com.drarara.mdm.runtime.model.logical.ImportDataAppAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.ImportDataAppAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        
        final ImportAction dtAction = designTimeAppAction.getImportAction();
        final com.drarara.platform.md.domain.model.ActionSet dtActionSet = dtAction.getActionSet();
        
        final IEntity entity = model.getEntity(dtActionSet.getEntity().getName());
        final ActionSet actionSet = entity.getActionSet(dtActionSet.getName());
        
        final com.drarara.mdm.runtime.model.logical.ImportDataAppAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .importAction((com.drarara.mdm.runtime.model.logical.ImportAction)(actionSet.getEntityAction(dtAction.getName())))
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Resolved the same way as import actions: entity, then action set, then entity action. The
     * cast requires the runtime action to be a create action.
     */
    private com.drarara.mdm.runtime.model.logical.CreateDataAppAction createCreateDataAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, CreateDataAppAction designTimeAppAction, IModel model) {
        final com.drarara.mdm.runtime.model.logical.CreateDataAppAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.CreateDataAppAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        
        final CreateAction dtAction = designTimeAppAction.getCreateAction();
        final com.drarara.platform.md.domain.model.ActionSet dtActionSet = dtAction.getActionSet();
        
        final IEntity entity = model.getEntity(dtActionSet.getEntity().getName());
        final ActionSet actionSet = entity.getActionSet(dtActionSet.getName());
        final com.drarara.mdm.runtime.model.logical.CreateAction entityAction = (com.drarara.mdm.runtime.model.logical.CreateAction)(actionSet.getEntityAction(dtAction.getName()));
        
        final com.drarara.mdm.runtime.model.logical.CreateDataAppAction action = actionBuilder
                 .applicationName(applicationUniqueName)
                 .createAction(entityAction)
                 .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    private BrowseEntitiesFolderAppAction createBrowseEntitiesAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, BrowseEntitiesFolderAction designTimeAppAction) {
        final BrowseEntitiesFolderAppAction.Builder actionBuilder = BrowseEntitiesFolderAppAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final BrowseEntitiesFolderAppAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .parentPath(designTimeAppAction.getParentFolder().getFolderPath())
                .lineageEnabled(designTimeAppAction.isLineageEnabled())
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    /**
     * Resolves the runtime business view in two steps: first the entity by name, then its view by
     * name. The applied filter is looked up on the view's root entity only when one is set,
     * otherwise it stays null. Each override flag is true exactly when the matching override text
     * is non-null.
     */
    private BrowseBusinessViewAction createBrowseBusinessViewAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, com.drarara.platform.md.domain.model.BrowseBusinessViewAction designTimeAppAction, IModel model) {
        final BrowseBusinessViewAction.Builder actionBuilder = BrowseBusinessViewAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        
        final IBusinessObjectView rtBoView = model.getEntity(designTimeAppAction.getBusinessObjectView().getEntity().getEntityName()).getBOView(designTimeAppAction.getBusinessObjectView().getName());
        final BrowseBusinessViewAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .businessView(rtBoView)
                .viewType(BrowseBusinessViewAction.ViewType.valueOf(designTimeAppAction.getViewType().name()))
                .searchOnOpen(designTimeAppAction.isUseSearchOnOpen())
                .appliedFilter(designTimeAppAction.getAppliedFilter() == null ? null : rtBoView.getRootBOViewEntity().getBuiltInFilter(designTimeAppAction.getAppliedFilter().getName()))
                .businessViewIconUrlOverride(designTimeAppAction.getBusinessViewIconOverride())
                .overrideBusinessViewLabel(designTimeAppAction.getBusinessViewLabelOverride() != null)
                .overrideBusinessViewRootLabel(designTimeAppAction.getBusinessViewRootLabelOverride() != null)
                .overrideBusinessViewRootPluralLabel(designTimeAppAction.getBusinessViewRootPluralLabelOverride() != null)
                .recordsCountBadgeVisible(designTimeAppAction.isNbRecordsBadgeVisible())
                .recordsCountBadgeBackgroundColor(designTimeAppAction.getNbRecordsBadgeBackgroundColor())
                .build(); 
        
        // Each override gets translations only when its text exists, matching the flags set on the
        // builder above.
        if (designTimeAppAction.getBusinessViewLabelOverride() != null) {
            setTranslations(labelProvider, action, designTimeAppAction, "BusinessViewLabelOverride");
        }
        if (designTimeAppAction.getBusinessViewRootLabelOverride() != null) {
            setTranslations(labelProvider, action, designTimeAppAction, "BusinessViewRootLabelOverride");
        }
        if (designTimeAppAction.getBusinessViewRootPluralLabelOverride() != null) {
            setTranslations(labelProvider, action, designTimeAppAction, "BusinessViewRootPluralLabelOverride");
        }
        
        
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    private com.drarara.mdm.runtime.model.logical.OpenDashboardAction createOpenDashboardAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, OpenDashboardAction designTimeAppAction) {
    	// The dashboard service is optional for this factory but mandatory here. Without it,
    	// building any open dashboard action fails with an IllegalStateException.
    	Preconditions.checkState(dashboardDomainService != null, "No dashboardDomainService has been provided");
    	final com.drarara.mdm.runtime.model.logical.OpenDashboardAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.OpenDashboardAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        // Each parameter's data type comes from the dashboard definition, not from the action.
        // Both enums are converted by constant name, so valueOf throws if the names differ. The
        // set builder keeps only one of any parameters that compare equal, in first-added order.
        ImmutableSet.Builder<DashboardParameter> paramBuilder = ImmutableSet.builder();
        for(ActionDashboardParameter param : designTimeAppAction.getParameters()) {
        	final String dataType = dashboardDomainService.getDashboardParameterValueDataType(designTimeAppAction.getDashboardApplication(), designTimeAppAction.getDashboard(), param.getName()).name();
        	paramBuilder.add(DashboardParameter.create(
        			param.getName(), 
        			param.getValue(), 
        			com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(param.getValueInterpreter().name()),
        			LogicalDataType.valueOf(dataType)
        	));
        }
        final com.drarara.mdm.runtime.model.logical.OpenDashboardAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .dashboardApplication(designTimeAppAction.getDashboardApplication())
                .dashboard(designTimeAppAction.getDashboard())
                .parameters(paramBuilder.build())
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    private com.drarara.mdm.runtime.model.logical.OpenDocumentationAction createOpenDocumentationAppAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, OpenDocumentationAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.OpenDocumentationAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.OpenDocumentationAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.OpenDocumentationAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }

    private com.drarara.mdm.runtime.model.logical.MyTasksAction createMyTasksAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, MyTasksAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.MyTasksAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.MyTasksAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.MyTasksAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .tasksCountBadgeVisible(designTimeAppAction.isBadgeVisible())
                .tasksCountBadgeBackgroundColor(designTimeAppAction.getBadgeBackgroundColor())
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
    
    private com.drarara.mdm.runtime.model.logical.GlobalSearchAction createGlobalSearchAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, GlobalSearchAction designTimeAppAction) {
        final com.drarara.mdm.runtime.model.logical.GlobalSearchAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.GlobalSearchAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);
        final com.drarara.mdm.runtime.model.logical.GlobalSearchAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .build();
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }

    /**
     * Returns null, and only logs at debug level, when the workflow or its named start event does
     * not exist. Callers must skip a null result. A start event whose startup context is not
     * manual is rejected with an IllegalArgumentException instead.
     */
    @Nullable
    private com.drarara.mdm.runtime.model.logical.StartWorkflowAction maybeCreateStartWorkflowAction(DefaultLabelProviderImpl labelProvider, String applicationUniqueName, StartWorkflowAction designTimeAppAction, final ModelImpl model) {
        final Workflow workflow = model.getWorkflow(designTimeAppAction.getWorkflowName());
        if(workflow == null) {
            // Skip the App Action, only a debug message is logged.
            LOGGER.debug("Workflow '{}' not found", designTimeAppAction.getWorkflowName());
            return null;
        }
        
        // A step matches only when both its name and its type fit, so a non-start step with the
        // same name is ignored. If several steps match, the first in workflow step order wins.
        final Optional<Step> startEventStep = workflow.getSteps().stream().filter(step -> designTimeAppAction.getStartEventName().equals(step.getName()) && (step instanceof WorkflowStartEvent)).findFirst();
        if(startEventStep.isEmpty()) {
            // Skip the App Action, only a debug message is logged.
            LOGGER.debug("StartEvent '{}' not found in Workflow '{}'", designTimeAppAction.getStartEventName(), designTimeAppAction.getWorkflowName());
            return null;
        }
        
        final WorkflowStartEvent startEvent = (WorkflowStartEvent) startEventStep.get();
        final StartupContextDefinition startupContextDefinition = startEvent.getStartupContextDefinition();
        if(startupContextDefinition instanceof ManualStartupContextDefinition) {
            final ManualStartupContextDefinition manualStartupContextDefinition = (ManualStartupContextDefinition) startupContextDefinition;
            final com.drarara.mdm.runtime.model.logical.StartWorkflowAction.Builder builder = com.drarara.mdm.runtime.model.logical.StartWorkflowAction.builder();
            buildSharedActionProperties(builder, designTimeAppAction);
            // These values are passed after buildSharedActionProperties. The required role given
            // last comes from the start event's manual startup context rather than from the
            // design-time action.
            final com.drarara.mdm.runtime.model.logical.StartWorkflowAction action = builder
                    .requiredRole(manualStartupContextDefinition.getInitiatorRequiredRole())
                    .name(designTimeAppAction.getName())
                    .workflowName(designTimeAppAction.getWorkflowName())
                    .startEventName(designTimeAppAction.getStartEventName())
                    .applicationName(applicationUniqueName)
                    .build();
            if (action.useCustomLabel()) {
                setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
            }
            return action;
        } else {
            throw new IllegalArgumentException("Invalid StartupContextDefinition for start workflow action '" + designTimeAppAction.getName() + "\"");
        }
    }
    
    /**
     * Copies the properties common to every app action. The image alignment and image mode enums
     * are converted by constant name, so valueOf throws IllegalArgumentException when a
     * design-time constant has no runtime counterpart.
     */
    private <B extends AppAction.AppActionBuilder<B, A>, A extends AppAction> void buildSharedActionProperties(AppAction.AppActionBuilder<B, A> actionBuilder, AbstractAppAction designTimeAppAction) {
        actionBuilder.name(designTimeAppAction.getName())
        .icon(findAppActionIcon(designTimeAppAction))
        .iconColor(designTimeAppAction.getIconColor())
        .image(designTimeAppAction.getImage())
        .imageAlign(ImageAlign.valueOf(designTimeAppAction.getImageAlign().name()))
        .imageMode(ImageMode.valueOf(designTimeAppAction.getImageMode().name()))
        .labelColor(designTimeAppAction.getLabelColor())
        .useCustomLabel(designTimeAppAction.isUseCustomLabel())
        .requiredRole(designTimeAppAction.getRequiredRole());
    }

    
    private String findAppActionIcon(AbstractAppAction action) {
        return action.getIcon();
    }
    
    /**
     * Builds the runtime duplicate managers for every design-time entity. The runtime entities
     * must already exist in modelImpl, because each is looked up by the design-time entity name
     * and cast to EntityImpl. Jobs named by a manager must also exist already.
     */
    private void createDupsManager(final ModelImpl modelImpl, final Model model) {
        for (final Entity entity: model.getEntities()) {
            final EntityImpl rtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
            
            for (final DupsManager dtDupsManager: entity.getDupsManagers()) {
                IModelJob modelJob;
                if(dtDupsManager.getModelJob() != null) {
                    // A named job that is missing is not recovered here. The
                    // NoSuchModelJobException from this lookup propagates to the caller.
                    modelJob = modelImpl.getModelJob(dtDupsManager.getModelJob().getName());
                } else {
                    // With no job named, the entity's default duplicate management job is looked
                    // up by its derived name and added only when the lookup throws. So if an
                    // entity has two managers without a job, the first adds the default job and
                    // the second reuses it.
                    try {
                        modelJob = modelImpl.getModelJob(IModelJob.dupsMgmtJobName(rtEntity.getName()));
                    } catch (NoSuchModelJobException e) {
                        modelJob = logicalModelJobFactory.addDupsMgmtJob(modelImpl, entity);
                    }
                }
                // ImmutableList.copyOf rejects null elements, so every search type config must be
                // non-null.
                final CheckoutConfig config = CheckoutConfig.builder()
                .collectionView(rtEntity.getCollectionView(dtDupsManager.getCollectionView().getName()))
                .customSort(dtDupsManager.isCheckoutCustomSortEnabled())
                .sortExpression(dtDupsManager.getCheckoutSortExpression())
                .userSortAllowed(dtDupsManager.isCheckoutUserDefinedSortEnabled())
                .tableAllowed(dtDupsManager.isCheckoutDisplayTableAllowed())
                .listAllowed(dtDupsManager.isCheckoutDisplayListAllowed())
                .gridAllowed(dtDupsManager.isCheckoutDisplayGridAllowed())
                .defaultDisplayType(CollectionDisplayType.valueOf(dtDupsManager.getCheckoutDefaultDisplayType().name()))
                .searchTypeConfigs(ImmutableList.copyOf(createSearchTypeConfigs(dtDupsManager.getByPositionCheckoutSearchTypeConfigs(), rtEntity)))
                .build();
                
                // The table view collection is optional, and null is passed through to the manager
                // unchanged.
                com.drarara.mdm.runtime.model.logical.CollectionView tableViewCollection = null;
                if(dtDupsManager.getTableViewCollection() != null) {
                    tableViewCollection = rtEntity.getCollectionView(dtDupsManager.getTableViewCollection().getName());
                }
                
                
                // The form is found by the name of the form tab's parent form, and the tab is then
                // looked up inside it by name.
                final com.drarara.mdm.runtime.model.logical.DupsManager rtDups = rtEntity.addDupsManager(dtDupsManager.getName(),
                        dtDupsManager.isEnableMasterValuePicking(),
                        modelJob,
                        rtEntity.getDisplayCard(dtDupsManager.getDisplayCard().getName()),
                        dtDupsManager.getFormTab().getForm().getName(),
                        rtEntity.getForm(dtDupsManager.getFormTab().getForm().getName()).getFormTab(dtDupsManager.getFormTab().getName()),
                        tableViewCollection,
                        config);
                // Unlike app actions, duplicate managers always get label and description
                // translations, whatever their label settings.
                setTranslations(modelImpl.getLabelProvider(), rtDups, dtDupsManager, "Label", "Description");
            }
        }
    }

    /**
     * Builds the runtime steppers for every design-time entity and adds each one to its runtime
     * entity. Like duplicate managers, this needs the runtime entities and any named jobs to exist
     * in modelImpl beforehand.
     */
    private void createSteppers(ModelImpl modelImpl, Model model) {
        for (final Entity entity: model.getEntities()) {
            final EntityImpl stepperRtEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
            for (final Stepper stepper: entity.getSteppers()) {
                final com.drarara.mdm.runtime.model.logical.Stepper.Builder rtStepperBuilder = com.drarara.mdm.runtime.model.logical.Stepper.builder(stepperRtEntity.getUniqueName(), stepper.getName());
                // A stepper without a job gets a direct-authoring default job added to the model
                // for it. A named job is looked up by name instead.
                if(stepper.getModelJob() == null) {
                    IModelJob modelJob = logicalModelJobFactory.addDirectAuthoringDefaultJob(modelImpl, stepper);
                    rtStepperBuilder.onFinishJob(modelJob);
                } else {
                    rtStepperBuilder.onFinishJob(modelImpl.getModelJob(stepper.getModelJob().getName()));
                }
                rtStepperBuilder.iconUrl(stepper.getIconUrl());
                // Converting the root collection step
                final CollectionStep rootCollectionStep = createCollectionStep(stepper.getRootCollectionStep(), modelImpl);
                rtStepperBuilder.rootCollectionStep(rootCollectionStep);
                
                rtStepperBuilder.triggers(createStepperTriggers(stepper, modelImpl.getLabelProvider()).build());
                rtStepperBuilder.validations(createStepperFinishValidations(stepper).build());
                
                final com.drarara.mdm.runtime.model.logical.Stepper rtStepper = rtStepperBuilder.build();
               
                
                // Translations are registered on the built stepper before it is added to the
                // entity.
                setTranslations(modelImpl.getLabelProvider(), rtStepper, stepper, "Label", "Description");
                stepperRtEntity.addStepper(rtStepper);
            }
        }
        
    }

}
