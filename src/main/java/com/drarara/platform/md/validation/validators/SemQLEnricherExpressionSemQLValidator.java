/*
 * Validates the SemQL text of an enricher expression. It hands the text, the owning enricher and
 * the EXPRESSION element type to the shared check inherited from EnricherSemQLValidator, then
 * returns that report as is.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;

public class SemQLEnricherExpressionSemQLValidator extends EnricherSemQLValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {

        SemQLEnricherExpression enricherExpression = (SemQLEnricherExpression) object;
        final String semql = enricherExpression.getExpression();
        // Fixed to EXPRESSION, so the text is always parsed as that element kind.
        SemQLParser.ElementType semqlElementType = SemQLParser.ElementType.EXPRESSION;

        return validateSemqlForEnricher(enricherExpression.getEnricher(), semql, semqlElementType, validationContext);
    }

}
