/*
 * Checks a business object view's name against every other business object view of every entity in
 * the same model. It adds a duplicate-name message when any match exists, and a reserved-name
 * message when the name starts with "Entity_". Both messages can be added for the same view.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;

public class BusinessViewNameUnicityInModelValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		ValidationReport report = new ValidationReport(); 
		BusinessObjectView view = (BusinessObjectView) object;
		// The name is read through this validator's property definition and used in the messages.
		// The duplicate comparison itself uses getName().
		String bovName = (String) getPropValue(view);		
		// Views named A on entity X and A on entity Y are duplicates too, since all entities'
		// views are flattened into one sequence.
		FluentIterable<BusinessObjectView> otherBvWithSameName = FluentIterable.from(view.getEntity().getModel().getEntities())
							.transformAndConcat((Entity modelEntity) -> modelEntity.getBusinessObjectViews())
							.filter(candidate -> isOtherViewWithSameName(view, candidate));
		if(!otherBvWithSameName.isEmpty()){			
			report.addMessage(MDAValidationMessage.duplicateName(view, getPropDef(), bovName));
		} 
		// The prefix test is case-sensitive, so "Entity_Orders" is reported but "entity_orders" is
		// not.
		if(bovName !=null && bovName.startsWith("Entity_")){
			report.addMessage(MDAValidationMessage.reservedSemQLName(view, getPropDef(),  bovName));

		}
				
		return report;
	}
	
	/**
	 * The view itself is excluded through equals, and a null-named view never matches, so two
	 * unnamed views are not reported as duplicates.
	 */
	private static boolean isOtherViewWithSameName(BusinessObjectView view, BusinessObjectView other) {
		return !other.equals(view) && other.getName() != null && other.getName().equals(view.getName());
	}

}
