/*
 * For transitions whose candidate lookup type is FROM_VARIABLE, runs the inherited
 * mandatory-property check. It also rejects a lookup variable name that is neither a model edition
 * variable nor V_USERNAME. Other transitions and non-transition objects get an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CandidateAssigneeLookupType;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class WorkflowTransitionAssigneeLookupVariableValidator extends MandatoryPropValidator{

  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext) {
    ValidationReport report = new ValidationReport();
    
    if(object instanceof WorkflowTransition && ((WorkflowTransition) object).getCandidateAssigneeLookupType().equals(CandidateAssigneeLookupType.FROM_VARIABLE)) {
      WorkflowTransition transition = (WorkflowTransition) object;
      // The superclass report becomes the base, and an unknown-variable message is appended to it.
      report = super.validate(object, validationContext);
      // The name check is skipped when the variable is empty, which is left to the mandatory
      // check, or when the workflow or its model is missing. Example: V_USERNAME passes even with
      // no edition variables, while V_FOO in a model declaring only V_BAR is reported.
      if (!Strings.isNullOrEmpty(transition.getCandidateAssigneeLookupVariable()) && 
          transition.getWorkflow() != null && 
          transition.getWorkflow().getModel() != null && 
          getValidVariableNames(transition.getWorkflow()).stream().noneMatch(variable ->  variable.equals(transition.getCandidateAssigneeLookupVariable()))) {
        report.addMessage(ModelValidationMessage.workflowTransitionUseUnknownAssigneeLookupVariable(transition));
      }
      
    }
    
    
    return report;
  }
  
  
  /**
   * Builds a fresh mutable list on each call so V_USERNAME can be appended. It requires the
   * workflow's model to be non-null.
   */
  public static List<String> getValidVariableNames(Workflow pWorkflow) {
    List<String> variables = pWorkflow.getModel().getModelEditionVariables().stream().map(ModelEditionVariable::getName).collect(Collectors.toCollection(LinkedList::new));
    variables.add("V_USERNAME");
    return variables;
  }

}
