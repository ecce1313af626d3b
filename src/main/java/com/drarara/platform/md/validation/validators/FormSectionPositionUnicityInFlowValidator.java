/*
 * Overrides the hooks of PropUnicityInOwnerValidator that supply the objects to compare and the
 * message for a duplicate value. As a result, form section positions are compared only among the
 * sections visible in the flow layout of their FormView. Owners other than a flow-usable FormView
 * yield no candidates. Subjects whose class has no parent reference fall back to every object of
 * the property's owner class.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.PropUnicityInOwnerValidator;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;

import java.util.Collection;
import java.util.HashSet;

/**
 * Verifies the uniqueness of the form section position amongst the sections
 * visible in the flow layout of the {@link FormView}.
 */
public class FormSectionPositionUnicityInFlowValidator extends PropUnicityInOwnerValidator {

	@Override
	protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject, PropDef pPropDef,
			IDomainSubject pOtherSubject, Object pPropValue) {
		// The value is cast to Integer, so this validator is only suitable for an integer-valued
		// position property.
		return MDAValidationMessage.duplicatePosition(pSubject, pPropDef, (Integer) pPropValue);
	}

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject subject, PropDef propDef) {
		final RefDef toParent = propDef.getMetaModel().getToParentRefDef(subject.getClass());
		if (toParent != null) {
			final IDomainSubject parent = (IDomainSubject) InvocationUtils.getSimpleProperty(subject,
					toParent.getBeanToRefName());
			Collection<FormSection> children = new HashSet<>();
			// Only sections visible in the flow layout are collected. Grid-only sections may
			// therefore share a flow position without being reported.
			if (parent instanceof FormView && ((FormView) parent).isFlowLayoutUsable()) {
				final FormView formView = (FormView) parent;
				for (FormSection formSection : formView.getFormSections()) {
					if (formSection.isVisibleInFlow()) {
						children.add(formSection);
					}
				}
				return children;

			} else {
				// The same empty set is returned when the parent is not a FormView or its flow
				// layout is unusable, so nothing is compared.
				return children;
			}

		}
		// Without a parent reference, the candidates are all objects the object manager returns
		// for the property's owner class.
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(subject);
		return objMgr.getObjects(propDef.getOwnerClass(), null);
	}
}
