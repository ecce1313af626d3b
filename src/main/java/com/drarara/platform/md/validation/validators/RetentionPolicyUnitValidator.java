/*
 * Checks the retention unit property named by this validator's PropDef on a retention policy. For
 * each of the four kinds of retained data, a PERIOD type needs a unit, and a null unit adds a null
 * value denied message. The property name picks a single branch, so each call adds at most one
 * message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.RetentionType;

public class RetentionPolicyUnitValidator extends
		AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final RetentionPolicy policy = (RetentionPolicy) object;
		final ValidationReport rep = new ValidationReport();
		// A name outside the four handled here gives an empty report.
		final String propertyName = getPropDef().getName();
		// Type PERIOD with no unit adds a message; any other type never needs a unit.
		if("SourceDataUnit".equals(propertyName) && RetentionType.PERIOD == policy.getSourceDataType() && policy.getSourceDataUnit() == null ){
			rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
		}
		if("SourceErrorsUnit".equals(propertyName) && RetentionType.PERIOD == policy.getSourceErrorsType() && policy.getSourceErrorsUnit() == null ){
			rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
		}
		if("HistoryUnit".equals(propertyName) && RetentionType.PERIOD == policy.getHistoryType() && policy.getHistoryUnit() == null ){
			rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
		}
		if("DeletionsUnit".equals(propertyName) && RetentionType.PERIOD == policy.getDeletionsType() && policy.getDeletionsUnit() == null ){
			rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
		}
		
		return rep;
	}

}
