/*
 * Builds an immutable lookup of SemQL metadata for enricher elements, keyed by the owning domain
 * class and a property name through metadataKey. Two private abstract bases hold the shared logic:
 * the input base picks attribute and bind-variable providers from the enricher's authoring flags,
 * and the output base uses the enricher output attribute provider with default bind variables.
 * Each anonymous subclass only says how to reach the AbstractEnricher from the subject it is
 * registered for, and every overridden method starts from that enricher.
 */
package com.drarara.platform.md.metadata.semql;

import static com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry.metadataKey;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;

class EnricherSemQLMetadataFactory {


  /**
   * Metadata for enricher conditions and input expressions; the element type is passed in per
   * registration, CONDITION or EXPRESSION.
   */
  private static abstract class EnricherInputSemQLMeta extends SemQLMetadata{

    public EnricherInputSemQLMeta(ElementType pElementType) {
      super(pElementType);
    }

    /**
     * Subclasses cast the subject to the class they were registered under, so handing in a subject
     * of another class fails with a ClassCastException.
     */
    abstract AbstractEnricher getEnricher(IDomainSubject domainSubject);

    @Override
    public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
      // The domain Entity and the runtime IEntity are separate types, and the entity name is what
      // links them in the logical model lookup.
      Entity entity = getEntity(domainSubject);
      AbstractEnricher enricher = getEnricher(domainSubject);
      SemQLAttrMapping attrMapping = semQLModel.getSemQLAttrMapping(logicalModel.getEntity(entity.getName()));
      // The visible attributes depend on where the enricher runs, so the same entity can yield
      // different providers for two enrichers with different authoring flags or integration job
      // configs.
      return attrMapping.getEnricherAttrProvider(
        enricher.isExecutedInGoldenAuthoring(),
        enricher.isExecutedInMasterAuthoring(),
        enricher.getIntegrationJobConfig()
      );
    }

    @Override
    public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
      AbstractEnricher enricher = getEnricher(domainSubject);
      // Either authoring flag selects the load provider; only when both are false do integration
      // job variables apply, e.g. golden true and master false gives the load provider.
      if(enricher.isExecutedInGoldenAuthoring() || enricher.isExecutedInMasterAuthoring()){
        return BindVariableProviderFactory.createLoadBindVariableProvider(logicalModel);
      }else{
        return BindVariableProviderFactory.createIntegrationJobVariableProvider(logicalModel);
      }
    }

    @Override
    public Entity getEntity(IDomainSubject domainSubject) {
      // Entity and focus both come from the enricher, not from the expression or input, so an
      // input expression is attributed to its enricher.
      return getEnricher(domainSubject).getEntity();
    }

    @Override
    public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
      return getEnricher(domainSubject);
    }
  }

  /**
   * Output metadata is fixed to ATTRIBUTE_NAME, and unlike inputs it ignores the authoring flags
   * when choosing providers.
   */
  private static abstract class EnricherOutputSemQLMeta extends SemQLMetadata{

    public EnricherOutputSemQLMeta() {
      super(ElementType.ATTRIBUTE_NAME);
    }

    abstract AbstractEnricher getEnricher(IDomainSubject domainSubject);

    @Override
    public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
      IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
      return semQLModel.getSemQLAttrMapping(entity).getEnricherOutputAttrProvider();
    }

    @Override
    public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
      return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
    }

    @Override
    public Entity getEntity(IDomainSubject domainSubject) {
      return getEnricher(domainSubject).getEntity();
    }

    @Override
    public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
      return getEnricher(domainSubject);
    }
  }

  /**
   * ImmutableMap.Builder.build rejects duplicate keys with an IllegalArgumentException, so each
   * class and property pair may be put only once here.
   */
  public ImmutableMap<String, SemQLMetadata> createEnricherSemQLMetadata(){
    ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.builder();

    // Enrichers Condition
    SemQLMetadata enricherConditionMetaData = new EnricherInputSemQLMeta(SemQLParser.ElementType.CONDITION) {
      @Override
      AbstractEnricher getEnricher(IDomainSubject domainSubject) {
        // The subject is itself the enricher, which is why one instance can serve both
        // SemQLEnricher and PluginEnricher conditions.
        return (AbstractEnricher)domainSubject;
      }
    };

    // The same object is registered under two keys; it keeps no per-subject state, since every
    // call derives its enricher from the argument.
    map.put(metadataKey(SemQLEnricher.class,"Condition"),enricherConditionMetaData);
    map.put(metadataKey(PluginEnricher.class,"Condition"),enricherConditionMetaData);

    // SemQL Enricher Expression
    map.put(metadataKey(SemQLEnricherExpression.class,"Expression"),new EnricherInputSemQLMeta(ElementType.EXPRESSION) {
      @Override
      AbstractEnricher getEnricher(IDomainSubject domainSubject) {
        // SemQLEnricherExpression is registered twice, under Expression for its input and
        // AttributeName for its output, with different metadata types.
        return ((SemQLEnricherExpression)domainSubject).getEnricher();
      }
    });

    // Plugin Enricher Expression
    map.put(metadataKey(PluginEnricherInput.class,"Expression"),new EnricherInputSemQLMeta(ElementType.EXPRESSION) {
      @Override
      AbstractEnricher getEnricher(IDomainSubject domainSubject) {
        return ((PluginEnricherInput)domainSubject).getEnricher();
      }
    });

    // SemQL Enricher Output
    map.put(metadataKey(SemQLEnricherExpression.class,"AttributeName"),new EnricherOutputSemQLMeta() {
      @Override
      AbstractEnricher getEnricher(IDomainSubject domainSubject) {
        return ((SemQLEnricherExpression)domainSubject).getEnricher();
      }
    });

    // Plugin Enricher Output
    map.put(metadataKey(PluginEnricherOutput.class,"AttributeName"),new EnricherOutputSemQLMeta() {
      @Override
      AbstractEnricher getEnricher(IDomainSubject domainSubject) {
        return ((PluginEnricherOutput)domainSubject).getEnricher();
      }
    });


    return map.build();
  }

}
