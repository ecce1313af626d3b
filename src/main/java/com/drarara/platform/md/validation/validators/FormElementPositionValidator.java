/*
 * Reports siblings that share the validated form element's position within its parent container.
 * First it resolves the element's parent and position from whichever form element type it is. Then
 * it compares that position with every other child of the parent and adds one message per clash.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormField;

public class FormElementPositionValidator extends AbstractPropDefValidator{

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// These defaults stay in place for unrecognised objects. A null parent then skips the
		// comparison and returns an empty report.
		AbstractFormContainer parent=null;
		int origpos=-1;
		if(object instanceof FormField) {
			parent = ((FormField)object).getParentFormContainer();
			origpos = ((FormField)object).getPosInParent();
		}else if(object instanceof FormCollection) {
			parent= ((FormCollection)object).getParentFormContainer();
			origpos=((FormCollection)object).getPosInParent();
		}else if(object instanceof FormChart) {
			parent= ((FormChart)object).getParentFormContainer();
			origpos=((FormChart)object).getPosInParent();
		}else if(object instanceof FormDashboard) {
			parent= ((FormDashboard)object).getParentFormContainer();
			origpos=((FormDashboard)object).getPosInParent();
		}else if(object instanceof AbstractFormContainer) {
			parent= ((AbstractFormContainer)object).getParentFormContainer();
			origpos=((AbstractFormContainer)object).getPosInParent();
		}
		if(parent != null) {
			// A lambda may only capture effectively final locals, and origpos is reassigned above,
			// so its value is copied here.
			int posToCompare = origpos;
			parent.getAllChildren().forEach(s -> {
				// Children that are not a FormField, FormCollection or AbstractFormContainer keep
				// -1 as their position.
				int position=-1;
				if(s instanceof FormField) {
					position = ((FormField)s).getPosInParent();
				}else if(s instanceof FormCollection) {
					position=((FormCollection)s).getPosInParent();
				}else if(s instanceof AbstractFormContainer) {
					position=((AbstractFormContainer)s).getPosInParent();
				}
				// Example: positions 1, 2, 2 among three fields. Validating the second field adds
				// one message naming the third. The return ends only this lambda call, so later
				// duplicates are still reported.
				if(!object.equals(s) && posToCompare == position) {
					report.addMessage(MDAValidationMessage.duplicatePosition(s, getPropDef(),position));
					return;
				}
			});
		}
		
		return report;
	}

}
