/*
 * Builds the lookup table that tells the SemQL tooling how to parse and resolve each
 * expression-valued property of display views: display cards, form fields, collections,
 * dashboards, charts, sections, tabs and table columns. Each entry is keyed by
 * SemQLMetadataRegistry.metadataKey(domain class, property name) and maps to a SemQLMetadata. That
 * metadata carries the parser element kind (expression, condition, many-path or order-by list) and
 * two callbacks. getEntity walks from the domain subject to the entity the text is written
 * against. getAttributeProvider turns that entity into the attribute provider used to resolve
 * names. createMetadata runs the append helpers in a fixed order into one Guava builder and
 * returns the built immutable map.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.TableColumn;

/**
 * Has no fields, so every call to createMetadata starts from an empty builder and returns a new,
 * independent map.
 */
class DisplayViewsSemQLMetadataFactory {

   /**
    * The append order below fixes the iteration order of the returned ImmutableMap, because Guava
    * keeps insertion order. Every key must be unique across all helpers. Registering the same
    * class and property pair twice makes build() throw IllegalArgumentException, not silently
    * replace the first entry.
    */
   public ImmutableMap<String, SemQLMetadata> createMetadata(){
      final ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.<String, SemQLMetadata> builder();

      this.appendDisplayCardMetadata(map);
      this.appendFormMetadata(map);
      this.appendCollectionViewMetadata(map);

      // Duplicate keys are only detected here, so an error from any helper surfaces at this line,
      // not at the put that caused it.
      return map.build();
   }

   private void appendCollectionViewMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      // Table columns carry their own entity, so no parent form is involved. The one anonymous
      // instance has no fields and can therefore be shared by the two keys registered below.
      final SemQLMetadata columnFieldMeta = new SemQLMetadata (SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            // The domain-model Entity and the logical IEntity are distinct types and are bridged
            // only by name. The logical model is queried with getEntity(domainSubject).getName(),
            // and that entity is passed to the registry. The same two-step lookup repeats in every
            // metadata object in this class.
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            // The cast assumes the registry only hands this metadata a TableColumn, which the key
            // below implies. Any other subject type throws ClassCastException.
            return ((TableColumn) domainSubject).getEntity();
         }
      };
      map.put(SemQLMetadataRegistry.metadataKey(TableColumn.class, "Value"), columnFieldMeta);
      map.put(SemQLMetadataRegistry.metadataKey(TableColumn.class, "Documentation"), columnFieldMeta);
   }

   /**
    * Only sequences the per-view-type helpers. Their order matters only for the resulting map's
    * iteration order, since no two helpers register the same domain class.
    */
   private void appendFormMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      this.appendFormFieldMetadata(map);
      this.appendFormCollectionMetadata(map);
      this.appendFormDashboardMetadata(map);
      this.appendFormChartMetadata(map);
      this.appendFormSectionMetadata(map);
      this.appendFormTabMetadata(map);
   }

   private void appendFormFieldMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      // A form field has no entity of its own, so it is resolved through its owning form: field,
      // then form, then form entity. A field whose form is null would fail with
      // NullPointerException in getEntity.
      final SemQLMetadata formFieldMeta = new SemQLMetadata (SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormField) domainSubject).getForm().getEntity();
         }
      };
      map.put(SemQLMetadataRegistry.metadataKey(FormField.class, "Value"), formFieldMeta);
      map.put(SemQLMetadataRegistry.metadataKey(FormField.class, "Documentation"), formFieldMeta);
      // The element type is fixed per SemQLMetadata instance, so the visibility rule needs its own
      // CONDITION instance. It cannot reuse formFieldMeta, which parses as EXPRESSION, even though
      // both resolve to the same form entity and provider.
      map.put(SemQLMetadataRegistry.metadataKey(FormField.class, "VisibleValue"),
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormField) domainSubject).getForm().getEntity();
         }
      });
   }

   private void appendFormCollectionMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      // The transition path is parsed as a MANY_PATH starting from the form's entity, the one that
      // holds the collection. The Filter and SortExpression entries further down instead start
      // from the collection's target entity.
      map.put(SemQLMetadataRegistry.metadataKey(FormCollection.class, "TransitionPath"),
            new SemQLMetadata(SemQLParser.ElementType.MANY_PATH) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormCollection) domainSubject).getForm().getEntity();
         }
      });

      // Visibility is evaluated in the context of the hosting form, so it resolves against the
      // form's entity rather than the collection target.
      map.put(SemQLMetadataRegistry.metadataKey(FormCollection.class, "VisibleValue"),
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormCollection) domainSubject).getForm().getEntity();
         }
      });

      // The filter applies to the rows of the collection, so names resolve against
      // getTargetEntity(). For example, a form on an order whose collection lists order lines
      // resolves filter attributes on the line entity, not on the order.
      map.put(SemQLMetadataRegistry.metadataKey(FormCollection.class, "Filter"), 
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormCollection) domainSubject).getTargetEntity();
         }
      });

      // The sort list is parsed as ORDER_BY_LIST and, like Filter, is written against the
      // collection's target entity, because it orders the collection's rows.
      map.put(SemQLMetadataRegistry.metadataKey(FormCollection.class, "SortExpression"), 
            new SemQLMetadata(SemQLParser.ElementType.ORDER_BY_LIST) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormCollection) domainSubject).getTargetEntity();
         }
      });

      // Documentation is an EXPRESSION evaluated against the hosting form's entity, matching
      // TransitionPath and VisibleValue rather than Filter.
      map.put(SemQLMetadataRegistry.metadataKey(FormCollection.class, "Documentation"), 
            new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormCollection) domainSubject).getForm().getEntity();
         }
      });

      // A built-in filter takes two hops, filter to collection to target entity. Its condition
      // therefore resolves against the same entity as the collection's own Filter.
      map.put(SemQLMetadataRegistry.metadataKey(FormCollectionBuiltInFilter.class, "SemQLCondition"), 
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         // Returns the base class result unchanged, so focus behaviour for built-in filters is
         // whatever SemQLMetadata defines by default.
         @Override
         public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
            return super.getSubjectToFocus(domainSubject);
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormCollectionBuiltInFilter) domainSubject).getFormCollection().getTargetEntity();
         }
      });

   }

   /**
    * Dashboard visibility is a CONDITION on the entity of the form that hosts the dashboard.
    */
   private void appendFormDashboardMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      map.put(SemQLMetadataRegistry.metadataKey(FormDashboard.class, "VisibleValue"),
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormDashboard) domainSubject).getForm().getEntity();
         }
      });

      // A dashboard parameter value is resolved two levels up, through its dashboard and then that
      // dashboard's form. The expression therefore sees the form entity's attributes, not anything
      // specific to the dashboard.
      map.put(SemQLMetadataRegistry.metadataKey(FormDashboardParameter.class, "Value"),
            new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormDashboardParameter) domainSubject).getFormDashboard().getForm().getEntity();
         }
      });
   }

   private void appendFormChartMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      // Charts follow the same pattern as dashboards: visibility is a CONDITION and documentation
      // an EXPRESSION, and both are written against the entity of the form that holds the chart.
      map.put(SemQLMetadataRegistry.metadataKey(FormChart.class, "VisibleValue"),
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormChart) domainSubject).getForm().getEntity();
         }
      });

      map.put(SemQLMetadataRegistry.metadataKey(FormChart.class, "Documentation"),
            new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormChart) domainSubject).getForm().getEntity();
         }
      });

      // A chart parameter reaches the form entity through its chart, mirroring
      // FormDashboardParameter. A parameter detached from its chart would fail with
      // NullPointerException in getEntity.
      map.put(SemQLMetadataRegistry.metadataKey(FormChartParameter.class, "Value"),
            new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormChartParameter) domainSubject).getFormChart().getForm().getEntity();
         }
      });
   }


   private void appendFormTabMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      // This shared EXPRESSION instance is registered only for Documentation, at the end of this
      // method. Visibility below needs the CONDITION element kind and so gets its own instance.
      final SemQLMetadata formTabMeta = new SemQLMetadata (SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormTab) domainSubject).getForm().getEntity();
         }
      };

      // Tab visibility parses as a CONDITION against the form entity, with the same provider as
      // the Documentation entry.
      map.put(SemQLMetadataRegistry.metadataKey(FormTab.class, "VisibleValue"),
            new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormTab) domainSubject).getForm().getEntity();
         }
      });
      // Registered after VisibleValue. Either order works as long as the keys stay distinct.
      map.put(SemQLMetadataRegistry.metadataKey(FormTab.class, "Documentation"), formTabMeta);
   }


   private void appendFormSectionMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
      // This method is the reverse of the tab method: the shared variable here holds the CONDITION
      // instance, used for VisibleValue, while Documentation gets an inline EXPRESSION instance.
      // When editing, check the element type rather than relying on the variable name or position.
      final SemQLMetadata formSectionMeta = new SemQLMetadata (SemQLParser.ElementType.CONDITION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            // The cast targets FormSection2, the class used in both keys below. A subject of any
            // other section class would throw ClassCastException.
            return ((FormSection2) domainSubject).getForm().getEntity();
         }
      };

      map.put(SemQLMetadataRegistry.metadataKey(FormSection2.class, "VisibleValue"),formSectionMeta);
      map.put(SemQLMetadataRegistry.metadataKey(FormSection2.class, "Documentation"),
            new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            return ((FormSection2) domainSubject).getForm().getEntity();
         }
      });
   }

   /**
    * Display cards are the only subjects in this class whose provider comes from
    * getCrossViewsCommonAttrProvider. All other entries use
    * getFormAndTableViewAttributesSemQLAttrProvider, so card expressions can resolve a different
    * attribute set from form and table expressions on the same entity.
    */
   private void appendDisplayCardMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {

      final SemQLMetadata displayCardMeta = new SemQLMetadata (SemQLParser.ElementType.EXPRESSION) {
         @Override
         public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
               SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
            IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
            return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
         }

         @Override
         public Entity getEntity(IDomainSubject domainSubject) {
            // The card holds its entity directly, so resolution needs no parent object. A card
            // without an entity would fail with NullPointerException in the getName() call inside
            // getAttributeProvider.
            return ((DisplayCard) domainSubject).getEntity();
         }
      };
      // All six card properties, from the three text expressions through the three image values,
      // share one stateless instance. They all parse as EXPRESSION against the card's entity, and
      // adding another card property only needs one more put with a new property name.
      map.put(SemQLMetadataRegistry.metadataKey(DisplayCard.class, "PrimaryTextExpression"), displayCardMeta);
      map.put(SemQLMetadataRegistry.metadataKey(DisplayCard.class, "SecondaryTextExpression"), displayCardMeta);
      map.put(SemQLMetadataRegistry.metadataKey(DisplayCard.class, "SupportingTextExpression"), displayCardMeta);
      map.put(SemQLMetadataRegistry.metadataKey(DisplayCard.class, "AvatarImageValue"), displayCardMeta);
      map.put(SemQLMetadataRegistry.metadataKey(DisplayCard.class, "PrimaryImageValue"), displayCardMeta);
      map.put(SemQLMetadataRegistry.metadataKey(DisplayCard.class, "PrimaryImageFallbackValue"), displayCardMeta);
   }



}
