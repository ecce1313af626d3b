/*
 * Turns an admin validation scope and entity type into the three flags that tell an integration
 * job which data sets a validation runs on.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.EntityType;
import com.drarara.mdm.datahub.admin.model.ValidationScopeType;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;

import javax.annotation.Nullable;

final class ValidationScopeAdapter {
  private ValidationScopeAdapter() {
  }

  /**
   * PRE_POST enables all flags that apply, PRE_CONSO only the source flags, and POST_CONSO only
   * golden data. A null scope matches nothing, so every flag is false. For example, a multi-pub
   * type with PRE_CONSO gives external true and golden false, and authoring true only if the type
   * is also basic. The authoring flag depends on isBasic, the other two on isMultiPub.
   */
  static IDTDataValidation.IntegrationJobValidationConfig toIntegrationJobValidationConfig(@Nullable ValidationScopeType validationScopeType, @Nullable EntityType entityType) {
    boolean isMultiPub = EntityTypeAdapter.isMultiPub(entityType);
    boolean isBasicEntity = EntityTypeAdapter.isBasic(entityType);

    boolean isPrePost = validationScopeType == ValidationScopeType.PRE_POST;
    boolean isPreConso = validationScopeType == ValidationScopeType.PRE_CONSO;
    boolean isPostConso = validationScopeType == ValidationScopeType.POST_CONSO;

    boolean executedOnSourceExternalData = isMultiPub && (isPrePost || isPreConso);
    boolean executedOnSourceAuthoringData = isBasicEntity && (isPrePost || isPreConso);
    boolean executedOnGoldenData = isMultiPub && (isPrePost || isPostConso);

    return IDTDataValidation.IntegrationJobValidationConfig.create(executedOnSourceExternalData, executedOnSourceAuthoringData, executedOnGoldenData);
  }
}
