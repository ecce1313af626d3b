/*
 * Reports consistency problems in a business object view. For each BO view entity that has an
 * entity, any form view or table view it sets must be built on that same entity. Each unreachable
 * BO view entity also gets its own message. All messages go into one report, so a single BO view
 * entity can produce several.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class BusinessObjectViewValidator extends AbstractRefDefValidator {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {		
		final BusinessObjectView boView = (BusinessObjectView) pObject;		
		final ValidationReport rep = new ValidationReport();
		// BO view entities without an entity are skipped entirely, and an unset form or table view
		// is not checked.
		for(final BOViewEntity boViewEntity : boView.getBOViewEntities()){
			if(boViewEntity.getEntity() != null){
				Entity targetEntity = boViewEntity.getEntity();
				// equals is called on the target entity, so a form view whose entity is null
				// counts as inconsistent rather than throwing.
				if(boViewEntity.getFormView() !=null && !targetEntity.equals(boViewEntity.getFormView().getEntity())){
					rep.addMessage(ModelValidationMessage.inconsistentFormViewForBOViewEntity(boViewEntity));
				}
				if(boViewEntity.getTableView()!=null && !targetEntity.equals(boViewEntity.getTableView().getEntity())){
					rep.addMessage(ModelValidationMessage.inconsistentTableViewForBOViewEntity(boViewEntity));
				}			
			}			
		}
		
		// Each BO view entity returned by getUnreachableBOViewEntities gets its own message
		// against the business object view.
		for(final BOViewEntity unreachableEO :  boView.getUnreachableBOViewEntities()){
			rep.addMessage(ModelValidationMessage.boContainsUnreachableEOs(boView, unreachableEO));
		}
		return rep;
	}

}
