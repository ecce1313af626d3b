/*
 * Reports a database view whose view type is not supported for the entity type of the entity it
 * belongs to, with a message naming both the entity type and the view type. A view with no view
 * type or no entity passes without a message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ViewType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class DatabaseViewViewTypeValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();

        final DatabaseView databaseView = (DatabaseView) object;

        final ViewType viewType = databaseView.getViewType();

        final Entity entity = databaseView.getEntity();
        // Both values must be set before support can be judged, because the entity supplies the
        // entity type that the view type is tested against.
        if ((viewType != null) && (entity != null)) {
            if (!viewType.isSupportedFor(entity.getEntityType())) {
                report.addMessage(
                        ModelValidationMessage.databaseViewUsesUnsupportedViewType(
                                databaseView,
                                entity.getEntityType(),
                                viewType));

            }
        }

        return report;
    }
}
