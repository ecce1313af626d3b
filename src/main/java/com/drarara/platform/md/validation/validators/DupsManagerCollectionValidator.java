/*
 * Runs the inherited mandatory-reference check on a duplicates manager's collection view. It then
 * adds a message for each checkout display type the manager allows but the referenced collection
 * view does not.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Mandatory validator plus display check.
 * Validate the dependencies between a CollectionView used from a DupsManageror and the selected display type.
 *
 */
public class DupsManagerCollectionValidator extends MandatoryRefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		
		// The mandatory check runs first, and its report is the one returned with any display
		// messages added to it.
		ValidationReport report = super.validate(object, validationContext);
		
		DupsManager dupsMgr = (DupsManager)object;
		// With no collection view, only the mandatory result is returned.
		if (dupsMgr.getCollectionView()!=null){
			CollectionView collection = dupsMgr.getCollectionView();
			// The three checks are independent and add the same message. For example, a manager
			// that allows grid and table, with a collection that allows neither, gets two
			// identical messages.
			if (dupsMgr.isCheckoutDisplayGridAllowed() && collection.isGridAllowed()==false){
				report.addMessage(ModelValidationMessage.dupsManagerUseDisplayTypeNotAllowedInCollection(dupsMgr));
			}
			if (dupsMgr.isCheckoutDisplayListAllowed() && collection.isListAllowed()==false){
				report.addMessage(ModelValidationMessage.dupsManagerUseDisplayTypeNotAllowedInCollection(dupsMgr));
			}
			if (dupsMgr.isCheckoutDisplayTableAllowed() && collection.isTableAllowed()==false){
				report.addMessage(ModelValidationMessage.dupsManagerUseDisplayTypeNotAllowedInCollection(dupsMgr));
			}
		}
			
		return report;
	}


}
