/*
 * Checks that app actions sit in a parent folder: a folder action needs a parent unless it is
 * marked as root, while every other object is cast to AbstractAppAction and always needs one.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class AppActionParentMandatoryForNonRoot extends AbstractRefDefValidator
{
    @Override
    public ValidationReport validate( Object pObject, IValidationContext pValidationContext )
    {
        if( pObject instanceof FolderAction )
        {
            FolderAction folder = ( FolderAction ) pObject;
            if( !folder.isRoot() && folder.getParentFolder() == null )
            {
                return new ValidationReport( ModelValidationMessage.parentFolderIsMandatoryForNonRootFolder( pObject ) );
            }
        }
        else
        {
            // Any object that is not a FolderAction reaches this cast, so the validator must only
            // be bound to AbstractAppAction subjects, or it throws ClassCastException.
            AbstractAppAction dataAppAction = ( AbstractAppAction ) pObject;

            if( dataAppAction.getParentFolder() == null )
            {
                return new ValidationReport( ModelValidationMessage.parentFolderIsMandatoryForNonRootFolder( pObject ));
            }
        }

        // A shared empty report is returned when no rule fails.
        return ValidationReport.EMPTY_REPORT;
    }

}
