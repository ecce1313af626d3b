/*
 * Reuses the owner-scoped uniqueness check for a form section's position, but narrows the sections
 * compared to those placed in the flow layout. getInvolvedObjects picks the candidates that the
 * base class compares against. createDuplicateValueMessage turns a clash into a duplicate-position
 * message.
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

public class FormSectionPositionUnicityInFlowValidator extends PropUnicityInOwnerValidator {

	/**
	 * The property value is cast to Integer, so this validator expects an integer-valued position
	 * property.
	 */
	@Override
	protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject, PropDef pPropDef, IDomainSubject pOtherSubject, Object pPropValue) {
		return MDAValidationMessage.duplicatePosition(pSubject, pPropDef, (Integer) pPropValue);
	}

	@Override
	protected Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject subject, PropDef propDef) {
		// Looks up, in the metamodel, the reference leading from the subject's class up to its
		// parent.
		final RefDef toParent = propDef.getMetaModel().getToParentRefDef(subject.getClass());

		if (toParent != null) {
			final IDomainSubject parent = (IDomainSubject) InvocationUtils.getSimpleProperty(subject, toParent.getBeanToRefName());

			final Collection<FormSection> children = new HashSet<FormSection>();

			// When the parent is not a form view, or its flow layout is unusable, the empty set is
			// returned and no duplicate can be found.
			if (parent instanceof FormView) {
				final FormView formView = (FormView) parent;
				if (formView.isFlowLayoutUsable()) {
					for (final FormSection formSection : formView.getFormSections()) {
						if (formSection.isVisibleInFlow()) {
							children.add(formSection);
						}
					}
					return children;
				}
			}
			return children;
		} else {
			final ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(subject);
			return objMgr.getObjects(propDef.getOwnerClass(), null);
		}
	}

}
