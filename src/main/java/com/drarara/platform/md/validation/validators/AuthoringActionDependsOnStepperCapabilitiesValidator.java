/*
 * Checks that an authoring action, or a create or import data app action, is permitted by the
 * capabilities of the stepper or workflow behind it. For authoring actions that subject is an
 * untyped domain subject, so each capability is queried by method name through InvocationUtils.
 * For data app actions the stepper of the wrapped create or import action is asked directly. A
 * null stepper or workflow skips every check, and any other object type produces an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAuthoringAction;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AuthoringActionDependsOnStepperCapabilitiesValidator extends AbstractRefDefValidator
{

    @Override
    public ValidationReport validate( Object pObject, IValidationContext pValidationContext )
    {
        ValidationReport report = new ValidationReport();
        if( pObject instanceof AbstractAuthoringAction )
        {
            // The value can be a Workflow, as AuthoringMethodValidator tests, so it is held as
            // IDomainSubject and its capability methods are reached by name instead of through a
            // typed call.
            IDomainSubject stepper = ( ( AbstractAuthoringAction ) pObject ).getWorkflowOrStepper();
            if( stepper != null )
            {
                // Only the first matching action type is checked, and an authoring action of a
                // type not listed here gets no capability check.
                if( pObject instanceof CreateAction )
                {
                    CreateAction action = ( CreateAction ) pObject;
                    // Boolean.TRUE.equals makes any result other than TRUE, null included, count
                    // as not permitted, so the create action is reported.
                    if( !Boolean.TRUE.equals( InvocationUtils.invokeSimpleMethod( stepper, "canCreate" ) ) )
                    {
                        report.addMessage( ModelValidationMessage.stepperCannotHaveCreateAction( action ) );
                    }
                }
                else if( pObject instanceof EditAction )
                {
                    EditAction action = ( EditAction ) pObject;
                    if( !Boolean.TRUE.equals( InvocationUtils.invokeSimpleMethod( stepper, "canEdit" ) ) )
                    {
                        report.addMessage( ModelValidationMessage.stepperCannotHaveEditAction( action ) );
                    }
                }
                else if( pObject instanceof CopyAction )
                {
                    CopyAction action = ( CopyAction ) pObject;
                    if( !Boolean.TRUE.equals( InvocationUtils.invokeSimpleMethod( stepper, "canCopy" ) ) )
                    {
                        report.addMessage( ModelValidationMessage.stepperCannotHaveCopyAction( action ) );
                    }
                }
                else if( pObject instanceof ImportAction )
                {
                    ImportAction action = ( ImportAction ) pObject;
                    if( !Boolean.TRUE.equals( InvocationUtils.invokeSimpleMethod( stepper, "canImport" ) ) )
                    {
                        report.addMessage( ModelValidationMessage.stepperCannotHaveImportAction( action ) );
                    }
                }
                else if( pObject instanceof MassUpdateAction )
                {
                    MassUpdateAction action = ( MassUpdateAction ) pObject;
                    if( !Boolean.TRUE.equals( InvocationUtils.invokeSimpleMethod( stepper, "canMassUpdate" ) ) )
                    {
                        report.addMessage( ModelValidationMessage.stepperCannotHaveMassUpdateAction( action ) );
                    }
                }
            }
        }
        else if( pObject instanceof CreateDataAppAction )
        {
            CreateDataAppAction action = ( CreateDataAppAction ) pObject;

            // Here the stepper comes from the wrapped create action; a null stepper passes, unlike
            // a stepper whose canCreate is false.
            Stepper stepper = action.getCreateAction().getStepper();
            if( stepper != null && !stepper.canCreate() )
            {
                report.addMessage( ModelValidationMessage.stepperCannotHaveCreateDataAppAction( action ) );
            }
        }
        else if( pObject instanceof ImportDataAppAction )
        {
            ImportDataAppAction action = ( ImportDataAppAction ) pObject;

            Stepper stepper = action.getImportAction().getStepper();
            // Same rule as the create case, using the stepper of the wrapped import action and its
            // canImport flag.
            if( stepper != null && !stepper.canImport() )
            {
                report.addMessage( ModelValidationMessage.stepperCannotHaveImportDataAppAction( action ) );
            }
        }
        return report;
    }
}
