package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Every task must be reachable from the start and must be able to reach a finishing task.
 * Reachability is walked forward over outgoing transitions. Finishability is walked backward from
 * END, CANCEL and SUBMIT tasks.
 */
public class WorkflowConsistencyValidator extends AbstractPropDefValidator
{
  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext)
  {
    Workflow workflow = (Workflow) pObject;

    ValidationReport report = new ValidationReport();

    // Workflow must have a startup task
    if (null != workflow.getStartupTask())
    {

      // Fetch all tasks reachable from start task
      Set<WorkflowTask> reacheableTasks = new HashSet<>();
      // workflow start is always reachable
      reacheableTasks.add(workflow.getWorkflowTasks().stream().filter(t -> t.getTaskType().equals(WorkflowTaskType.BUILTIN_START)).findFirst()
          .get());
      // Startup task is reachable
      findReachableTasks(workflow.getStartupTask(), reacheableTasks);

      // Fetch all tasks that can finish the flow
      Collection<WorkflowTask> allTasks = workflow.getWorkflowTasks();
      // SUBMIT and CANCEL count as finishing tasks, the same as END.
      List<WorkflowTask> endTasks = allTasks.stream()
          .filter(t -> t.getTaskType().equals(WorkflowTaskType.BUILTIN_END)
              || t.getTaskType().equals(WorkflowTaskType.BUILTIN_CANCEL)
              || t.getTaskType().equals(WorkflowTaskType.BUILTIN_SUBMIT))
          .collect(Collectors.toList());

      // End tasks count as finishable themselves, and so does every task that has a transition
      // path into one.
      Set<WorkflowTask> finisheableTasks = new HashSet<>();
      for (WorkflowTask endTask : endTasks)
      {
        findFinisheableTasks(endTask, finisheableTasks);
      }

      // for every task we must have a full path  to the end
      allTasks.forEach(task -> {
        // A dead end that is reachable is an error; a dead end that is unreachable is only a
        // warning. An unreachable task also gets a separate unreachable warning, so one task can
        // produce two messages.
        boolean reacheable = reacheableTasks.contains(task);
        boolean finisheable = finisheableTasks.contains(task);
        if (!finisheable)
        {
          if (reacheable)
          {
            // Task is reacheable, but can not lead to any end
            // This is serious
            report.addMessage(ModelValidationMessage.worklfowNoPathToEndFromTask(Severity.ERROR, task));
          }
          else
          {
            // Task is not reacheable, but can not lead to any end
            // This is may only lead to a warning
            report.addMessage(ModelValidationMessage.worklfowNoPathToEndFromTask(Severity.WARNING, task));
          }

        }

        // Check for separated task systems not attached to the start task
        if (!reacheable)
        {
          report.addMessage(ModelValidationMessage.worklfowUnreacheableTask(Severity.WARNING, task));
        }
      });

    }
    else
    {
      // Workflow must have an associated startup task
      report.addMessage(ModelValidationMessage.workflowMusthaveAtLeastOneStartTask(workflow));
    }
    return report;
  }

  /**
   * Recursively fill the set of reachable tasks from the given start task
   * 
   * @param currentTask
   * @param reacheableTasks
   */
  private void findReachableTasks(WorkflowTask currentTask, Set<WorkflowTask> reacheableTasks)
  {
    // The membership check stops recursion on cycles, so each task is expanded once. A task
    // already in the set is not expanded again. The recursion depth grows with the length of the
    // path.
    if (!reacheableTasks.contains(currentTask))
    {
      reacheableTasks.add(currentTask);
      currentTask.getOutgoingTransitions().forEach(t -> findReachableTasks(t.getToTask(), reacheableTasks));
    }
  }

  /**
   * Recursively fill the set of finishable tasks from the given end task
   * 
   * @param currentTask
   * @param finisheableTasks
   */
  private void findFinisheableTasks(WorkflowTask currentTask, Set<WorkflowTask> finisheableTasks)
  {
    // The same cycle guard, applied while walking incoming transitions.
    if (!finisheableTasks.contains(currentTask))
    {
      finisheableTasks.add(currentTask);
      currentTask.getIncomingTransitions().forEach(t -> findFinisheableTasks(t.getFromTask(), finisheableTasks));
    }
  }
}
