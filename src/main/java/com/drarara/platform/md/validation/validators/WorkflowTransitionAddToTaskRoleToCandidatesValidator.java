/*
 * When a transition's candidate lookup type is NO_CANDIDATES, requires addToTaskRoleToCandidates
 * to be true, otherwise adding one message. Any other lookup type passes whatever the flag holds.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CandidateAssigneeLookupType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class WorkflowTransitionAddToTaskRoleToCandidatesValidator extends AbstractPropDefValidator
{

  @Override
  public ValidationReport validate(Object object, IValidationContext validationContext)
  {
    ValidationReport report = new ValidationReport();
    WorkflowTransition transition = (WorkflowTransition) object;
    
    // equals is called on the lookup type, so it must be non-null. Example: NO_CANDIDATES with the
    // flag false gives a message; with the flag true it gives none.
    if(transition.getCandidateAssigneeLookupType().equals(CandidateAssigneeLookupType.NO_CANDIDATES) && !transition.isAddToTaskRoleToCandidates()){
      report.addMessage(ModelValidationMessage.workflowTransitionAddToTaskRoleToCandidatesMustBeTrue(transition));
    }
    
    return report;
  }

}
