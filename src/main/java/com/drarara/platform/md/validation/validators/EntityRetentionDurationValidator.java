/*
 * Validates one duration property of a retention policy, chosen by the name of the property
 * definition this validator is bound to. Each of the four blocks pairs a duration property name
 * with its retention type. Only when that type is PERIOD must the duration be set and above zero.
 * The names differ, so at most one block runs and the report holds at most one message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.EntityRetentionType;

/**
 * Validator for {@link EntityRetention} Duration property.
 * 
 * The value must be specified and must be a positive value if the policy is activated.
 */
public class EntityRetentionDurationValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		EntityRetention policy = (EntityRetention) pObject;
		
		final ValidationReport rep = new ValidationReport();

		String propertyName = getPropDef().getName();
		if("SourceDataDuration".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getSourceDataType()){
			
			// The null test comes first so that intValue is never called on a missing duration.
			if(policy.getSourceDataDuration() == null
					|| policy.getSourceDataDuration().intValue() <= 0) {
				rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
			}
		}
		
		if("SourceErrorsDuration".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getSourceErrorsType()){
			
			if(policy.getSourceErrorsDuration() == null
					|| policy.getSourceErrorsDuration().intValue() <= 0) {
				rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
			}
		}
		
		// Example: bound to HistoryDuration with history type PERIOD and a duration of 0, only
		// this block applies and 0 <= 0 adds the message; with any other history type nothing is
		// checked.
		if("HistoryDuration".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getHistoryType()){
			
			if(policy.getHistoryDuration() == null
					|| policy.getHistoryDuration().intValue() <= 0) {
				rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
			}
		}
		
		if("DeletionsDuration".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getDeletionsType()){
			
			if(policy.getDeletionsDuration() == null
					|| policy.getDeletionsDuration().intValue() <= 0) {
				rep.addMessage(MDAValidationMessage.valueMustBePostive(policy, getPropDef()));
			}
		}
		
		return rep;
	}

}
