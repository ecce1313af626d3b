/*
 * Checks the retention duration property named by this validator's PropDef on a retention policy.
 * Each of the four kinds of retained data has a type and a duration, and when that type is PERIOD
 * the duration must be set and greater than zero. The property name picks the branch, so at most
 * one test applies and at most one message is added.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.RetentionType;

public class RetentionPolicyDurationValidator extends
		AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		final RetentionPolicy policy = (RetentionPolicy) object;
		final ValidationReport rep = new ValidationReport();
		// A name that matches none of the four branches gives an empty report.
		String propertyName = getPropDef().getName();
		// The null test comes first, so the boxed duration is never unboxed as null in the
		// comparison. Type PERIOD with duration 0 or null adds a message and 7 does not; any other
		// type skips the check whatever the duration.
		if("SourceDataDuration".equals(propertyName) && RetentionType.PERIOD == policy.getSourceDataType() && (policy.getSourceDataDuration() == null || policy.getSourceDataDuration() <= 0) ){
			rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
		}
		if("SourceErrorsDuration".equals(propertyName) && RetentionType.PERIOD == policy.getSourceErrorsType() && (policy.getSourceErrorsDuration() == null || policy.getSourceErrorsDuration() <= 0) ){
			rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
		}
		if("HistoryDuration".equals(propertyName) && RetentionType.PERIOD == policy.getHistoryType() && (policy.getHistoryDuration() == null || policy.getHistoryDuration() <= 0) ){
			rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
		}
		if("DeletionsDuration".equals(propertyName) && RetentionType.PERIOD == policy.getDeletionsType() && (policy.getDeletionsDuration() == null || policy.getDeletionsDuration() <= 0) ){
			rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
		}
		
		return rep;
	}

}
