/*
 * Rejects an application whose default action is a create-data or import-data app action; any
 * other default action, and any object that is not an Application, passes.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class ApplicationDefaultActionValidator extends AbstractRefDefValidator
{
    @Override
    public ValidationReport validate( Object pObject, IValidationContext pValidationContext )
    {
        ValidationReport report = new ValidationReport();

        if( pObject instanceof Application )
        {
            Application app = ( Application ) pObject;

            // instanceof is false for null, so an application with no default action adds no
            // message.
            if( app.getDefaultAction() instanceof CreateDataAppAction || app.getDefaultAction() instanceof ImportDataAppAction )
            {
                report.addMessage( ModelValidationMessage.applicationCouldNotUseThisDefaultAction( app ) );
            }
        }
        return report;
    }

}
