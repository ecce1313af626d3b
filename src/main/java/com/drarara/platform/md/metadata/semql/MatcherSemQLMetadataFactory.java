/*
 * Builds the SemQL metadata for matcher elements: the match-on path and condition of a SemQL match
 * rule, its binning expression and plugin matcher input. Each entry is an anonymous SemQLMetadata
 * that casts the subject to its registered class, walks up to the matcher's Entity, resolves the
 * runtime IEntity by that entity's name and picks one provider from its SemQL attribute mapping.
 * The rule's MatchOnExpression feeds the condition and binning providers, so what those two may
 * reference follows the match-on value of the same rule.
 */
package com.drarara.platform.md.metadata.semql;

import static com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry.metadataKey;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginMatcherInput;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;

class MatcherSemQLMetadataFactory {


  /**
   * SemQLMatchRule appears under two property names, MatchOnExpression and Condition; the builder
   * would reject a repeated key at build time.
   */
  public ImmutableMap<String, SemQLMetadata> createMetadata(){

    ImmutableMap.Builder<String,SemQLMetadata> map = ImmutableMap.builder();

    // MatchOnExpression SemQLMetadata
    map.put(metadataKey(SemQLMatchRule.class,"MatchOnExpression"),new SemQLMetadata(SemQLParser.ElementType.MANY_PATH) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        // The entity always comes from the rule's matcher, so every rule of one matcher resolves
        // to the same IEntity.
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        // MANY_PATH marks this property as a path expression, and the match-on provider limits
        // which attributes it may name.
        return semQLModel.getSemQLAttrMapping(entity).getMatcherMatchOnAttrProvider();
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        SemQLMatchRule semQLMatchRule = (SemQLMatchRule) domainSubject;
        return semQLMatchRule.getMatcher().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
      }


    });

    // MatchRule condition
    map.put(metadataKey(SemQLMatchRule.class,"Condition"),new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        SemQLMatchRule semQLMatchRule = (SemQLMatchRule) domainSubject;
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        // The condition provider receives the rule's own match-on expression, so changing
        // MatchOnExpression changes which attributes the condition may use.
        return semQLModel.getSemQLAttrMapping(entity).getMatcherConditionAttrProvider(semQLMatchRule.getMatchOnExpression());
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        SemQLMatchRule semQLMatchRule = (SemQLMatchRule) domainSubject;
        return semQLMatchRule.getMatcher().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
      }
    });

    // Match rule binning expression
    map.put(metadataKey(SemQLMatchRuleBinningExpression.class,"Expression"),new SemQLMetadata(ElementType.EXPRESSION) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel, SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        // A binning expression has no matcher of its own; both the match-on expression and the
        // entity are reached through its owning match rule.
        SemQLMatchRule matchRule = ((SemQLMatchRuleBinningExpression) domainSubject).getMatchRule();
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        return semQLModel.getSemQLAttrMapping(entity).getMatcherInputAttrProvider(matchRule.getMatchOnExpression());
      }

      @Override
      public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
        // Focus moves to the owning match rule by passing it to the inherited method instead of
        // the binning expression itself.
        return super.getSubjectToFocus(((SemQLMatchRuleBinningExpression) domainSubject).getMatchRule());
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        SemQLMatchRuleBinningExpression binningExpr = (SemQLMatchRuleBinningExpression) domainSubject;
        return binningExpr.getMatchRule().getMatcher().getEntity();
      }

      @Override
      public BindVariableProvider getBindVariableProvider(IModel logicalModel, IDomainSubject domainSubject) {
        return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
      }
    });

    // Plugin Matcher Input Expression
    map.put(metadataKey(PluginMatcherInput.class,"Expression"),new SemQLMetadata(ElementType.CONDITION) {
      @Override
      public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
        IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
        // Reuses the condition provider of match rules but passes null for the match-on
        // expression, since a plugin input has no rule to supply one.
        return semQLModel.getSemQLAttrMapping(entity).getMatcherConditionAttrProvider(null);
      }

      // Focus is the plugin matcher, and this entry relies on the inherited
      // getBindVariableProvider while the other three build the default provider explicitly.
      @Override
      public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
        return super.getSubjectToFocus(((PluginMatcherInput) domainSubject).getMatcher());
      }

      @Override
      public Entity getEntity(IDomainSubject domainSubject) {
        PluginMatcherInput matcherInput = (PluginMatcherInput) domainSubject;
        return matcherInput.getMatcher().getEntity();
      }
    });

    return map.build();
  }
}
