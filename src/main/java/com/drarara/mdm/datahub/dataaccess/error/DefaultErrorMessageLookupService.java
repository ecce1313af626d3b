/*
 * Looks up the localized label of an entity's data validation, using the validation's constraint
 * type and name. A call walks from the data-access model of the data location to its logical
 * model, finds the entity and its validation, and asks the model's label provider for that
 * validation's label. A null or empty type or name returns an empty result before any model is
 * touched.
 */
package com.drarara.mdm.datahub.dataaccess.error;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class DefaultErrorMessageLookupService implements ErrorMessageLookupService{

  private final DataAccessModelProvider dataModelRegistry;

  public DefaultErrorMessageLookupService(DataAccessModelProvider dataModelRegistry) {
    this.dataModelRegistry = Objects.requireNonNull(dataModelRegistry);
  }

  @Override
  public Optional<String> query(DataLocationName dataLocationName, EntityName entityName, String constraintType, String constraintName, @Nullable Locale locale) {
    if(constraintType != null && constraintName != null && !constraintType.isEmpty() && !constraintName.isEmpty()) {
      // A null locale falls back to Locale.ROOT, so the label provider is never handed a null
      // locale.
      Locale retainedLocale = locale == null ? Locale.ROOT : locale;
      IModel model = dataModelRegistry.getDataModel(dataLocationName).getModel();
      IEntity entity = model.getEntity(entityName);
      IModelLabelProvider labelProvider = model.getLabelProvider();
      IDTDataValidation constraintId = entity.getValidation(constraintType, constraintName);
      // ofNullable turns a null label into an empty Optional instead of returning null.
      return Optional.ofNullable(labelProvider.getDataValidationLabel(constraintId, retainedLocale));
    }else {
      return Optional.empty();
    }
  }
}
