/*
 * Compares the flow minimum and maximum attribute value widths of a form view and adds a
 * max-lower-than-min message carrying the minimum when the minimum is larger.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormView;

/**
 * Validation MDA must check if max is greater or equals to min.
 */
public class FlowMaxAttrValueWidthValidator extends AbstractPropDefValidator {
  @Override
  public ValidationReport validate(final Object pObject,
      final IValidationContext pValidationContext) {
    final ValidationReport report = new ValidationReport();
    // Objects other than FormView get an empty report. Equal widths pass, for example min 200 and
    // max 200, while min 300 and max 200 add the message.
    if(pObject instanceof FormView) {
      final FormView formView = (FormView) pObject;
      if (formView.getFlowMinAttributeValueWidth() > formView.getFlowMaxAttributeValueWidth()) {
        report.addMessage(MDAValidationMessage.maxLowerThanMin(formView, getPropDef(), formView.getFlowMinAttributeValueWidth()));
      }
    }
    return report;
  }
}
