/*
 * Converts v3 data entry workflows into steppers or into workflows, or removes them from their
 * application, as each row asks. upgradeV3Workflow runs three passes in a fixed order: stepper
 * rows, then workflow rows, then delete rows. Each pass records the v3 name, and any new name, in
 * collections read back through the getters. Both upgrade paths build steppers through
 * createStepper: a tree of collection steps from the BO view entity graph, one form step per form
 * tab, and v3 enrichment and validation triggers mapped onto those steps. The workflow path also
 * creates one task per BO view of each v3 task, links sibling tasks, and carries over v3
 * transitions between every pair of derived tasks.
 */
package com.drarara.platform.md.util.wflow;

import com.google.common.collect.Ordering;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.AbstractStepTrigger;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepTriggerType;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.md.util.ActionSetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * helper processor to upgrade v3 data entry workflows to steppers or workflows, or to delete them
 */
public class DataEntryWorkflowUpgradeProcessor {
    /**
     * Used only for warnings about missing v3 pieces; after each warning the upgrade goes on with
     * what it has.
     */
    private static Logger logger = LoggerFactory.getLogger(DataEntryWorkflowUpgradeProcessor.class);
    /**
     * Rows as given by the caller; each supplies the v3 workflow, a target type and the upgrade,
     * delete and actions flags read below.
     */
    private List<DataEntryWorkflowUpgradeRow> rowsToUpgrade;

    /**
     * Maps each v3 workflow name to the name of the stepper built for it. Keys are v3 names, so a
     * second row with the same v3 name overwrites the first entry.
     */
    private Map<String, String> rowUpgradedToStepper;
    /**
     * Maps each v3 workflow name to the name of the Workflow created for it, filled at the end of
     * each iteration in createWorkflows.
     */
    private Map<String, String> rowUpgradedToWorkflow;
    /**
     * Names of removed v3 workflows, in the order deleteWorkflows handled them.
     */
    private List<String> rowDeleted;
    /**
     * Passed to Messages.getString for warning text and to every ActionSet add method that creates
     * an action.
     */
    private Locale locale;

    /**
     * Keeps the caller's row list as is; the three result collections start empty and are filled
     * only by upgradeV3Workflow.
     */
    public DataEntryWorkflowUpgradeProcessor(List<DataEntryWorkflowUpgradeRow> rowsToUpgrade, Locale locale) {
        this.rowsToUpgrade = rowsToUpgrade;
        rowUpgradedToStepper = new HashMap<>();
        rowUpgradedToWorkflow = new HashMap<>();
        rowDeleted = new ArrayList<>();
        this.locale = locale;
    }

    /**
     * The three filters are independent, so a row flagged both to upgrade and to delete is first
     * upgraded and then removed in the last pass. A row whose target type is neither 0 nor 1 is
     * never upgraded, even with its upgrade flag set.
     */
    public void upgradeV3Workflow() {
        // target type 1: stepper, 0: workflow
        createSteppers(rowsToUpgrade.stream().filter(row -> row.getTargetType() == 1 && row.isUpgrade())
                .collect(Collectors.toList()));
        createWorkflows(rowsToUpgrade.stream().filter(row -> row.getTargetType() == 0 && row.isUpgrade())
                .collect(Collectors.toList()));
        deleteWorkflows(rowsToUpgrade.stream().filter(row -> row.isDelete()).collect(Collectors.toList()));
    }

    /**
     * The name is recorded before the workflow is detached from its application.
     */
    private void deleteWorkflows(List<DataEntryWorkflowUpgradeRow> rowsToDelete) {
        rowsToDelete.forEach(row -> {
            DataEntryWorkflow v3Workflow = row.getWorkflow();
            rowDeleted.add(v3Workflow.getName());
            Application application = v3Workflow.getApplication();
            application.removeAbstractHumanWorkflow(v3Workflow);
        });
    }


    /**
     * Each row gets a new Workflow in the model that owns the v3 workflow's application. Its name,
     * label, description, submit job, property-edit flag and admin role are taken from the v3
     * workflow.
     */
    private void createWorkflows(List<DataEntryWorkflowUpgradeRow> rowsToWorkflows) {
        rowsToWorkflows.forEach(row -> {
            DataEntryWorkflow v3Workflow = row.getWorkflow();
            Model model = v3Workflow.getApplication().getModel();
            Workflow workflow = model.addWorkflow();

            // Spaces are stripped and the result is made unique among the model's workflow names,
            // at most 128 characters; for example "Order Entry" becomes "OrderEntry" unless that
            // name is already taken.
            String workflowName = NameUtil.createUnusedName(v3Workflow.getName().replaceAll(" ", ""),
                    model.getWorkflows().stream().map(Workflow::getName).collect(Collectors.toSet()),
                    128);

            workflow.setName(workflowName);
            workflow.setLabel(v3Workflow.getLabel());
            workflow.setDescription(v3Workflow.getDescription());
            workflow.setOnSubmitJob(v3Workflow.getOnSubmitJob());
            workflow.setIsPropEditable(v3Workflow.isAllowPropertiesEdition());
            workflow.setAdminRole(v3Workflow.getAdminRoleName());

            // v3 task name to the names of the workflow tasks derived from it. A task with no BO
            // views maps to an empty list, so later lookups for that task loop zero times rather
            // than getting null.
            Map<String, List<String>> workflowTasksPerV3Task = new HashMap<>();
            v3Workflow.getDETasks().forEach(v3Task -> {

                List<BusinessObjectView> boViews = null;

                // A task that overrides BO views uses its own; otherwise it inherits the
                // workflow's. Sorting by view name makes the task creation order repeatable, and
                // that order decides which task later becomes the startup task.
                if (v3Task.isOverrideBOViews()) {
                    boViews = v3Task.getBOViews().stream()
                            .map(detaskBOView -> detaskBOView.getBOView())
                            .sorted(Ordering.natural().onResultOf(view -> view.getName()))
                            .collect(Collectors.toList());
                } else {
                    boViews = v3Workflow.getBOViews().stream()
                            .map(deWflowBOView -> deWflowBOView.getBOView())
                            .sorted(Ordering.natural().onResultOf(view -> view.getName()))
                            .collect(Collectors.toList());
                }

                // collect never yields null, so in practice only the empty case applies: warn and
                // record no tasks for this v3 task.
                if (boViews == null || boViews.isEmpty()) {
                    logger.warn(Messages.getString("WorkflowUpgradeProcessor_NoBoView", locale, v3Task.getName(), v3Workflow.getName()));
                    workflowTasksPerV3Task.put(v3Task.getName(), new ArrayList<>());
                } else {
                    List<WorkflowTask> taskList = new ArrayList<>();
                    boViews.forEach(boView -> {
                        // One auto-calculated stepper per BO view, with an empty label and
                        // description. The wished name joins the workflow and task names, so
                        // "Orders" and "Review" give "OrdersReview", made unique among the
                        // steppers of that view's root entity.
                        Stepper stepper = createStepper(v3Workflow, boView.getRootBOViewEntity(), v3Workflow.getName() + v3Task.getName(), "", "", true);
                        taskList.add(addWorkflowTask(workflow, v3Task, stepper));
                    });

                    // Every derived task gets the same size and position as its v3 task, so
                    // sibling tasks start out stacked on the same spot.
                    copyTaskShapeProperties(v3Task, taskList);

                    // create default link between each task
                    createTransitionBetweenTasks(workflow, new ArrayList<>(taskList));

                    workflowTasksPerV3Task.put(v3Task.getName(), taskList.stream().map(WorkflowTask::getName).map(String.class::cast).collect(Collectors.toList()));
                }
            });

            //transpose transitions
            v3Workflow.getDETransitions().forEach(v3Transition -> {
                // Transitions into the submit or cancel node become transitions from each derived
                // task to the workflow's built-in submit or cancel task. This relies on the from
                // node being a v3 task already recorded in workflowTasksPerV3Task. Link styling is
                // copied only for the task-to-task branch below.
                if (v3Transition.getToNode().equals(v3Workflow.getSubmitNode())) {
                    workflowTasksPerV3Task.get(v3Transition.getFromNode().getName())
                            .forEach(fromTaskName -> {
                                addWorkflowTransition(workflow, v3Transition, fromTaskName, workflow.getTask(WorkflowTaskType.BUILTIN_SUBMIT).getName());
                            });
                } else if (v3Transition.getToNode().equals(v3Workflow.getCancelNode())) {
                    workflowTasksPerV3Task.get(v3Transition.getFromNode().getName())
                            .forEach(fromTaskName -> {
                                addWorkflowTransition(workflow, v3Transition, fromTaskName, workflow.getTask(WorkflowTaskType.BUILTIN_CANCEL).getName());
                            });
                } else {
                    // Any other transition fans out to every pair of derived tasks; two from-tasks
                    // and three to-tasks give six workflow transitions, all styled from the same
                    // v3 link.
                    List<WorkflowTransition> transitionList = addWorkflowTransitions(workflow, v3Transition, workflowTasksPerV3Task);
                    copyTaskTransitionLinkProperties(v3Transition, transitionList);
                }
            });


            // The startup task is the first derived task of the first v3 start task. Because BO
            // views were sorted by name, this is the task built for the alphabetically first view.
            WorkflowTask startupTask = null;
            //find startup task
            if (v3Workflow.getStartTasks().size() == 0) {
                logger.warn(Messages.getString("WorkflowUpgradeProcessor_NoV3StartUpTask", locale, v3Workflow.getName()));
            } else {
                List<String> startupTaskNames = workflowTasksPerV3Task.get(v3Workflow.getStartTasks().get(0).getName());

                if (startupTaskNames.size() == 0) {
                    logger.warn(Messages.getString("WorkflowUpgradeProcessor_NoStartUpTask", locale, v3Workflow.getName()));
                } else {
                    startupTask = workflow.getWorkflowTaskFromName(startupTaskNames.get(0));
                    workflow.setStartupTask(startupTask);
                }
            }


            //create actions if needed
            if (startupTask != null && row.isActions()) {
                Stepper stepper = startupTask.getAuthoringStepper();
                Entity rootEntity = stepper.getEntity();
                ActionSet actionSet = rootEntity.getDefaultActionSet();
                if (actionSet == null) {
                    actionSet = rootEntity.addActionSet();
                }

                if (v3Workflow.isAllowNew() && ActionSetUtils.isCreateActionAllowed(rootEntity, stepper)) {
                    // On this path the create action targets the new workflow; the checkout-based
                    // actions below target the startup task's stepper.
                    actionSet.addCreateAction(locale, workflow);
                }

                // Any one of the three checkout flags enables the edit, copy, mass update and
                // import actions. Each is further gated by its ActionSetUtils check and requires
                // the v3 initiator role.
                boolean hasAnyCheckout = v3Workflow.isGoldenCheckoutEnabled() || v3Workflow.isMasterCheckoutEnabled() ||
                        v3Workflow.isRejectsCheckoutEnabled();

                if (hasAnyCheckout && ActionSetUtils.isEditActionAllowed(rootEntity, stepper)) {
                    EditAction action = actionSet.addEditAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());
                }

                if (hasAnyCheckout && ActionSetUtils.isCopyActionAllowed(stepper)) {
                    CopyAction action = actionSet.addCopyAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());

                }

                if (hasAnyCheckout && ActionSetUtils.isMassUpdateActionAllowed(rootEntity, stepper)) {
                    MassUpdateAction action = actionSet.addMassUpdateAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());
                }

                if (hasAnyCheckout && ActionSetUtils.isImportActionAllowed(rootEntity, stepper)) {
                    ImportAction action = actionSet.addImportAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());
                }


            }

            // Recorded only after tasks, transitions and actions are in place; the workflow is
            // recorded even when no startup task was found.
            rowUpgradedToWorkflow.put(v3Workflow.getName(), workflow.getName());
        });
    }

    /**
     * Every derived transition gets the same bend points, line colour and width as the single v3
     * link.
     */
    private void copyTaskTransitionLinkProperties(DETransition v3Transition, List<WorkflowTransition> transitionList) {
        transitionList.forEach(workflowTransition -> {
            WorkflowTransitionLink link = workflowTransition.getWorkflowTransitionLink();
            TaskTransitionLink v3Link = v3Transition.getTaskTransitionLink();
            link.setBendPoints(v3Link.getBendPoints());
            link.setLineColor(v3Link.getLineColor());
            link.setWidth(v3Link.getWidth());
        });
    }

    /**
     * Applies the v3 task's height, width, x and y to each derived task's shape.
     */
    private void copyTaskShapeProperties(DETask v3Task, List<WorkflowTask> taskList) {
        taskList.forEach(workflowTask -> {
            WorkflowTaskShape shape = workflowTask.getWorkflowTaskShape();
            TaskShape v3Shape = v3Task.getTaskShape();
            shape.setHeight(v3Shape.getHeight());
            shape.setWidth(v3Shape.getWidth());
            shape.setX(v3Shape.getX());
            shape.setY(v3Shape.getY());
        });
    }

    /**
     * Links every pair of tasks in both directions by taking the head, linking it both ways with
     * each remaining task, then recursing on the rest. For A, B and C this adds A→B, A→C, B→A, C→A
     * and then B→C, C→B: n(n−1) transitions in all. It empties the given list and needs at least
     * one element, because get(0) on an empty list throws.
     */
    private void createTransitionBetweenTasks(Workflow workflow, List<WorkflowTask> taskList) {
        WorkflowTask task = taskList.get(0);
        taskList.remove(0);

        if (taskList.size() > 0) {
            taskList.forEach(toTask -> workflow.addTransition(task, toTask));
            taskList.forEach(toTask -> workflow.addTransition(toTask, task));
            createTransitionBetweenTasks(workflow, taskList);
        }


    }

    /**
     * Lookups use the v3 transition's from and to task names. Null results from
     * addWorkflowTransition are dropped, so callers only get transitions that were really created.
     */
    private List<WorkflowTransition> addWorkflowTransitions(Workflow workflow, DETransition v3Transition, Map<String, List<String>> workflowTasksPerV3Task) {
        List<WorkflowTransition> transitionList = new ArrayList<>();
        workflowTasksPerV3Task.get(v3Transition.getFromTaskName()).forEach(fromTaskName -> {
            workflowTasksPerV3Task.get(v3Transition.getToTaskName()).forEach(toTaskName -> {
                WorkflowTransition workflowTransition = addWorkflowTransition(workflow, v3Transition, fromTaskName, toTaskName);
                if(workflowTransition != null) {
                    transitionList.add(workflowTransition);
                }

            });
        });

        return transitionList;
    }

    /**
     * Returns null and creates nothing when the from task is missing from the workflow; only the
     * from task is checked before the transition is built.
     */
    private WorkflowTransition addWorkflowTransition(Workflow workflow, DETransition v3Transition, String fromTaskName, String toTaskName) {
        WorkflowTask fromTask = workflow.getWorkflowTaskFromName(fromTaskName);
        WorkflowTask toTask = workflow.getWorkflowTaskFromName(toTaskName);
        if(fromTask == null) {
            logger.warn(Messages.getString("WorkflowUpgradeProcessor_TaskNotFoundForTransition", locale, workflow.getName(), v3Transition.getName()));
            return null;
        }
        // Spaces are stripped and the name is made unique among this workflow's existing
        // transitions, capped at 128 characters.
        String transitionName = NameUtil.createUnusedName(v3Transition.getName().replaceAll(" ", ""),
                workflow.getTransitions().stream().map(WorkflowTransition::getName).collect(Collectors.toSet()),
                128);

        WorkflowTransition transition = workflow.addWorkflowTransition();
        transition.setFromTask(fromTask);
        transition.setToTask(toTask);
        transition.setName(transitionName);
        transition.setLabel(v3Transition.getLabel());
        transition.setDescription(v3Transition.getDescription());
        transition.setAskForComment(v3Transition.getShowTaskCompletionDialog());

        // Every transition notifies the members of the role assigned to the next task.
        WorkflowTransitionNotification notification = transition.addWorkflowTransitionNotification();
        notification.setToMembersOfNextTaskAssignedRole(true);

        // After synchronizing, each validation takes its on-completion behaviour from the v3
        // validation with the same constraint name, or SKIP when the v3 transition has none.
        transition.synchronizeWorkflowTransitionValidations();
        transition.getValidations().forEach(validation -> {
            validation.setOnTransitionCompleted(getBehaviorFromV3Transition(v3Transition.getDETransitionValidation(), validation.getConstraintName()));
        });

        return transition;
    }

    /**
     * Several BO views on one v3 task give several tasks from the same base name, each made unique
     * against the task names already in the workflow.
     */
    private WorkflowTask addWorkflowTask(Workflow workflow, DETask v3Task, Stepper stepper) {
        String taskName = NameUtil.createUnusedName(v3Task.getName().replaceAll(" ", ""),
                workflow.getWorkflowTasks().stream().map(WorkflowTask::getName).collect(Collectors.toSet()),
                128);

        WorkflowTask task = workflow.addWorkflowTask();
        task.setName(taskName);
        task.setLabel(v3Task.getLabel());
        task.setDescription(v3Task.getDescription());
        task.setAuthoringStepper(stepper);
        task.setTaskEntity(stepper.getEntity());
        task.setAssignedToRole(v3Task.getAssignedToRoleName());

        return task;
    }

    /**
     * The first BO view in iteration order of the v3 workflow's views supplies the root entity. At
     * least one view is required, since iterator().next() throws NoSuchElementException on an
     * empty collection.
     */
    private void createSteppers(List<DataEntryWorkflowUpgradeRow> rowsToSteppers) {
        rowsToSteppers.forEach(row -> {
            DataEntryWorkflow v3Workflow = row.getWorkflow();

            DataEntryWorkflowBOView bov = v3Workflow.getBOViews().iterator().next();
            BOViewEntity rootBOViewEntity = bov.getBOView().getRootBOViewEntity();
            Entity rootEntity = rootBOViewEntity.getEntity();

            //create stepper
            Stepper stepper = createStepper(v3Workflow, rootBOViewEntity, v3Workflow.getName(), v3Workflow.getLabel(), v3Workflow.getDescription(), false);


            if (row.isActions()) {
                ActionSet actionSet = rootEntity.getDefaultActionSet();
                if (actionSet == null) {
                    actionSet = rootEntity.addActionSet();
                }

                Map<String, Boolean> actionToCreate = new HashMap<>();
                actionToCreate.put("Create", v3Workflow.isAllowNew() && ActionSetUtils.isCreateActionAllowed(rootEntity, stepper));

                if (v3Workflow.isAllowNew() && ActionSetUtils.isCreateActionAllowed(rootEntity, stepper)) {
                    // Here the create action targets the stepper, whereas the workflow path passes
                    // the workflow.
                    actionSet.addCreateAction(locale, stepper);
                }

                boolean hasAnyCheckout = v3Workflow.isGoldenCheckoutEnabled() || v3Workflow.isMasterCheckoutEnabled() ||
                        v3Workflow.isRejectsCheckoutEnabled();

                if (hasAnyCheckout && ActionSetUtils.isEditActionAllowed(rootEntity, stepper)) {
                    EditAction action = actionSet.addEditAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());
                }

                if (hasAnyCheckout && ActionSetUtils.isCopyActionAllowed(stepper)) {
                    CopyAction action = actionSet.addCopyAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());

                }

                if (hasAnyCheckout && ActionSetUtils.isMassUpdateActionAllowed(rootEntity, stepper)) {
                    MassUpdateAction action = actionSet.addMassUpdateAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());
                }

                if (hasAnyCheckout && ActionSetUtils.isImportActionAllowed(rootEntity, stepper)) {
                    ImportAction action = actionSet.addImportAction(locale, stepper);
                    action.setRequiredRole(v3Workflow.getInitiatorRoleName());
                }
            }

            // Recorded after actions so the map only holds completed conversions.
            rowUpgradedToStepper.put(v3Workflow.getName(), stepper.getName());
        });
    }

    /**
     * The stepper is added to the entity of the given BO view entity, with a unique name among
     * that entity's steppers and the v3 submit job as its model job. The label is set only when
     * the stepper is not auto-calculated. Finish-validation behaviours come from the v3 submit
     * transition.
     */
    private Stepper createStepper(DataEntryWorkflow wflow, BOViewEntity rootBOViewEntity, String wishedName, String stepperLabel, String stepperDescription, boolean isAutoCalc) {
        Entity rootEntity = rootBOViewEntity.getEntity();

        String stepperName = NameUtil.createUnusedName(wishedName.replaceAll(" ", ""),
                rootEntity.getSteppers().stream().map(Stepper::getName).collect(Collectors.toSet()),
                128);

        Stepper stepper = rootEntity.addStepper();
        stepper.setAutoCalc(isAutoCalc);
        stepper.setName(stepperName);
        if (!isAutoCalc) {
            stepper.setLabel(stepperLabel);
        }
        stepper.setDescription(stepperDescription);
        stepper.setModelJob(wflow.getOnSubmitJob());
        createSteps(stepper, wflow, rootBOViewEntity);

        // Synchronization runs after the steps are built, and the behaviour of each resulting
        // validation is then looked up by constraint name.
        stepper.synchronizeStepperFinishValidations();
        stepper.getStepperFinishValidations().forEach(validation -> {
            validation.setOnStepperFinish(getBehaviorFromSubmitTransition(wflow, validation.getConstraintName()));
        });

        return stepper;
    }

    /**
     * Steps are built from the workflow's start task, not from any task passed in. If the start
     * transition does not lead to a DETask, the stepper keeps no steps and only a warning is
     * logged.
     */
    private void createSteps(Stepper stepper, DataEntryWorkflow v3Wflow, BOViewEntity rootBOViewEntity) {
        if(!(v3Wflow.getStartTransition().getToNode() instanceof DETask)) {
            logger.warn(Messages.getString("WorkflowUpgradeProcessor_NoStartDETask", locale, v3Wflow.getName()));
            return;
        }
        // When the start task overrides BO views, the root entity for the steps switches to that
        // of its view with the lowest name. The stepper itself stays on the entity chosen in
        // createStepper.
        DETask v3Task = (DETask) v3Wflow.getStartTransition().getToNode();

        if(v3Task.isOverrideBOViews()) {
            // findFirst().get() needs the task's own BO view list to be non-empty whenever the
            // override flag is set.
            DETaskBOView boview = v3Task.getBOViews().stream()
                    .sorted(Ordering.natural().onResultOf(taskView -> taskView.getName()))
                    .findFirst().get();

            rootBOViewEntity = boview.getBOView().getRootBOViewEntity();
        }

        // The root step's delete option follows the root entity's enableDelete flag.
        CollectionStep rootStep = createRootStep(stepper, rootBOViewEntity.getCollection(), rootBOViewEntity.getEntity().isEnableDelete(), v3Task);
        createFormSteps(rootBOViewEntity, v3Wflow.getName(), stepper, rootStep, v3Task);


        // Visited list for the graph walk; it stops cycles in the BO view graph from creating
        // steps again. Lookups use equals with a linear scan.
        List<BOViewEntity> alreadyHandledEntity = new ArrayList<>();
        alreadyHandledEntity.add(rootBOViewEntity);
        createCollectionStepAndFormSteps(stepper, rootBOViewEntity, rootStep, alreadyHandledEntity, v3Task, v3Wflow.getName());
    }

    /**
     * Depth-first walk over the sorted outgoing transitions. Each unvisited target with a matching
     * reference gets a child collection step, enricher triggers, form steps and a visited mark
     * before its own transitions are walked. Targets without a reference are skipped without a
     * mark, so another path may still reach them.
     */
    private void createCollectionStepAndFormSteps(Stepper stepper, BOViewEntity boViewEntity, CollectionStep parentStep, List<BOViewEntity> alreadyHandledEntity, DETask v3Task, String v3WflowName) {
        for (BOViewTransition transition : boViewEntity.getSortedTransitions()) {
            BOViewEntity target = transition.getTargetBOViewEntity();
            if (!alreadyHandledEntity.contains(target)) {
                //find transition reference
                Reference reference = getTransitionReference(boViewEntity.getEntity(), transition.getTransitionPath());
                if (reference != null) {
                    CollectionView collectionView = target.getCollection();
                    CollectionStep childCollectionStep = createCollectionStepFromTransition(stepper, parentStep, transition, collectionView, target.getEntity().isEnableDelete(), reference);
                    iterateOutgoingDETaskTransition(collectionView, v3Task, childCollectionStep);
                    createFormSteps(target, v3WflowName, stepper, childCollectionStep, v3Task);
                    alreadyHandledEntity.add(target);

                    // traverse
                    createCollectionStepAndFormSteps(stepper, target, childCollectionStep, alreadyHandledEntity, v3Task, v3WflowName);

                }
            }
        }
    }

    /**
     * Returns the first reference pointing at this entity whose from-role name equals the
     * transition path, or null when none matches.
     */
    private Reference getTransitionReference(Entity entity, String transitionName) {
        for (Reference reference : entity.getUsedInReferencesTos()) {
            if (reference.getFromRoleName().equals(transitionName)) {
                return reference;
            }
        }
        return null;

    }

    /**
     * The child goes in the parent's next free position, takes its name, label, description and
     * filter from the BO view transition, and uses the given reference as its one-to-many link.
     * Child delete on parent edit follows the flag passed in, which the caller takes from the
     * target entity.
     */
    private CollectionStep createCollectionStepFromTransition(Stepper stepper, CollectionStep parentStep,
                                                              BOViewTransition transition, CollectionView collectionView,
                                                              boolean rootEntityDeleteEnabled, Reference reference) {
        Integer nextPositionInThisCollectionStep = parentStep.computeNextPositionInThisCollectionStep();

        CollectionStep childCollectionStep = stepper.addCollectionStep();
        childCollectionStep.setParentCollectionStep(parentStep);
        childCollectionStep.setPosInParent(nextPositionInThisCollectionStep);
        childCollectionStep.setName(transition.getName());
        childCollectionStep.setLabel(transition.getLabel());
        childCollectionStep.setDescription(transition.getDescription());
        childCollectionStep.setCanFinishSubLevel(true);
        childCollectionStep.setEnabledOnParentCreate(true);
        childCollectionStep.setEnabledOnParentEdit(true);
        childCollectionStep.setCollectionView(collectionView);

        childCollectionStep.setOneToManyReference(reference);
        childCollectionStep.setFilter(transition.getFilter());

        childCollectionStep.setSkipToChildCreationOnParentCreate(true);
        childCollectionStep.setEnableChildImportOnParentCreate(true);
        childCollectionStep.setEnableChildDeleteOnParentEdit(rootEntityDeleteEnabled);


        return childCollectionStep;
    }

    /**
     * Prefers the data entry form view and falls back to the plain form view. The form is then
     * looked up on the entity by that view's name, and both missing cases log the same message
     * key. One form step per tab is added under the parent step.
     */
    private void createFormSteps(BOViewEntity boViewEntity, String v3WflowName, Stepper stepper, CollectionStep parentStep, DETask v3Task) {
        FormView formView = null;
        if (boViewEntity.getDataEntryFormView() != null) {
            formView = boViewEntity.getDataEntryFormView();
        } else if (boViewEntity.getFormView() != null) {
            formView = boViewEntity.getFormView();
        }
        if (formView == null) {
            logger.warn(Messages.getString("WorkflowUpgradeProcessor_NoFormView", locale, v3WflowName, boViewEntity.getName()));
        } else {
            Form form = boViewEntity.getEntity().getForm(formView.getName());
            if (form == null) {
                logger.warn(Messages.getString("WorkflowUpgradeProcessor_NoFormView", locale, v3WflowName, boViewEntity.getName()));
            } else {
                //create FormStep for eachFormTabs
                form.getFormTabs().forEach(tab -> {
                    FormStep step = stepper.addFormStep(parentStep);

                    // Tab names are made unique against every step in the stepper, not just
                    // siblings, so repeated tab names across entities get distinct step names.
                    String stepName = NameUtil.createUnusedName(tab.getName(),
                            stepper.getSteps().stream().map(AbstractStep::getName).collect(Collectors.toSet()),
                            128);

                    step.setName(stepName);
                    step.setLabel(tab.getLabel());
                    step.setDescription(tab.getDescription());
                    step.setCanFinishSubLevel(true);
                    step.setEnabledOnParentCreate(true);
                    step.setEnabledOnParentEdit(true);
                    step.setFormTab(tab);

                    // Step enrichers present after the tab is set get all three execution modes
                    // switched on when the v3 task runs that enricher on a manual, field-exit or
                    // keystroke trigger.
                    step.getFormStepEnrichers().forEach(stepEnricher -> {
                        //enable execution when the v3 enrichment has a matching trigger
                        if(v3EnricherHasProperExecutionTrigger(v3Task,  stepEnricher.getEnricherName())) {
                            stepEnricher.setExecutedOnButtonClick(true);
                            stepEnricher.setExecutedOnDataChange(true);
                            stepEnricher.setExecutedOnFormOpen(true);
                        }
                    });

                    //go through all enrichment
                    v3Task.getDETaskEnrichment().stream()
                            .filter(enrichment -> enrichment.getTrigger().equals(DEWorkflowTaskTrigger.SAVE))
                            .forEach(enrichment -> createStepEnricherTrigger(step, enrichment.getEnricher()));


                    //configure related step validations
                    step.getFormStepValidations().forEach(formStepValidation -> {
                        if(v3ValidationHasProperExecutionTrigger(v3Task, formStepValidation.getConstraintName())) {
                            formStepValidation.setExecutedOnDataChange(true);
                            formStepValidation.setExecutedOnFormOpen(true);
                        }
                    });

                    // Constraints the v3 task checked on SAVE become warnings on step exit; other
                    // exit validations keep their existing behaviour.
                    step.getStepTransitionValidations().forEach(stepTransitionValidation -> {
                        if(v3ValidationHasExecutionTriggerToSave(v3Task, stepTransitionValidation.getConstraintName())) {
                            stepTransitionValidation.setOnStepExit(ValidationBehavior.WARN);
                        }
                    });

                });
            }
        }
    }

    /**
     * True when any v3 task validation for this constraint uses the SAVE trigger.
     */
    private boolean v3ValidationHasExecutionTriggerToSave(DETask task, final String constraintName) {
        return task.getDETaskValidation().stream()
                .filter(validation -> validation.getConstraintName().equals(constraintName))
                .filter(validation -> validation.getTrigger().equals(DEWorkflowTaskTrigger.SAVE))
                .findFirst().isPresent();
    }

    /**
     * True when the constraint appears with any trigger outside manual, field exit and keystroke,
     * for example SAVE.
     */
    private boolean v3ValidationHasProperExecutionTrigger(DETask task, final String constraintName) {
        return task.getDETaskValidation().stream()
                .filter(validation -> validation.getConstraintName().equals(constraintName))
                .filter(validation -> !validation.getTrigger().equals(DEWorkflowTaskTrigger.MANUAL)
                        && !validation.getTrigger().equals(DEWorkflowTaskTrigger.FIELD_EXIT)
                        && !validation.getTrigger().equals(DEWorkflowTaskTrigger.KEYSTROKE))
                .findFirst().isPresent();
    }

    /**
     * Matches on enricher name and accepts exactly the three triggers that
     * v3ValidationHasProperExecutionTrigger rejects.
     */
    private boolean v3EnricherHasProperExecutionTrigger(DETask task, final String enricherName){
        return task.getDETaskEnrichment().stream()
                .filter(enrichment -> enrichment.getEnricher().getName().equals(enricherName))
                .filter(enrichment -> enrichment.getTrigger().equals(DEWorkflowTaskTrigger.MANUAL)
                        || enrichment.getTrigger().equals(DEWorkflowTaskTrigger.FIELD_EXIT)
                        || enrichment.getTrigger().equals(DEWorkflowTaskTrigger.KEYSTROKE))
                .findFirst().isPresent();
    }

    /**
     * The root step takes its name, label and description from the v3 task. It is registered as
     * the stepper's root before its transition validations are synchronized, and then gets
     * enricher triggers from the task's outgoing transitions.
     */
    private CollectionStep createRootStep(Stepper stepper, CollectionView collectionView, boolean rootEntityDeleteEnabled, DETask v3Task) {
        CollectionStep rootStep = stepper.addCollectionStep();
        rootStep.setName(v3Task.getName());
        rootStep.setLabel(v3Task.getLabel());
        rootStep.setDescription(v3Task.getDescription());

        rootStep.setCanFinishSubLevel(true);
        rootStep.setEnabledOnParentCreate(true);
        rootStep.setEnabledOnParentEdit(true);
        rootStep.setCollectionView(collectionView);
        rootStep.setEnableChildImportOnParentCreate(true);
        rootStep.setEnableChildDeleteOnParentEdit(rootEntityDeleteEnabled);

        stepper.setRootCollectionStep(rootStep);
        rootStep.synchronizeStepTransitionValidations();

        iterateOutgoingDETaskTransition(collectionView, v3Task, rootStep);

        return rootStep;
    }

    /**
     * Only DETransition instances are read. An enrichment is attached only when it is marked to
     * execute and its enricher's entity equals the collection view's entity, so each collection
     * step receives the enrichments meant for its own entity.
     */
    private void iterateOutgoingDETaskTransition(CollectionView collectionView, DETask task, CollectionStep collectionStep) {
        task.getOutgoingTransitions().forEach(transition -> {
            if (transition instanceof DETransition) {
                DETransition det = (DETransition) transition;
                det.getDETransitionEnrichment().forEach(enrichment -> {
                    if (enrichment.isExecute() && enrichment.getEnricher().getEntity().equals(collectionView.getEntity())) {
                        createStepEnricherTrigger(collectionStep, enrichment.getEnricher());
                    }
                });
            }
        });
    }

    /**
     * Names are made unique only among this step's existing enricher triggers, computed before the
     * new trigger is added. Each trigger fires after validation on step exit.
     */
    private void createStepEnricherTrigger(AbstractStep step, AbstractEnricher enricher) {
        final Set<String> nameSet = step.getAbstractStepTriggers().stream().filter(StepEnricherTrigger.class::isInstance).map(AbstractStepTrigger::getName).collect(Collectors.toSet());

        StepEnricherTrigger trigger = step.addStepEnricherTrigger();
        trigger.setName(NameUtil.createUnusedName(enricher.getName(), nameSet, 128));
        trigger.setEnricher(enricher);
        trigger.setEvent(StepTriggerType.ON_STEP_EXIT_POST_VALID);
    }

    /**
     * Without a submit transition, every constraint maps to SKIP.
     */
    private ValidationBehavior getBehaviorFromSubmitTransition(DataEntryWorkflow wflow, final String constraintName) {
        if (wflow.getSubmitTransition() == null) {
            return ValidationBehavior.SKIP;
        } else {
            return getBehaviorFromV3Transition(wflow.getSubmitTransition().getDETransitionValidation(), constraintName);
        }
    }

    /**
     * Uses the first v3 validation with this constraint name. Behaviour is mapped by enum constant
     * name, so valueOf throws IllegalArgumentException if the v3 behaviour has no
     * ValidationBehavior constant of the same name.
     */
    private ValidationBehavior getBehaviorFromV3Transition(Collection<DETransitionValidation> v3Validations, final String constraintName) {
        Optional<DETransitionValidation> transition = v3Validations.stream()
                .filter(trans -> trans.getConstraintName().equals(constraintName))
                .findFirst();

        if (transition.isPresent()) {
            return ValidationBehavior.valueOf(transition.get().getBehavior().name());
        } else {
            return ValidationBehavior.SKIP;
        }
    }

    /**
     * Returns the live map, so callers see later updates and their changes affect this processor's
     * results.
     */
    public Map<String, String> getRowUpgradedToStepper() {
        return rowUpgradedToStepper;
    }

    /**
     * Live map of v3 workflow name to created workflow name.
     */
    public Map<String, String> getRowUpgradedToWorkflow() {
        return rowUpgradedToWorkflow;
    }

    /**
     * Live list of deleted v3 workflow names.
     */
    public List<String> getRowDeleted() {
        return rowDeleted;
    }

}
