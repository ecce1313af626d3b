/*
 * Checks that the filter expression of a browse action's business object view is a valid condition
 * on the data-access view for the view's entity and the action's view type. validate casts the
 * object and passes the view and converted view type to the static helper. The helper accepts a
 * null or empty filter and otherwise asks the runtime data-access parser whether the filter is a
 * valid condition.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validate the referenced business object 
 */
public class BrowseBusinessViewValidator extends AbstractRefDefValidator {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final ValidationReport report = new ValidationReport();

		// The cast is unconditional, so passing any other type throws ClassCastException.
		BrowseBusinessViewAction action = (BrowseBusinessViewAction) pObject;

		// getViewType() is dereferenced whenever a business object view is set. Its enum name must
		// also match a DataAccessViewType constant, or valueOf throws IllegalArgumentException.
		if (action.getBusinessObjectView() != null && !validateBusinessViewInContext(action.getBusinessObjectView(), DataAccessViewType.valueOf(action.getViewType().name()), pValidationContext)) {
			report.addMessage(ModelValidationMessage.invalidBrowseBusinessView(action, action.getBusinessObjectView()));
		}

		return report;
	}

	/**
	 * Returns true for a null or empty filter. Otherwise it returns the parse result's
	 * isValidCondition. It reads no validator fields, only the runtime model provider from the
	 * context, so it can be called without an instance.
	 */
	static boolean validateBusinessViewInContext(BusinessObjectView bview, DataAccessViewType type, IValidationContext pValidationContext) {
		String expr = bview.getFilter();
		if (Strings.isNullOrEmpty(expr)) {
			return true;
		}

		ValidationRuntimeModelsProvider prov = ModelValidationContextFactory.getRuntimeModelProvider(pValidationContext);
		final IDataAccessModel model = prov.getDataAccessModel();
		final IDataAccessParser parser = prov.getDataAccessParser();
		// The view is looked up by the business object view's entity name together with the
		// requested type, so the same filter can be valid for one view type and invalid for
		// another.
		IView view = model.getView(bview.getEntity().getEntityName(), type);
		return parser.parseCondition(view, expr).isValidCondition();
	}
}
