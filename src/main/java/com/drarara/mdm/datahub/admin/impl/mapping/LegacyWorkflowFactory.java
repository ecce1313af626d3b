/*
 * Converts the legacy workflows of a DataHubModel into runtime LegacyWorkflow objects and adds
 * them to a ModelImpl. buildAndMutate runs build once per source workflow. build keeps only
 * authoring tasks and the transitions that leave them, sorts both by name, and converts them with
 * their notifications, procedure triggers and validations. It then attaches the built-in submit
 * task's notifications and an on-submit job. Each built object gets its translations through the
 * model's label provider, and steppers, entities and jobs are resolved by name in the target
 * model. getWorkflowEntities is a separate lookup that collects the entities reachable through a
 * workflow's authoring steppers.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.admin.model.AbstractValidationConfiguration;
import com.drarara.mdm.datahub.admin.model.AbstractWorkflowTransitionTrigger;
import com.drarara.mdm.datahub.admin.model.ComplexAttribute;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.LegacyWorkflow;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.StepperMode;
import com.drarara.mdm.datahub.admin.model.TransitionTriggerType;
import com.drarara.mdm.datahub.admin.model.ValidationBehavior;
import com.drarara.mdm.datahub.admin.model.ValidationType;
import com.drarara.mdm.datahub.admin.model.WorkflowTask;
import com.drarara.mdm.datahub.admin.model.WorkflowTaskNotification;
import com.drarara.mdm.datahub.admin.model.WorkflowTaskType;
import com.drarara.mdm.datahub.admin.model.WorkflowTransition;
import com.drarara.mdm.datahub.admin.model.WorkflowTransitionNotification;
import com.drarara.mdm.datahub.admin.model.WorkflowTransitionProcedure;
import com.drarara.mdm.datahub.admin.model.WorkflowTransitionProcedureArgBinding;
import com.drarara.mdm.datahub.admin.model.WorkflowTransitionValidation;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.ImportMode;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTask;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTaskNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionProcedure;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionValidation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Static-only utility with no state; the private constructor stops instantiation, so every caller
 * goes through the static methods.
 */
final class LegacyWorkflowFactory {
    private LegacyWorkflowFactory() {
    }

    /**
     * Entry point: each legacy workflow of the source model is mapped independently and added to
     * the given model, so the model is mutated once per workflow in the source collection's order.
     */
    static void buildAndMutate(ModelImpl model, DataHubModel sourceModel) {
        sourceModel.getLegacyWorkflows().forEach(workflow -> build(model, sourceModel, workflow));
    }
    @Nonnull
    private static ImmutableList<LegacyWorkflowTask> buildLegacyWorkflowTasks(ModelImpl model, LegacyWorkflow source, List<WorkflowTask> tasks) {
        // Builds one runtime task per source task, in the order of the given list; build passes
        // the authoring tasks already sorted by name.
        final ImmutableList.Builder<LegacyWorkflowTask> logicalTasks = ImmutableList.builder();
        for (WorkflowTask modelTask : tasks) {
            // A duration that is null in the source becomes 0, so each of the three maximum
            // durations below is 0 when unset.
            long defaultDuration = 0L;
            // The stepper and the task entity are looked up in the target model by name;
            // requireNonNull fails with a message naming the task when the source reference itself
            // is missing, before any lookup.
            final LegacyWorkflowTask logicalTask = LegacyWorkflowTask.builder(source.getName())
                    .assignedToRole(modelTask.getAssignedToRole())
                    .assigneeCanReassign(modelTask.isAssigneeCanReassign())
                    .assigneeCanUnassign(modelTask.isAssigneeCanUnassign())
                    .assignerRole(modelTask.getAssignerRole())
                    .pendingMaxDurationMinutes(modelTask.getPendingMaxDurationMinutes() == null ? defaultDuration : modelTask.getPendingMaxDurationMinutes().intValue())
                    .totalMaxDurationMinutes(modelTask.getTotalMaxDurationMinutes() == null ? defaultDuration : modelTask.getTotalMaxDurationMinutes().intValue())
                    .runningMaxDurationMinutes(modelTask.getRunningMaxDurationMinutes() == null ? defaultDuration : modelTask.getRunningMaxDurationMinutes().intValue())
                    .authoringStepper(model.getStepper(Objects.requireNonNull(modelTask.getAuthoringStepper(), "Authoring stepper has no name for the task " + modelTask).getName()))
                    .name(modelTask.getName())
                    .taskEntity(model.getEntity(Objects.requireNonNull(modelTask.getTaskEntity(), "Entity has no name in model task " + modelTask).getName()))
                    .notifications(toLegacyWorkflowTaskNotifications(model.getLabelProvider(), modelTask, source.getName())).build();
            // Translations are attached after build(), because they are keyed on the finished
            // runtime task; only the Label and Description properties are copied.
            Translator.setTranslations(model.getLabelProvider(), logicalTask, modelTask, "Label", "Description");
            logicalTasks.add(logicalTask);
        }
        return logicalTasks.build();
    }

    /**
     * Builds the runtime notifications of one task, also used for the workflow's built-in submit
     * task. Each notification's parent name is the workflow name, a dot, and the task name, for
     * example "Onboard.Review".
     */
    private static List<LegacyWorkflowTaskNotification> toLegacyWorkflowTaskNotifications(DefaultLabelProviderImpl labelProvider, WorkflowTask source, String sourceWorkflowName) {
        // The notifications are copied into a new list before sorting so the source model's
        // collection is not reordered; sorting by name keeps the output order independent of the
        // source iteration order.
        List<WorkflowTaskNotification> sourceWorkflowTaskNotifications = new ArrayList<>(source.getNotifications());
        sourceWorkflowTaskNotifications.sort(Comparator.comparing(ModelElementBase::getName));
        ImmutableList.Builder<LegacyWorkflowTaskNotification> resBuilder = ImmutableList.builder();
        for (WorkflowTaskNotification modelWorkflowTaskNotification : sourceWorkflowTaskNotifications) {
            final LegacyWorkflowTaskNotification legacyWorkflowTaskNotification = LegacyWorkflowTaskNotification.builder(sourceWorkflowName + "." + source.getName())
                    .name(modelWorkflowTaskNotification.getName())
                    .customEmails(modelWorkflowTaskNotification.getCustomEmails())
                    .otherTask(modelWorkflowTaskNotification.getOtherTask() == null ? null : modelWorkflowTaskNotification.getOtherTask().getName())
                    .onSubmitPostJob(modelWorkflowTaskNotification.isIsOnSubmitPostJob())
                    .onTaskAssign(modelWorkflowTaskNotification.isIsOnTaskAssign())
                    .onTaskFinish(modelWorkflowTaskNotification.isIsOnTaskFinish())
                    .onTaskPendingMaxReached(modelWorkflowTaskNotification.isIsOnTaskPendingMaxReached())
                    .onTaskReassign(modelWorkflowTaskNotification.isIsOnTaskReassign())
                    .onTaskRunningMaxReached(modelWorkflowTaskNotification.isIsOnTaskRunningMaxReached())
                    .onTaskStart(modelWorkflowTaskNotification.isIsOnTaskStart())
                    .onTaskUnassign(modelWorkflowTaskNotification.isIsOnTaskUnassign())
                    .onTaskTotalMaxReached(modelWorkflowTaskNotification.isIsOnTaskTotalMaxReached())
                    .toAssignedAssignee(modelWorkflowTaskNotification.isToAssignedAssignee())
                    .toMembersOfAssignedRole(modelWorkflowTaskNotification.isToMembersOfAssignedRole())
                    .toMembersOfAssignerRole(modelWorkflowTaskNotification.isToMembersOfAssignerRole())
                    .toPerformersInWorkflow(modelWorkflowTaskNotification.isToPerformersInWorkflow())
                    .toPerformersOfTask(modelWorkflowTaskNotification.isToPerformersOfTask())
                    .toPerformersOfOtherTasks(modelWorkflowTaskNotification.isToPerformersOfOtherTask())
                    .toUnassignedAssignee(modelWorkflowTaskNotification.isToUnassignedAssignee())
                    .toMembersOfAdminRole(modelWorkflowTaskNotification.isToMembersOfAdminRole())
                    .build();
            resBuilder.add(legacyWorkflowTaskNotification);
            // Subject and Message are the translatable properties of a notification, unlike Label
            // and Description for tasks and transitions.
            Translator.setTranslations(labelProvider, legacyWorkflowTaskNotification, modelWorkflowTaskNotification, "Subject", "Message");
        }

        return resBuilder.build();
    }

    /**
     * Same pattern as the task notifications, but for a transition; the caller passes the parent
     * name already joined as workflow name, a dot, and transition name.
     */
    private static List<LegacyWorkflowTransitionNotification> toLegacyWorkflowTransitionNotification(DefaultLabelProviderImpl labelProvider, WorkflowTransition source, String parentName) {
        List<WorkflowTransitionNotification> workflowTransitionNotifications = new ArrayList<>(source.getNotifications());
        workflowTransitionNotifications.sort(Comparator.comparing(ModelElementBase::getName));
        ImmutableList.Builder<LegacyWorkflowTransitionNotification> workflowTransitionNotificationBuilder = ImmutableList.builder();
        for (WorkflowTransitionNotification modelWorkflowTransitionNotification : workflowTransitionNotifications) {
            final LegacyWorkflowTransitionNotification legacyWorkflowTransitionNotification = LegacyWorkflowTransitionNotification.builder(parentName)
                    .name(modelWorkflowTransitionNotification.getName())
                    .customEmails(modelWorkflowTransitionNotification.getCustomEmails())
                    .otherTask(modelWorkflowTransitionNotification.getOtherTask() == null ? null : modelWorkflowTransitionNotification.getOtherTask().getName())
                    .toMembersOfAdminRole(modelWorkflowTransitionNotification.isToMembersOfAdminRole())
                    .toMembersOfNextTaskAssignedRole(modelWorkflowTransitionNotification.isToMembersOfNextTaskAssignedRole())
                    .toMembersOfNextTaskAssignerRole(modelWorkflowTransitionNotification.isToMembersOfNextTaskAssignerRole())
                    .toMembersOfPreviousTaskAssignedRole(modelWorkflowTransitionNotification.isToMembersOfPreviousTaskAssignedRole())
                    .toMembersOfPreviousTaskAssignerRole(modelWorkflowTransitionNotification.isToMembersOfPreviousTaskAssignerRole())
                    .toNextTaskAssignee(modelWorkflowTransitionNotification.isToNextTaskAssignee())
                    .toPerformersInWorkflow(modelWorkflowTransitionNotification.isToPerformersInWorkflow())
                    .toPerformersOfNextTask(modelWorkflowTransitionNotification.isToPerformersOfNextTask())
                    .toPerformersOfPreviousTask(modelWorkflowTransitionNotification.isToPerformersOfPreviousTask())
                    .toPreviousTaskAssignee(modelWorkflowTransitionNotification.isToPreviousTaskAssignee())
                    .toPerformersOfOtherTask(modelWorkflowTransitionNotification.isToPerformersOfOtherTask())
                    .build();
            workflowTransitionNotificationBuilder.add(legacyWorkflowTransitionNotification);
            Translator.setTranslations(labelProvider, legacyWorkflowTransitionNotification, modelWorkflowTransitionNotification, "Subject", "Message");
        }
        return workflowTransitionNotificationBuilder.build();
    }


    /**
     * Renders a procedure call as SemQL text: the function's qualified name, then the argument
     * expressions joined by commas in argument-position order. Example: name value "F", bindings
     * at positions 2 and 1 with expressions "b" and "a" give "F(a,b)"; no bindings give "F()".
     */
    private static String toProcedureSemQLExpression(WorkflowTransitionProcedure source) {
        String expr = Objects.requireNonNull(source.getSqlFunction().getQualifiedName(), "No qualified name defined for sql function in ").getValue() + "(";

        List<WorkflowTransitionProcedureArgBinding> workflowTransitionProcedureArgBindings = new ArrayList<>(source.getWorkflowTransitionProcedureArgBinding());
        // Sorting by the declared argument position is needed because the binding collection's
        // order does not say which parameter each expression feeds.
        workflowTransitionProcedureArgBindings.sort(Comparator.comparingInt(binding -> binding.getArgument().getPosition()));
        expr += Joiner.on(',').join(workflowTransitionProcedureArgBindings.stream().map(WorkflowTransitionProcedureArgBinding::getSemQlExpression).collect(Collectors.toList()));
        expr += ")";
        return expr;
    }

    /**
     * Maps each trigger of a transition to a runtime procedure, in the source collection's order.
     */
    private static List<LegacyWorkflowTransitionProcedure> toTriggers(WorkflowTransition source) {
        List<AbstractWorkflowTransitionTrigger> abstractWorkflowTransitionTriggers = new ArrayList<>(source.getTriggers());
        ImmutableList.Builder<LegacyWorkflowTransitionProcedure> builder = ImmutableList.builder();
        for (AbstractWorkflowTransitionTrigger abstractWorkflowTransitionTrigger : abstractWorkflowTransitionTriggers) {

            // Every trigger is cast to WorkflowTransitionProcedure, so any other trigger subtype
            // throws ClassCastException here.
            LegacyWorkflowTransitionProcedure.Builder workflowTransitionProcedureBuilder = LegacyWorkflowTransitionProcedure.builder()
                    .semqlExpression(toProcedureSemQLExpression((WorkflowTransitionProcedure) abstractWorkflowTransitionTrigger));
            // POST_VALIDATION and PRE_VALIDATION map to the runtime trigger type strings for after
            // and before validation when the stepper finishes.
            switch (abstractWorkflowTransitionTrigger.getTriggerType()) {
                case POST_VALIDATION:
                    workflowTransitionProcedureBuilder.triggerType("ON_STEPPER_FINISH_POST_VALID");
                    break;
                case PRE_VALIDATION:
                    workflowTransitionProcedureBuilder.triggerType("ON_STEPPER_FINISH_PRE_VALID");
                    break;
            }
            builder.add(workflowTransitionProcedureBuilder.build());
        }
        return builder.build();
    }

    /**
     * Derives the name used to sort validations: the validator for CHECK and PLUGIN, the unique
     * key for UNIQUE, and otherwise the attribute name. A missing referenced element fails with a
     * NullPointerException whose message names the configuration.
     */
    private static String getConstraintName(AbstractValidationConfiguration source) {
        switch (source.getType()) {
            case CHECK:
            case PLUGIN:
                return Objects.requireNonNull(source.getValidator(), "validator should not be null in " + source).getName();
            // Duplicate detection has no named constraint, so all such validations share one
            // constant sort key.
            case DETECT_DUPS:
                return "";
            case UNIQUE:
                return Objects.requireNonNull(source.getUniqueKey(), "unique key should not ne null in " + source).getName();
            case FOREIGN:
            case LOV:
            case MANDATORY:
            default:
                // For an attribute of a complex type the key joins the complex attribute and its
                // definition attribute, for example "Address.City"; a null attribute fails
                // instanceof and falls to the else branch.
                if (source.getAttribute() instanceof ComplexAttribute) {
                    return MessageFormat.format("{0}.{1}", source.getAttribute().getName(), Objects.requireNonNull(source.getDefinitionAttribute(), "definition attribute should not be null in " + source).getName());
                } else {
                    return Objects.requireNonNull(source.getAttribute(), "attribute should not be null in " + source).getName();
                }
        }
    }

    /**
     * Validations set to SKIP are dropped; the rest are sorted by constraint name and mapped to
     * runtime validations on the entity the adapter resolves for each.
     */
    private static List<LegacyWorkflowTransitionValidation> toValidation(DataHubModel sourceModel, WorkflowTransition source) {
        List<WorkflowTransitionValidation> validations = new ArrayList<>(Collections2.filter(source.getValidations(), ((validation) -> ValidationBehavior.SKIP != validation.getOnTransitionCompleted())));
        // nullsLast only covers null list elements; a configuration with a missing referenced
        // element still throws inside getConstraintName.
        validations.sort(Comparator.nullsLast(Comparator.comparing(LegacyWorkflowFactory::getConstraintName)));
        ImmutableList.Builder<LegacyWorkflowTransitionValidation> builder = ImmutableList.builder();
        for (WorkflowTransitionValidation sourceValidation : validations) {
            builder.add(
                    LegacyWorkflowTransitionValidation.builder()
                            .entityName(EntityName.valueOf(ValidationAdapter.findValidationConfigurationEntity(sourceModel, sourceValidation).getName()))
                            .blocking(ValidationBehavior.BLOCK == sourceValidation.getOnTransitionCompleted())
                            .validationId(ValidationAdapter.toValidationId(sourceModel, sourceValidation))
                            .build()
            );
        }
        return builder.build();
    }


    /**
     * Collects the entities used by the authoring steppers of a workflow. The ImmutableSet drops
     * duplicates when several tasks share an entity and keeps first-seen order, which asList then
     * preserves.
     */
    static ImmutableList<Entity> getWorkflowEntities(DataHubModel sourceModel, LegacyWorkflow source) {
        ImmutableSet.Builder<Entity> entities = ImmutableSet.builder();
        for (WorkflowTask task : Iterables.filter(source.getWorkflowTasks(), t -> WorkflowTaskType.AUTHORING_TASK == t.getTaskType())) {
            // Each authoring task must have a stepper; a null one fails with a message naming the
            // task.
            entities.addAll(StepperFactory.findStepperEntities(sourceModel, Objects.requireNonNull(task.getAuthoringStepper(), "authoring stepper should not be null in " + task)));

        }
        return entities.build().asList();
    }

    /**
     * Mutate the model to add the legacy workflow definition.
     *
     * @param model          the model to be mutated
     * @param sourceModel    the source data hub model
     * @param sourceWorkflow the legacy workflow to map
     */
    private static void build(ModelImpl model, DataHubModel sourceModel, LegacyWorkflow sourceWorkflow) {
        // Only authoring tasks become runtime tasks; the built-in submit task is not in this list
        // and is mapped separately into submitTaskNotifications.
        final List<WorkflowTask> sourceTasks = new ArrayList<>(Collections2.filter(sourceWorkflow.getWorkflowTasks(), (t) -> WorkflowTaskType.AUTHORING_TASK == t.getTaskType()));
        // Sorting by name gives a stable task order in the built workflow whatever order the
        // source collection returns.
        sourceTasks.sort(Comparator.comparing(ModelElementBase::getName));

        final ImmutableList<LegacyWorkflowTask> logicalTasks = buildLegacyWorkflowTasks(model, sourceWorkflow, sourceTasks);

        // Keeps only transitions that start from an authoring task, sorted by name. toList returns
        // an unmodifiable list, and each transition must have a non-null from-task or the filter
        // throws.
        final List<WorkflowTransition> transitions = sourceWorkflow.getTransitions().stream().filter(it -> WorkflowTaskType.AUTHORING_TASK == it.getFromTask().getTaskType()).sorted(Comparator.nullsLast(Comparator.comparing(ModelElementBase::getName))).toList();

        final ImmutableList<LegacyWorkflowTransition> logicalTransitions = buildLegacyWorkflowTransitions(model, sourceModel, sourceWorkflow, transitions);

        // The fully qualified runtime LegacyWorkflow type is needed because the admin model class
        // of the same simple name is imported.
        final com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow.Builder builder = com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow.builder()
                .name(sourceWorkflow.getName())
                .adminRole(sourceWorkflow.getAdminRole())
                .propEditable(sourceWorkflow.isIsPropEditable())
                .startupTask(sourceWorkflow.getStartupTask().getName())
                .transitions(logicalTransitions)
                .submitTaskNotifications(toLegacyWorkflowTaskNotifications(model.getLabelProvider(), Objects.requireNonNull(getSubmitTask(sourceWorkflow), "submit task should not be null in " + sourceWorkflow), sourceWorkflow.getName())).tasks(logicalTasks);


        // With no explicit submit job the job factory builds a default one from the model and
        // workflow; an explicit job is instead looked up by name in the target model.
        if (sourceWorkflow.getOnSubmitJob() == null) {
            final IModelJob modelJob = ModelJobFactory.buildWorkflowDefaultJob(model, sourceModel, sourceWorkflow);
            // No submit job defined in the workflow: use a default one.
            builder.onSubmitJob(modelJob);
        } else {
            builder.onSubmitJob(model.getModelJob(sourceWorkflow.getOnSubmitJob().getName()));
        }
        // The workflow is added before its translations are set, following the same
        // build-then-translate order as tasks and transitions.
        model.addLegacyWorkflow(builder.build());
        Translator.setTranslations(model.getLabelProvider(), builder.build(), sourceWorkflow, "Label", "Description");
    }

    /**
     * Returns the first task of type BUILTIN_SUBMIT in the source's iteration order, or null when
     * none exists; build turns that null into a NullPointerException.
     */
    private static WorkflowTask getSubmitTask(LegacyWorkflow source) {
        for (WorkflowTask sourceTask : source.getWorkflowTasks()) {
            if (WorkflowTaskType.BUILTIN_SUBMIT == sourceTask.getTaskType()) {
                return sourceTask;
            }
        }
        return null;
    }


    /**
     * Builds one runtime transition per source transition in the given, already sorted order,
     * combining its notifications, triggers and validations with the flags copied from the source.
     */
    private static ImmutableList<LegacyWorkflowTransition> buildLegacyWorkflowTransitions(ModelImpl model, DataHubModel sourceModel, LegacyWorkflow source, List<WorkflowTransition> transitions) {

        final ImmutableList.Builder<LegacyWorkflowTransition> logicalTransitions = ImmutableList.builder();
        for (WorkflowTransition sourceTransition : transitions) {
            final LegacyWorkflowTransition logicalTransition = LegacyWorkflowTransition.builder(source.getName())
                    .fromTask(sourceTransition.getFromTask().getName())
                    .toTask(sourceTransition.getToTask().getName())
                    .name(sourceTransition.getName())
                    .notifications(toLegacyWorkflowTransitionNotification(model.getLabelProvider(), sourceTransition, source.getName() + "." + sourceTransition.getName()))
                    .triggers(toTriggers(sourceTransition))
                    .validations(toValidation(sourceModel, sourceTransition))
                    .addToTaskRoleToCandidates(sourceTransition.isAddToTaskRoleToCandidates())
                    .askForComment(sourceTransition.isAskForComment())
                    .candidateAssigneeLookupTaskName(sourceTransition.getCandidateAssigneeLookupTask() == null ? null : sourceTransition.getCandidateAssigneeLookupTask().getName())
                    .candidateAssigneeLookupType(sourceTransition.getCandidateAssigneeLookupType().name())
                    .candidateAssigneeLookupVariable(sourceTransition.getCandidateAssigneeLookupVariable())
                    .icon(sourceTransition.getIcon())
                    .requiredRole(sourceTransition.getRequiredRole())
                    .stepperStartMode(toStepperStartMode(sourceTransition))
                    .stepperMultiRecordStartAction(toMultiRecordStartAction(sourceTransition))
                    .enableRootCopy(sourceTransition.isEnableRootCopy())
                    .enableRootCreate(sourceTransition.isEnableRootCreate())
                    .enableRootEdit(sourceTransition.isEnableRootEdit())
                    .enableRootExport(sourceTransition.isEnableRootExport())
                    .enableRootImport(sourceTransition.isEnableRootImport())
                    .rootImportMode(ImportMode.valueOf(sourceTransition.getImportMode().name()))
                    .enableRootMassUpdate(sourceTransition.isEnableRootMassUpdate())
                    .enableRootRemove(sourceTransition.isEnableRootRemove())
                    .enableRootDelete(sourceTransition.isEnableRootDelete())
                    .build();

            Translator.setTranslations(model.getLabelProvider(), logicalTransition, sourceTransition, "Label", "Description");
            logicalTransitions.add(logicalTransition);
        }
        return logicalTransitions.build();
    }

    /**
     * The runtime takes the start action as the source enum's constant name, unchanged.
     */
    private static String toMultiRecordStartAction(WorkflowTransition source) {
        return source.getStepperStartAction().name();
    }

    /**
     * Maps the source stepper mode to the runtime start-mode string. A switch expression must
     * cover every StepperMode constant, so a new constant needs a case here.
     */
    private static String toStepperStartMode(WorkflowTransition source) {
        return switch (source.getStepperMode()) {
            case MULTI_RECORD -> "MULTI_RECORDS";
            case SINGLE_RECORD_CREATE -> "SINGLE_CREATE";
            case SINGLE_RECORD_EDIT -> "SINGLE_EDIT";
        };
    }
}
