/*
 * Checks the graph of human tasks in a workflow. A forward walk from the start tasks collects the
 * reachable tasks, and a backward walk from the submit and cancel tasks collects the tasks that
 * can reach an end. A task that cannot reach an end is reported as an error if it is reachable and
 * as a warning if it is not, and every unreachable task also gets a warning. Both walks follow
 * only transitions between human tasks, so other kinds of node break a path, and a workflow with
 * no start task gets a single message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkflowConsistencyValidator extends AbstractPropDefValidator {

  @Override
  public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
    AbstractHumanWorkflow workflow = (AbstractHumanWorkflow) pObject;
    ValidationReport report = new ValidationReport();

    if (!workflow.getStartTasks().isEmpty()) {
      Set<HumanTask> reacheableTasks = new HashSet<>();

      // Compute Tasks reachable from each start tasks.
      for (HumanTask startTask : workflow.getStartTasks()) {
        findReachableTasks(startTask, reacheableTasks);
      }

      // Compute Tasks from which each end tasks are reachable
      List<HumanTask> endTasks = new ArrayList<>();
      List<HumanTask> allTasks = new ArrayList<>();
      for (AbstractNode node : workflow.getNodes()) {
        if (node instanceof HumanTask) {
          HumanTask ht = (HumanTask) node;
          // Submit and cancel tasks count as ends. They are also added to allTasks and count as
          // finisheable because the backward walk starts from them.
          if (workflow.isSubmitTask(ht) || workflow.isCancelTask(ht)) {
            endTasks.add(ht);
          }
          allTasks.add(ht);
        }
      }

      Set<HumanTask> finisheableTasks = new HashSet<>();
      for (HumanTask endTask : endTasks) {
        findFinisheableTasks(endTask, finisheableTasks);
      }

      // For example, with start task A, a transition A→B and B a submit task, nothing is reported.
      // An isolated task C gets a warning for having no path to an end and a second warning for
      // being unreachable.
      for (HumanTask humanTask : allTasks) {
        boolean reacheable = reacheableTasks.contains(humanTask);
        boolean finisheable = finisheableTasks.contains(humanTask);
        if (!finisheable) {
          if (reacheable) {
            report.addMessage(
                ModelValidationMessage.worklfowNoPathToEndFromTask(Severity.ERROR, humanTask));
          } else {
            report.addMessage(
                ModelValidationMessage.worklfowNoPathToEndFromTask(Severity.WARNING, humanTask));
          }
        }
        if (!reacheable) {
          report.addMessage(
              ModelValidationMessage.worklfowUnreacheableTask(Severity.WARNING, humanTask));
        }
      }

      return report;
    }

    report.addMessage(ModelValidationMessage.workflowMusthaveAtLeastOneStartTask(workflow));
    return report;
  }

  private void findReachableTasks(HumanTask pCurrentTask, Set<HumanTask> pReacheableTasks) {
    // The visited check stops cycles between tasks from recursing forever; the recursion goes as
    // deep as the longest path walked.
    if (!pReacheableTasks.contains(pCurrentTask)) {
      pReacheableTasks.add(pCurrentTask);
      for (AbstractTransition trans : pCurrentTask.getOutgoingTransitions()) {
        if (trans.getToNode() instanceof HumanTask) {
          findReachableTasks((HumanTask) trans.getToNode(), pReacheableTasks);
        }
      }
    }
  }

  /**
   * This mirrors findReachableTasks over incoming transitions, collecting every task with a path
   * to the given end task.
   */
  private void findFinisheableTasks(HumanTask pCurrentTask, Set<HumanTask> pFinisheableTasks) {
    if (!pFinisheableTasks.contains(pCurrentTask)) {
      pFinisheableTasks.add(pCurrentTask);
      for (AbstractTransition trans : pCurrentTask.getIncomingTransitions()) {
        if (trans.getFromNode() instanceof HumanTask) {
          findFinisheableTasks((HumanTask) trans.getFromNode(), pFinisheableTasks);
        }
      }
    }
  }
}
