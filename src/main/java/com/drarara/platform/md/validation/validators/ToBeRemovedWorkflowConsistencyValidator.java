/*
 * For a human workflow with at least one start task, builds two sets of human tasks. The first
 * holds tasks reachable forward from a start task; the second holds tasks from which a submit or
 * cancel task can be reached, found by walking transitions backward. Both walks use the same
 * recursion, with the set doubling as the visited marker. A workflow with no start tasks skips
 * both walks.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.HumanTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ToBeRemovedWorkflowConsistencyValidator extends AbstractPropDefValidator {
  @Override
  public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {

    final AbstractHumanWorkflow workflow = (AbstractHumanWorkflow) pObject;
    final ValidationReport report = new ValidationReport();

    // The following check works only for workflow with at least one start task.
    if (!workflow.getStartTasks().isEmpty()) {

      // Reachable tasks is tasks that can be recursively access through transitions starting from form start tasks.
      final Set<HumanTask> reacheableTasks = new HashSet<HumanTask>();
      for (final HumanTask task : workflow.getStartTasks()) {
        findReachableTasks(task, reacheableTasks);
      }

      final List<HumanTask> endTasks = new ArrayList<HumanTask>();
      final List<HumanTask> allTasks = new ArrayList<HumanTask>();
      // Only HumanTask nodes are collected. Submit and cancel tasks seed the backward walk, and
      // every task goes into allTasks.
      for (final AbstractNode node : workflow.getNodes()) {
        if (node instanceof HumanTask) {
          final HumanTask ht = (HumanTask) node;

          if (workflow.isSubmitTask(ht) || workflow.isCancelTask(ht)) {
            endTasks.add(ht);
          }
          allTasks.add(ht);
        }
      }

      // finishTasks is the list of "thruthy" tasks as current task through walking through transitions can rich submit or
      // cancel tasks
      final Set<HumanTask> finisheableTasks = new HashSet<HumanTask>();
      for (final HumanTask ht : endTasks) {
        findFinisheableTasks(ht, finisheableTasks);
      }

      for ( final HumanTask task : allTasks) {
        reacheableTasks.contains(task);
        finisheableTasks.contains(task);
      }

    }

    return report;
  }

  /**
   * Depth-first forward walk. A task already in the set returns at once, so cycles end. Only
   * transitions to HumanTask targets are followed, so other node kinds end the path. For example,
   * A to B to A adds A, then B, then returns on A.
   */
  private void findReachableTasks(final HumanTask pCurrentTask, final Set<HumanTask> pReacheableTasks) {
    if (pReacheableTasks.contains(pCurrentTask)) {
      // Stops loop condition.
      return;
    }

    pReacheableTasks.add(pCurrentTask);

    for (final AbstractTransition trans : pCurrentTask.getOutgoingTransitions()) {
      if (trans.getToNode() instanceof HumanTask) {
        findReachableTasks((HumanTask) trans.getToNode(), pReacheableTasks);
      }
    }
  }

  /**
   * Mirrors findReachableTasks over incoming transitions: it adds the task, then recurses into
   * each HumanTask source. Every task that can lead to the seeding end task ends up in the set.
   */
  private void findFinisheableTasks(final HumanTask pCurrentTask, final Set<HumanTask> pFinisheableTasks) {
    if (pFinisheableTasks.contains(pCurrentTask)) {
      // Stops loop condition.
      return;
    }

    pFinisheableTasks.add(pCurrentTask);

    for (final AbstractTransition trans : pCurrentTask.getIncomingTransitions()) {
      if (trans.getFromNode() instanceof HumanTask) {
        findFinisheableTasks((HumanTask) trans.getFromNode(), pFinisheableTasks);
      }
    }

  }

}
