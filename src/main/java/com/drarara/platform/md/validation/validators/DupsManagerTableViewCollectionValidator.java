/*
 * Checks the table view collection referenced by a duplicates manager: it must allow the table
 * display and have the table's display card enabled.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validate the Collection used for a DupsManager.
 * A DupsManager needs a specific display type.
 * 
 *
 */
public class DupsManagerTableViewCollectionValidator extends AbstractRefDefValidator {
	
	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		
		ValidationReport report = new ValidationReport();
		
		DupsManager dupsMgr = (DupsManager)object;
		// An unset table view collection is not reported here, and the report stays empty.
		if (dupsMgr.getTableViewCollection() !=null){
			CollectionView collection = dupsMgr.getTableViewCollection();
			
			if (collection.isTableAllowed()==false){
				report.addMessage(ModelValidationMessage.dupsManagerTableViewCollectionShouldHaveTableDisplayAllowed(dupsMgr));
			}
			// This check does not depend on the table check, so a collection failing both gets two
			// messages.
			if (collection.isTableShowDisplayCard()==false){
				report.addMessage(ModelValidationMessage.dupsManagerTableViewCollectionShouldHaveDisplayCardChecked(dupsMgr));
			}
		}
			
		return report;
	}


}
