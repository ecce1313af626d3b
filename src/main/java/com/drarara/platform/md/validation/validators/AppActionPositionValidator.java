/*
 * Warns when another child action of the same parent folder has the same position as the validated
 * action, and attaches the warning to that other child; an action with no parent folder gets an
 * empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.FolderAction;

/**
 * Warns when another action of the same parent folder has the same position
 */
public class AppActionPositionValidator extends AbstractPropDefValidator{
	
	
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		FolderAction parent = null;
		int origpos=-1;
		parent =( (AbstractAppAction) object).getParentFolder();
		origpos = ((AbstractAppAction) object).getPosInFolder();
		if( parent != null) {
			// Copied into an effectively final local so that the lambda can read it.
			int posToCompare = origpos;
			parent.getChildActions().forEach(s-> {
				int position = s.getPosInFolder();
				if ( !object.equals(s) && posToCompare==position)
				{										
					report.addMessage(MDAValidationMessage.duplicatePosition(s, Severity.WARNING,getPropDef(), position));
					// This ends only the current lambda call, so each other child sharing the
					// position gets its own warning.
					return;
				}
			});
		}
    	return report;
	}	
	
}
