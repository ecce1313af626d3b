/*
 * Runs the inherited recommended-not-null check on form attributes and table attributes that use a
 * custom label. Each type is tested and cast separately, and any other object, or an attribute
 * without a custom label, gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.validators.RecommendedNotNullValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;

public class RecommendedFormOrTableAttributeNotNullLabel extends RecommendedNotNullValidator {

    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {

        if (pObject instanceof FormAttribute) {
            final FormAttribute fa = (FormAttribute) pObject;
            if (fa.isUseCustomLabel()) {
                return super.validate(fa, pValidationContext);
            }
        } else if (pObject instanceof TableAttribute) {
            final TableAttribute ta = (TableAttribute) pObject;
            if (ta.isUseCustomLabel()) {
                return super.validate(ta, pValidationContext);
            }
        }
        return new ValidationReport();
    }

}
