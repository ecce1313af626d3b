/*
 * Builds the runtime privilege grants of a model from the admin model's grants and replaces the
 * model's grant list with them. Each model grant becomes a ModelPrivGrantImpl carrying its role
 * flags and translations. Each of its entity grants becomes an EntityPrivGrantImpl bound to the
 * runtime entity of the same name. Each attribute grant then sets an access type on that entity's
 * declared attribute of the same name. Access types cross from the admin enum to the runtime enum
 * through rtAccessType.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.datahub.admin.model.AttributePrivGrant;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.EntityPrivGrant;
import com.drarara.mdm.datahub.admin.model.ModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds {@link IModelPrivGrant}s
 *
 * <i>StateLess methods</i><br>
 *
 */
public final class ModelPrivGrantFactory {

   public static void buildModelPrivGrants(final ModelImpl model, final DataHubModel source) {
      final List<IModelPrivGrant> modelPrivGrantImpls = new ArrayList<>();

      final ArrayList<ModelPrivGrant> modelPrivGrants = new ArrayList<>(source.getModelPrivGrants());
      // Sorting a copy leaves the source model's list untouched while fixing the order of the
      // built grants.
      modelPrivGrants.sort(ObjectUtils.createNullSafeDefaultComparator());
      for (final ModelPrivGrant modelPrivGrant : modelPrivGrants) {

         final ModelPrivGrantImpl modelPrivGrantImpl = new ModelPrivGrantImpl(model, modelPrivGrant.getName(), modelPrivGrant.getRoleName());

         modelPrivGrantImpl.setDataAdmin(modelPrivGrant.isDataAdminRole());
         modelPrivGrantImpl.setIntegrationWebServiceAuthorized(modelPrivGrant.isIntegrationWsRole());
         modelPrivGrantImpl.setAllowApiPublishingAsUser(modelPrivGrant.isAllowApiPublishingAsUser());
         modelPrivGrantImpl.setAllowEnrichmentDocumentation(modelPrivGrant.isAllowEnrichmentDocumentation());
         modelPrivGrantImpl.setAllowDataQualityDocumentation(modelPrivGrant.isAllowDataQualityDocumentation());
         Translator.setTranslations(model.getLabelProvider(), modelPrivGrantImpl, modelPrivGrant, "Label", "Description");

         // EntityPrivs

         final List<IEntityPrivGrant> entityPrivGrantImpls = new ArrayList<>();
         final List<EntityPrivGrant> entityPrivGrants = new ArrayList<>(modelPrivGrant.getEntityPrivGrants());

         for (final EntityPrivGrant entityPrivGrant : entityPrivGrants) {
            // The runtime entity is looked up by the admin entity's name, so grants rely on the
            // model's entities having been added before this call.
            final IEntity rtEntity = model.getEntity(entityPrivGrant.getEntity().getName());
            final EntityPrivGrantImpl entityPrivGrantImpl = new EntityPrivGrantImpl(modelPrivGrantImpl, entityPrivGrant.getName(), rtEntity);


            Translator.setTranslations(model.getLabelProvider(), entityPrivGrantImpl, entityPrivGrant, "Description");

            entityPrivGrantImpl.setCreateAllowed(entityPrivGrant.isCreateAllowed());
            entityPrivGrantImpl.setCheckoutAllowed(entityPrivGrant.isCheckoutAllowed());
            entityPrivGrantImpl.setExportAllowed(entityPrivGrant.isExportAllowed());
            entityPrivGrantImpl.setRemoveAllowed(entityPrivGrant.isRemoveAllowed());
            entityPrivGrantImpl.setDeleteAllowed(entityPrivGrant.isDeleteAllowed());
            // A grant without a default access type fails here with a NullPointerException before
            // it is added to the list.
            entityPrivGrantImpl.setDefaultAccessType(rtAccessType(Objects.requireNonNull(entityPrivGrant.getDefaultAccessType())));

            entityPrivGrantImpl.setFilter(entityPrivGrant.getFilter());
            entityPrivGrantImpls.add(entityPrivGrantImpl);

            // AttributePrivs

            for (final AttributePrivGrant attributePrivGrant : entityPrivGrant.getAttributePrivGrants()) {
               // Only attributes declared on this entity are looked up by name here. The access
               // type is then stored per runtime attribute on the entity grant.
               final IEntityAttribute rtAttr = rtEntity.getDeclaredAttribute(attributePrivGrant.getAttribute().getName());
               entityPrivGrantImpl.setAccessType(rtAttr, rtAccessType(Objects.requireNonNull(attributePrivGrant.getAccessType())));
            }
         }
         modelPrivGrantImpl.setEntityPrivGrants(entityPrivGrantImpls);

         modelPrivGrantImpls.add(modelPrivGrantImpl);
      }

      // The model's previous grants are replaced, not merged. With no source grants, the model
      // receives an empty list.
      model.setModelPrivGrants(modelPrivGrantImpls);
   }

   private static AttributeAccessType rtAccessType(final com.drarara.mdm.datahub.admin.model.AttributeAccessType defaultAccessType) {
      // Maps by constant name, so both enums must share constant names. A name absent from the
      // runtime enum throws IllegalArgumentException.
      return AttributeAccessType.valueOf(defaultAccessType.name());
   }


   private ModelPrivGrantFactory() {
      // NOP
   }

}
