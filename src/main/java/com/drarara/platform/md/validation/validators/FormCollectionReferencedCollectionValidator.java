/*
 * Reports each display mode (grid, list, table) that a FormCollection allows but its referenced
 * CollectionView does not. Each mode is compared independently, so one collection can receive zero
 * to three messages. A collection that allows less than its view is never reported.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validates the consistency between the FormCollection capacities ({@link FormCollection#isGridAllowed()}, {@link FormCollection#isListAllowed()}, {@link FormCollection#isTableAllowed()}) and the same capacities defined on the referenced {@link CollectionView}.
 * 
 */
public class FormCollectionReferencedCollectionValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// Without a referenced CollectionView there is nothing to compare, so such collections,
		// and objects of other types, get an empty report.
		if (pObject instanceof FormCollection && ((FormCollection)pObject).getCollection()!=null) {

			final FormCollection formCollection = (FormCollection) pObject;
			final CollectionView collection = formCollection.getCollection();
			// The condition is one-directional. The view may enable more modes than the form
			// collection uses. Only a mode the collection enables and the view lacks is an error.
			if (formCollection.isGridAllowed() && !collection.isGridAllowed()) {
				report.addMessage(ModelValidationMessage.formCollectionAllowGridButReferencedCollectionIsNotEnabled(formCollection));
			}
			if (formCollection.isListAllowed() && !collection.isListAllowed()) {
				report.addMessage(ModelValidationMessage.formCollectionAllowListButReferencedCollectionIsNotEnabled(formCollection));
			}
			// These three ifs are not else-chained, so a collection allowing all three modes
			// against a view allowing none yields three messages.
			if (formCollection.isTableAllowed() && !collection.isTableAllowed()) {
				report.addMessage(ModelValidationMessage.formCollectionAllowTableButReferencedCollectionIsNotEnabled(formCollection));
			}

		}
		return report;
	}
}
