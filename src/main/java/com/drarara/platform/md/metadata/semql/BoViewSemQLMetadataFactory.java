/*
 * Builds SemQL metadata for business-object-view configuration: the view filter, built-in filters,
 * transitions between view entities, view-entity display name and sort expressions, and the extra
 * filter used when editing reference attributes. Each entry ties a class and property key to an
 * element type, a rule for finding the entity the expression is written against, and a choice of
 * attribute provider from that entity's SemQL attribute mapping. Entries differ mostly in which
 * provider they pick: form-and-table-view attributes, cross-views common attributes, or a provider
 * built for one reference expression. The helper methods write into the same builder before build
 * is called, so every entry ends up in one immutable map.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;

class BoViewSemQLMetadataFactory {

	public ImmutableMap<String, SemQLMetadata> createBoViewSemQLMetadata() {
		ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.<String, SemQLMetadata>builder();

		// The view filter is written against the entity of the view's root view entity.
		map.put(SemQLMetadataRegistry.metadataKey(BusinessObjectView.class, "Filter"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

					// Only delegates to the superclass, so focus behaves as the default.
					@Override
					public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
						return super.getSubjectToFocus(domainSubject);
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						return ((BusinessObjectView) domainSubject).getRootBOViewEntity().getEntity();
					}

				});

		// Both helpers add to this builder; because build rejects duplicate keys, no helper may
		// register a key already used here or in the other helper.
		addBoViewtransitionSemqlMetadata(map);

		addBOViewEntitySemqlMetadata(map);

		// A built-in filter is written against the entity of the view entity it belongs to.
		map.put(SemQLMetadataRegistry.metadataKey(BusinessEntityBuiltInFilter.class, "SemQLCondition"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

					@Override
					public IDomainSubject getSubjectToFocus(IDomainSubject domainSubject) {
						return super.getSubjectToFocus(domainSubject);
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						return ((BusinessEntityBuiltInFilter) domainSubject).getBOViewEntity().getEntity();
					}

				});

		return map.build();
	}

	private void addBOViewEntitySemqlMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
		// Display names parse as EXPRESSION and use the cross-views common attribute provider, not
		// the form-and-table-view one used by the filters.
		map.put(SemQLMetadataRegistry.metadataKey(BOViewEntity.class, "DisplayNameExpression"),
				new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						BOViewEntity bove = (BOViewEntity) domainSubject;
						return bove.getEntity();
					}

				});
		// Sort expressions parse as an ORDER_BY_LIST over the view entity's own entity, with the
		// same provider as the display name.
		map.put(SemQLMetadataRegistry.metadataKey(BOViewEntity.class, "SortExpression"),
				new SemQLMetadata(SemQLParser.ElementType.ORDER_BY_LIST) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						BOViewEntity bove = (BOViewEntity) domainSubject;
						return bove.getEntity();
					}

				});

		// The key uses the property name exactly as spelled here, "AdditionnalFilter"; a lookup
		// with any other spelling finds no entry.
		map.put(SemQLMetadataRegistry.metadataKey(ReferenceAttributeEditionConfig.class,
				"AdditionnalFilter"), new SemQLMetadata(
						SemQLParser.ElementType.CONDITION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						// Unlike the other entries, the provider depends on the form attribute's
						// SemQL expression: the form entity's mapping is asked for a provider
						// specific to that reference expression.
						ReferenceAttributeEditionConfig refEditionConfig = (ReferenceAttributeEditionConfig) domainSubject;
						String referenceExpression = refEditionConfig.getFormAttribute().getSemQLExpression();
						IEntity formEntity = logicalModel.getEntity(getEntity(domainSubject).getName());
						SemQLAttrMapping attributeMapping = semQLModel.getSemQLAttrMapping(formEntity);
						return attributeMapping.getReferenceEditingFilterAttrProvider(referenceExpression);
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						ReferenceAttributeEditionConfig refEditionConfig = (ReferenceAttributeEditionConfig) domainSubject;
						// Resolves through the form attribute, so the entity is the form
						// attribute's entity rather than a view entity.
						return refEditionConfig.getFormAttribute().getEntity();
					}

				});

	}

	private void addBoViewtransitionSemqlMetadata(ImmutableMap.Builder<String, SemQLMetadata> map) {
		// Transition paths parse as MANY_PATH, starting from the entity of the transition's parent
		// view entity.
		map.put(SemQLMetadataRegistry.metadataKey(BOViewTransition.class, "TransitionPath"),
				new SemQLMetadata(SemQLParser.ElementType.MANY_PATH) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						BOViewTransition trans = (BOViewTransition) domainSubject;
						return trans.getParentBOViewEntity().getEntity();
					}

				});

		// Of the transition entries, only this one uses the cross-views common attribute provider;
		// the rest use form-and-table-view attributes.
		map.put(SemQLMetadataRegistry
				.metadataKey(BOViewTransition.class, "VisibleInFormTabCondition"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						BOViewTransition trans = (BOViewTransition) domainSubject;
						return trans.getParentBOViewEntity().getEntity();
					}

				});

		// Shared by the EnableHierarchy and TransitionVisible keys below, both conditions over the
		// parent view entity's entity.
		SemQLMetadata boViewTransitionHierarchyMeta = new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

			@Override
			public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
					SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
				IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
				return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
			}

			@Override
			public Entity getEntity(IDomainSubject domainSubject) {
				BOViewTransition trans = (BOViewTransition) domainSubject;
				return trans.getParentBOViewEntity().getEntity();
			}
		};

		map.put(SemQLMetadataRegistry.metadataKey(BOViewTransition.class, "EnableHierarchy"),
				boViewTransitionHierarchyMeta);

		map.put(SemQLMetadataRegistry.metadataKey(BOViewTransition.class, "TransitionVisible"),
				boViewTransitionHierarchyMeta);

		// Unlike the other transition entries, the filter resolves against the target view entity
		// instead of the parent.
		map.put(SemQLMetadataRegistry.metadataKey(BOViewTransition.class, "Filter"),
				new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
							SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
						IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

					@Override
					public Entity getEntity(IDomainSubject domainSubject) {
						BOViewTransition trans = (BOViewTransition) domainSubject;
						return trans.getTargetBOViewEntity().getEntity();
					}
				});

	}

}
