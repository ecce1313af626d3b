/*
 * Reports an unsupported view type on a browse action that has a business object view with a root
 * entity and whose isViewTypeValid returns false. The message names the root entity's entity type
 * and the view type.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class BrowseBusinessViewActionViewTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		if (object instanceof BrowseBusinessViewAction) {
			BrowseBusinessViewAction action = (BrowseBusinessViewAction) object;

			// Actions without a view or root entity are not reported here. toString() is called on
			// getViewType(), which throws if the view type is null at this point.
			if (action.getBusinessObjectView() != null && action.getBusinessObjectView().getRootBOViewEntity() != null && !action.isViewTypeValid()) {
				report.addMessage(ModelValidationMessage.browseBusinessViewActionUsesUnsupportedViewType(//
						action, //
						action.getBusinessObjectView().getRootBOViewEntity().getEntity().getEntityType().toString(),//
						action.getViewType().toString()//
				));
			}
		}
		return report;
	}

}
