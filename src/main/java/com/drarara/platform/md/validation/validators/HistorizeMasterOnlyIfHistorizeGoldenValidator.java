/*
 * Checks two historization rules on an entity: historizing master requires historizing golden, and
 * historizing master is not allowed on a basic entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class HistorizeMasterOnlyIfHistorizeGoldenValidator extends
AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object,
			IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();
		Entity entity = (Entity)object;

		if(entity.isHistorizeMaster() && !entity.isHistorizeGolden()){
			report.addMessage(ModelValidationMessage.entityHistorizeMasterOnlyOfHistorizeGolden(entity));
		}
		// The two checks are independent, so a basic entity that historizes master but not golden
		// gets two messages.
		if(entity.isHistorizeMaster() && entity.isBasic()){
			report.addMessage(ModelValidationMessage.entityHistorizeMasterNotOnBasicType(entity));
		}
		return report;
	}

}
