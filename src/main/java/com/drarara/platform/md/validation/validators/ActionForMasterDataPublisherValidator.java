package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validation on action for master data publisher
 */
public class ActionForMasterDataPublisherValidator extends AbstractPropDefValidator{
	
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();
		final AbstractAuthoringAction action = (AbstractAuthoringAction) object;
		
		// Any object that is not an AbstractAuthoringAction fails this cast. The rule applies only
		// to actions doing master authoring.
		if(action.isDoingMasterAuthoring() && hasNoDefaultOrOtherPublishers(object)){
				report.addMessage(ModelValidationMessage.actionAvailableForMasterMustHaveDefaultOrOtherPublishers(action));
		}
		
    	return report;
	}	

	/**
	 * Check if the object has default publisher or other publisher
	 * @param object action to check
	 * @return true if the action do not have default publisher and other publisher, false else.
	 */
	private boolean hasNoDefaultOrOtherPublishers(Object object){
		// Only create and import actions carry publisher settings here. Every other action returns
		// false, so it never gets the message.
		if (object instanceof CreateAction) {
			CreateAction action = (CreateAction)object;
			// Fails only when both are missing: other publishers not allowed and no default
			// publisher set.
			return !action.isAllowOtherPublishers() && action.getDefaultPublisher() == null;
		} else if (object instanceof ImportAction) {
			ImportAction action = (ImportAction)object;
			return !action.isAllowOtherPublishers() && action.getDefaultPublisher() == null;
		}
		return false;
	}

	
}
