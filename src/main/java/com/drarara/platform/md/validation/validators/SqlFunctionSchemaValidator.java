/*
 * Checks a schema name property, where missing or blank values pass. Otherwise the name may be at
 * most 30 characters and must be one identifier, or two joined by a dot. The two checks are
 * independent, and both may add messages.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.regex.Pattern;

public class SqlFunctionSchemaValidator extends AbstractPropDefValidator {

    /**
     * Anchored pattern: a letter or underscore first, then letters, digits, underscores or dollar
     * signs, with one optional dotted second part. "sales.dim_1" matches, while "sales..x" and
     * "9x" do not.
     */
    private static final Pattern SCHEMA_PATTERN = Pattern.compile("^[A-Za-z_][A-Za-z_$0-9]*(\\.[A-Za-z_][A-Za-z_$0-9]*)?$");

    @Override
    public ValidationReport validate(final Object object, final IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        final String schemaName = (String) getPropValue((IDomainSubject) object);
        if (StringUtils.hasText(schemaName)) {
            // Length counts the whole value, dot included, so "a.b" is three characters. The same
            // 30 is passed to the message as the limit.
            if (schemaName.length() > 30) {
                report.addMessage(MDAValidationMessage.maxLengthExceeded((IDomainSubject) object, getPropDef(), 30));
            }

            if (!SCHEMA_PATTERN.matcher(schemaName).matches()) {
                report.addMessage(ModelValidationMessage.invalidSchemaName(object, getPropDef(), schemaName));
            }
        }

        return report;
    }

}
