/*
 * Resolves the localized error text of a data validation. For the given data location it fetches
 * the logical model, looks up the entity by name and that entity's validation by id. It then asks
 * the model's label provider for the validation's label in the requested locale.
 */
package com.drarara.mdm.api.domain;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IModel;

import java.util.Locale;

@ParametersAndReturnValuesAreNonnullByDefault
public class ValidationErrorMessageProvider {
    private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

    public ValidationErrorMessageProvider(DataLocationLogicalModelProvider dataLocationLogicalModelProvider){
        // Rejects a null provider at construction, so validationErrorMessage never dereferences a
        // null field.
        this.dataLocationLogicalModelProvider = Preconditions.checkNotNull(dataLocationLogicalModelProvider);
    }

    public String validationErrorMessage(DataLocationName dataLocationName, EntityName entityName, ValidationId validationId, Locale locale){
        // The logical model is looked up again on every call, because this class keeps no cache of
        // its own.
        IModel logicalModel = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName);
        IDTDataValidation validation = logicalModel.getEntity(entityName).getValidation(validationId);
        return logicalModel.getLabelProvider().getDataValidationLabel(validation, locale);
    }
}
