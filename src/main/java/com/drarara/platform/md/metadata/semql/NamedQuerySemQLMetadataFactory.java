/*
 * Builds SemQL metadata for the filter and sort properties of named queries and of their object
 * properties. Every entry uses the form-and-table-view attribute provider of the entity being
 * queried and extends the inherited bind-variable provider with one SimpleBindVariable per
 * QueryParameter of the governing NamedQuery. For a NamedQuery the entity is its root query
 * object's; for an ObjectProperty it is the target object's, while the parameters still come from
 * the named query owning the property's query object.
 */
package com.drarara.platform.md.metadata.semql;

import static com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry.metadataKey;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryParameter;

class NamedQuerySemQLMetadataFactory {

  /**
   * Four entries, two classes times Filter and Sort; the keys must stay distinct or build rejects
   * them.
   */
  public ImmutableMap<String, SemQLMetadata> createMetadata(){

    ImmutableMap.Builder<String,SemQLMetadata> map = ImmutableMap.builder();

    // SemQLMetadata for NamedQuery
    // Filter
    map.put(metadataKey(NamedQuery.class,"Filter"),new SemQLMetadata(ElementType.CONDITION) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        // Filters on a named query are written against its root query object's entity.
        return ((NamedQuery) domainSubject).getRootQueryObject().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        // The inherited provider is built first and the query's parameters are appended to it,
        // e.g. a query with two parameters adds two variables, one per binding name; with no
        // parameters the inherited provider is returned unchanged.
        BindVariableProvider provider = super.getBindVariableProvider(logicalModel, domainSubject);
        NamedQuery q = (NamedQuery) domainSubject;
        for(QueryParameter param:q.getQueryParameters()){
          provider.add(new SimpleBindVariable(param.getBindingName()));
        }
        return provider;
      }
    });


    // Sort
    map.put(metadataKey(NamedQuery.class,"Sort"),new SemQLMetadata(ElementType.ORDER_BY_LIST) {
      // Sort uses ORDER_BY_LIST but the same attribute provider and parameters as Filter, so
      // anything a filter may reference is also valid for sorting.
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        return ((NamedQuery) domainSubject).getRootQueryObject().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        BindVariableProvider provider = super.getBindVariableProvider(logicalModel, domainSubject);
        NamedQuery q = (NamedQuery) domainSubject;
        for(QueryParameter param:q.getQueryParameters()){
          provider.add(new SimpleBindVariable(param.getBindingName()));
        }
        return provider;
      }
    });

    // SemQLMetadata for ObjectProperties
    // Filter
    map.put(metadataKey(ObjectProperty.class,"Filter"),new SemQLMetadata(ElementType.CONDITION) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        // An object property is evaluated against the entity of its target object, the one
        // navigated to, not the root.
        return ((ObjectProperty) domainSubject).getTargetObject().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        BindVariableProvider provider = super.getBindVariableProvider(logicalModel, domainSubject);
        // Parameters come from the named query owning the property's query object, so property
        // filters see the same bind variables as the top-level filter.
        NamedQuery q = ((ObjectProperty) domainSubject).getQueryObject().getNamedQuery();
        for(QueryParameter param:q.getQueryParameters()){
          provider.add(new SimpleBindVariable(param.getBindingName()));
        }
        return provider;
      }
    });
    // Sort
    map.put(metadataKey(ObjectProperty.class,"Sort"),new SemQLMetadata(ElementType.ORDER_BY_LIST) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        return ((ObjectProperty) domainSubject).getTargetObject().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        BindVariableProvider provider = super.getBindVariableProvider(logicalModel, domainSubject);
        // Repeats the filter's parameter lookup, so sort and filter on an object property share
        // one set of variables.
        NamedQuery q = ((ObjectProperty) domainSubject).getQueryObject().getNamedQuery();
        for(QueryParameter param:q.getQueryParameters()){
          provider.add(new SimpleBindVariable(param.getBindingName()));
        }
        return provider;
      }
    });

    // Callers receive an immutable map; adding entries means editing the puts above before this
    // build.
    return map.build();
  }
}
