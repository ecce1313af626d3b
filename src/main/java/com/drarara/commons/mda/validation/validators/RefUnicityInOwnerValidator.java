/*
 * Finds the object's owner through the meta model's to-parent reference, then walks every object
 * referencing that owner through the same reference. It reports the first sibling of the
 * reference's from class that points to the same target, so each call adds at most one message.
 */
package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

/**
 * Reports an object that references the same object as one of its siblings (the objects with
 * the same owner) through the reference.
 */
public class RefUnicityInOwnerValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(pObject);
		Object target = getReferencedValue(pObject);
		// The to-parent definition is looked up by the object's runtime class; a class without one
		// has no owner and the check is skipped.
		RefDef toParent = getMetaModel().getToParentRefDef(pObject.getClass());
		Object parent = toParent == null ? null : objMgr.getReferencedObject(toParent.getRefName(), pObject);
		// An object with no target or no owner cannot clash, so the report is returned empty.
		if (target == null || parent == null) {
			return report;
		}
		for (Object sibling : objMgr.getReferencingObjects(toParent.getRefName(), parent)) {
			// Targets are compared by identity, not equals; the object itself and siblings of
			// other classes are skipped.
			if (sibling != pObject && getRefDef().getFromClass().isInstance(sibling) && getReferencedValue(sibling) == target) {
				report.addMessage(MDAValidationMessage.duplicateRef(pObject, getRefDef(), target));
				// One match is enough for the message, so the search stops.
				break;
			}
		}
		return report;
	}
}
