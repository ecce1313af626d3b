package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;

import java.util.Collection;
import java.util.Objects;

/**
 * Reports an object whose value is also the value of another object among the objects involved
 * with it. A null value is never reported.
 */
public abstract class AbstractUnicityValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		IDomainSubject subject = (IDomainSubject) pObject;
		Object value = getValueForInvolvedObject(subject);
		if (value == null) {
			return report;
		}
		for (IDomainSubject other : getInvolvedObjects(subject, getPropDef())) {
			if (other != subject && Objects.equals(value, getValueForInvolvedObject(other))) {
				report.addMessage(createDuplicateValueMessage(subject, getPropDef(), other, value));
				break;
			}
		}
		return report;
	}

	/** @return the objects among which the value must be unique (the validated one may be included). */
	protected abstract Collection<? extends IDomainSubject> getInvolvedObjects(IDomainSubject pSubject, PropDef pPropDef);

	protected abstract Object getValueForInvolvedObject(IDomainSubject pInvolvedObject);

	protected ValidationMessage<?> createDuplicateValueMessage(IDomainSubject pSubject, PropDef pPropDef,
			IDomainSubject pOtherSubject, Object pPropValue) {
		return MDAValidationMessage.duplicateValue(pSubject, pPropDef, pPropValue);
	}
}
