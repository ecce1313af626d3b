/*
 * Checks that a comma-separated category list names only categories known to the built-in function
 * provider for the logical model's target database type. The names are loaded on first use into an
 * instance field and reused on later calls. One instance therefore keeps the names from the first
 * model it saw. Missing or blank values get no message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.functions.ICategory;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.HashSet;
import java.util.Set;

public class SqlFunctionCategorieValidator extends AbstractPropDefValidator {

	/**
	 * Cache of built-in category names, filled lazily by isValid and never cleared.
	 */
	private Set<String> categories = new HashSet<>();

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		String propValue = (String) getPropValue((IDomainSubject) pObject);

		if (StringUtils.hasText(propValue)) {
			if (!isValid(propValue, pValidationContext)) {
				report.addMessage(ModelValidationMessage.invalidCategories(pObject, propValue));
			}
		}

		return report;
	}

	private boolean isValid(String category, IValidationContext pValidationContext) {
		

		// Loads only while the cache is empty, so a provider returning no categories causes a
		// reload on every call.
		if (categories.isEmpty()) {
			IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
			final IFunctionProvider functionProvider = ModelValidationContextFactory
					.getFunctionProviderFactory(pValidationContext).getBuiltinFunctionProvider(logicalModel.getTargetDatabaseType());
			for (ICategory cat : functionProvider.getCategories()) {

				categories.add(cat.getName());
			}
		}
		// Splits on commas without trimming, so "A, B" checks " B" with its leading space. An
		// empty entry from "A,,B" is checked as the empty string. The first unknown entry returns
		// false.
		for (String cat : category.split(",")) {
			if (!categories.contains(cat)) {

				return false;
			}

		}
		return true;
	}
}
