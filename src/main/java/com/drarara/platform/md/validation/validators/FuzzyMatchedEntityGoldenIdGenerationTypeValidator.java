/*
 * For a primary-key attribute whose entity is fuzzy matched, requires a golden ID generation type
 * and rejects MANUAL. Attributes of other entities always pass. At most one message is added,
 * since null and MANUAL are tested in sequence.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FuzzyMatchedEntityGoldenIdGenerationTypeValidator extends AbstractPropDefValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        // The cast is unchecked, so the object must be a PKAttribute with an entity, or the call
        // throws.
        final PKAttribute obj = (PKAttribute) object;
        final ValidationReport rep = new ValidationReport();
        if (obj.getEntity().isFuzzyMatched()) {
            if (obj.getFuzzyMatchedEntityGoldenIdGenerationType() == null) {
                rep.addMessage(MDAValidationMessage.nullPropValDenied(obj, this.getPropDef()));
            } else if (obj.getFuzzyMatchedEntityGoldenIdGenerationType() == IdGenerationType.MANUAL) {
                rep.addMessage(ModelValidationMessage.manualIDDefinitionNotSupportedInFuzzyMatching(obj));
            }
        }
        return rep;
    }
}
