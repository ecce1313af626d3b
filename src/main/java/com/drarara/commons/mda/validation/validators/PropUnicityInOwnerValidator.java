package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;

import java.util.Collection;
import java.util.List;

/**
 * Requires the property to be unique among the objects with the same owner (among all the
 * objects of the class for a class without owner).
 */
public class PropUnicityInOwnerValidator extends AbstractUnicityValidator {

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject pSubject, PropDef pPropDef) {
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(pSubject);
		RefDef toParent = pPropDef.getMetaModel().getToParentRefDef(pSubject.getClass());
		if (toParent == null) {
			return objMgr.getObjects(pPropDef.getOwnerClass(), null);
		}
		Object parent = objMgr.getReferencedObject(toParent.getRefName(), pSubject);
		return parent == null ? List.of() : objMgr.getReferencingObjects(toParent.getRefName(), parent);
	}

	@Override
	protected Object getValueForInvolvedObject(IDomainSubject pInvolvedObject) {
		return ObjMgrUtil.getObjMgrHack(pInvolvedObject).getPropVal(pInvolvedObject, getPropDef().getName());
	}
}
