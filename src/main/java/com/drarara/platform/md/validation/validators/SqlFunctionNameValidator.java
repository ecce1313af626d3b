/*
 * Validates a SQL function's name property. A missing or blank name is reported as a denied null
 * value. Otherwise the name must match an identifier pattern and must not equal any built-in
 * function name for the logical model's target database type. The two checks run independently, so
 * one name can get both messages.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.regex.Pattern;

public class SqlFunctionNameValidator extends AbstractPropDefValidator {

	/**
	 * An identifier optionally followed by a second identifier, which may start with a dot.
	 * Pattern.matches needs the whole value to match: "pkg.fn" and "fn_1" match, while "1fn" and
	 * "a.b.c" do not.
	 */
	private final static String pattern = "[A-Za-z_][A-Za-z_$0-9]*(\\.?[A-Za-z_][A-Za-z_$0-9]*)?";

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();

		String propValue = (String) getPropValue((IDomainSubject) pObject);
		if (StringUtils.hasText(propValue)) {
			if (!Pattern.matches(pattern, propValue)) {
				report.addMessage(ModelValidationMessage.invalidFunctionName(pObject, getPropDef(), propValue));
			}
			IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
			final IFunctionProvider builtinProvider = ModelValidationContextFactory.getFunctionProviderFactory(pValidationContext)
					.getBuiltinFunctionProvider(logicalModel.getTargetDatabaseType());
			// The comparison is exact and case-sensitive, so a name that differs from a built-in
			// only in letter case gets no message. Each equal built-in adds a message.
			for (IFunction function : builtinProvider.getFunctions()) {
				if (function.getName().equals(propValue)) {
					report.addMessage(ModelValidationMessage.builtinFunctionName(pObject, getPropDef(), propValue));
				}
			}
		} else {
			// Here, unlike in the other SQL function checks, a missing or blank value is itself
			// reported.
			report.addMessage(MDAValidationMessage.nullPropValDenied((IDomainSubject) pObject, getPropDef()));
		}

		return report;
	}

}
