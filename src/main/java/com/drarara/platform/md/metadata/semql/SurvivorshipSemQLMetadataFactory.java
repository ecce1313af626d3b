/*
 * Registers SemQL metadata for survivorship rules: the consolidation order-by expression of both
 * ID and standard rules, and the attribute name chosen in a rule attribute. Each entry takes its
 * entity from the owning rule and maps it to the logical IEntity by name. Ordering then draws on
 * the consolidator input attributes of that entity, and attribute names on its consolidator output
 * attributes.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.IdSurvivorshipRule;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;

class SurvivorshipSemQLMetadataFactory {

	public ImmutableMap<String, SemQLMetadata> createMetadata() {
		final ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.builder();

		// One instance serves both rule classes, which works because getEntity casts to their
		// common AbstractSurvivorshipRule type. No bind variable provider is overridden here.
		final SemQLMetadata survivorshipRuleMeta = new SemQLMetadata(SemQLParser.ElementType.ORDER_BY_LIST) {

			@Override
			public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
					final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
				final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
				return semQLModel.getSemQLAttrMapping(entity).getConsolidatorInputAttrProvider();
			}

			@Override
			public Entity getEntity(final IDomainSubject domainSubject) {
				return ((AbstractSurvivorshipRule) domainSubject).getEntity();
			}
		};

		map.put(SemQLMetadataRegistry.metadataKey(IdSurvivorshipRule.class, "ConsolidationOrderByExpression"),
				survivorshipRuleMeta);

		map.put(SemQLMetadataRegistry.metadataKey(StandardSurvivorshipRule.class, "ConsolidationOrderByExpression"),
				survivorshipRuleMeta);

		// Attribute names are parsed as ATTRIBUTE_NAME elements and checked against the
		// consolidator output attributes, not the input ones, of the entity of the rule the
		// attribute belongs to.
		map.put(SemQLMetadataRegistry.metadataKey(SurvivorshipRuleAttribute.class, "AttributeName"),
				new SemQLMetadata(SemQLParser.ElementType.ATTRIBUTE_NAME) {
					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(this.getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getConsolidatorOutputAttrProvider();
					}

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final SurvivorshipRuleAttribute attr = (SurvivorshipRuleAttribute) domainSubject;
						return attr.getSurvivorshipRule().getEntity();
					}
				});

		return map.build();
	}
}
