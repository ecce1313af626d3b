/*
 * Validates the SemQL visible-value expression of form elements. validate matches the object
 * against fields, collections, sections, tabs, charts and dashboards, and calls doValidate only
 * when that element's visible-value interpreter is SEMQL. doValidate runs the inherited SemQL
 * validation and adds a null-value message when the property is null or empty. Any other object or
 * interpreter gets the shared empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;

public class FormVisibleValueValidator extends SemQLValidator {

    /**
     * It starts from the parent's report, so the SemQL messages and the null check end up in one
     * report. The property value is cast to String, so the bound property must hold text.
     */
    public ValidationReport doValidate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = super.validate(object, validationContext);
        // An empty expression counts as missing, so "" gives the same message as null.
        if (Strings.isNullOrEmpty((String) this.getPropValue((IDomainSubject) object))) {
            report.addMessage(MDAValidationMessage.nullPropValDenied((IDomainSubject) object, this.getPropDef()));
        }
        return report;
    }

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        // Only the first matching type branch is tried; an element of that type whose interpreter
        // is not SEMQL goes straight to the empty report.
        if (object instanceof FormField) {
            final FormField formField = (FormField) object;
            if (PropertyValueInterpreter.SEMQL.equals(formField.getVisibleValueInterpreter())) {
                return this.doValidate(object, validationContext);
            }
        } else if (object instanceof FormCollection) {
            final FormCollection formCollection = (FormCollection) object;
            if (PropertyValueInterpreter.SEMQL.equals(formCollection.getVisibleValueInterpreter())) {
                return this.doValidate(object, validationContext);
            }
        }else if (object instanceof FormSection2) {
            final FormSection2 formSection = (FormSection2) object;
            if (PropertyValueInterpreter.SEMQL.equals(formSection.getVisibleValueInterpreter())) {
                return this.doValidate(object, validationContext);
            }
        }
        else if (object instanceof FormTab) {
            final FormTab FormTab = (FormTab) object;
            if (PropertyValueInterpreter.SEMQL.equals(FormTab.getVisibleValueInterpreter())) {
                return this.doValidate(object, validationContext);
            }
        }else if (object instanceof FormChart) {
            final FormChart FormChart = (FormChart) object;
            if (PropertyValueInterpreter.SEMQL.equals(FormChart.getVisibleValueInterpreter())) {
                return this.doValidate(object, validationContext);
            }
        }else if (object instanceof FormDashboard) {
            final FormDashboard FormDashboard = (FormDashboard) object;
            if (PropertyValueInterpreter.SEMQL.equals(FormDashboard.getVisibleValueInterpreter())) {
                return this.doValidate(object, validationContext);
            }
        }
        // Reached both for unmatched types and for non-SEMQL interpreters.
        return ValidationReport.EMPTY_REPORT;
    }
}
