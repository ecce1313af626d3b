/*
 * Checks that a global search's view type suits the root entity of its business object view,
 * adding one message that names the entity type and the view type when isViewTypeValid returns
 * false.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class GlobalSearchBoViewViewTypeValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext pValidationContext) {
        final ValidationReport report = new ValidationReport();

        // Objects of any other type pass with an empty report instead of failing on the cast.
        if(object instanceof GlobalSearchBoView) {
            final GlobalSearchBoView search = (GlobalSearchBoView) object;

            if(search.getBusinessObjectView() != null) {
                // The root entity must be present before the view type is tested, because the
                // message reads the root entity's entity type through it.
                if (search.getBusinessObjectView().getRootBOViewEntity() != null
                        && !search.isViewTypeValid()) {
                    report.addMessage(ModelValidationMessage.globalSearchBoViewUsesUnsupportedViewType(search,
                            search.getBusinessObjectView().getRootBOViewEntity().getEntity().getEntityType(), search.getViewType()));
                }
            }
        }
        return report;
    }
}
