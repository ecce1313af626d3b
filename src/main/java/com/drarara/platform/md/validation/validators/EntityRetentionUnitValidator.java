/*
 * Validates one unit property of a retention policy, selected by the name of the bound property
 * definition. For the data, errors, history or deletions unit, a null value is reported only when
 * the matching retention type is PERIOD. The four names differ, so at most one block applies and
 * the report carries at most one message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.EntityRetentionType;

/**
 * Validator for {@link EntityRetention} Unit property.
 * 
 * The value must be specified if the policy is activated.
 */
public class EntityRetentionUnitValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		EntityRetention policy = (EntityRetention) pObject;
		
		final ValidationReport rep = new ValidationReport();

		String propertyName = getPropDef().getName();
		// Example: bound to SourceDataUnit with source data type PERIOD and no unit, a null-value
		// message is added; with a type other than PERIOD, a missing unit passes.
		if("SourceDataUnit".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getSourceDataType()){
			
			if(policy.getSourceDataUnit() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
			}
		}
		
		if("SourceErrorsUnit".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getSourceErrorsType()){
			
			if(policy.getSourceErrorsUnit() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
			}
		}
		
		if("HistoryUnit".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getHistoryType()){
			
			if(policy.getHistoryUnit() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
			}
		}
		
		if("DeletionsUnit".equals(propertyName)
				&& EntityRetentionType.PERIOD == policy.getDeletionsType()){
			
			if(policy.getDeletionsUnit() == null) {
				rep.addMessage(MDAValidationMessage.nullPropValDenied(policy, getPropDef()));
			}
		}
		
		// A property name that matches none of the four blocks yields an empty report.
		return rep;
	}

}
