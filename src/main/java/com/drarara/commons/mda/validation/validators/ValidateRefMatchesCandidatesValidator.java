/*
 * Reads the object's current target from the base class and asks the object manager for the
 * candidate objects of the same reference name; a target that is not among those candidates is
 * reported.
 */
package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Reports a reference to an object that is not among the candidates of the reference.
 */
public class ValidateRefMatchesCandidatesValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// Target side objects and null targets are not checked here, because only a from side
		// object holds a target to compare.
		Object referenced = isFromSide(pObject) ? getReferencedValue(pObject) : null;
		if (referenced != null
				&& !ObjMgrUtil.getObjMgrHack(pObject).getCandidateObjects(getRefDef().getRefName(), pObject).contains(referenced)) {
			report.addMessage(MDAValidationMessage.refNotInCandidates(pObject, getRefDef()));
		}
		return report;
	}
}
