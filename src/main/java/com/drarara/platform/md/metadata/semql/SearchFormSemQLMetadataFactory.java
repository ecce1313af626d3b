/*
 * Builds the SemQL metadata entries for search forms and search parameters, which the registry
 * merges into its own map. Each entry is keyed by class name and property name through
 * SemQLMetadataRegistry.metadataKey. Each value is an anonymous SemQLMetadata subclass that fixes
 * the element type the text is parsed as and overrides how the entity and attribute provider are
 * found. The search form's condition resolves attributes against the form's own entity. Every
 * search parameter property resolves them against the parameter's lookup entity. Entries without a
 * bind-variable override fall back to the base class's default provider.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;

/**
 * {@link SemQLMetadata} factory for {@link SearchForm} and
 * {@link SearchParameter}
 *
 */
class SearchFormSemQLMetadataFactory {

	/**
	 * Creates the SemQLMetadata map
	 * 
	 * @return the SemQLMetadata map
	 */
	public ImmutableMap<String, SemQLMetadata> createMetadata() {

		// Guava's ImmutableMap builder rejects duplicate keys when built, so each property here
		// must be registered once, both within this map and across the factories the registry
		// combines.
		ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.builder();

		map.put(SemQLMetadataRegistry.metadataKey(SearchForm.class, "SemQLCondition"),
				new SemQLMetadata(ElementType.CONDITION) {

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						// The domain Entity is used only for its name; the logical-model IEntity
						// of that name is what the attribute mapping is looked up with, offering
						// the attributes shared by form and table views.
						final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						// The registry looks up entries by the exact runtime class, so a subject
						// reaching this cast through the registry is a SearchForm.
						final SearchForm searchForm = (SearchForm) domainSubject;
						return searchForm.getEntity();
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						final SearchForm search = (SearchForm) domainSubject;
						// The provider is built from the logical model's search form of the same
						// name on the form's entity, not from the domain SearchForm, so that form
						// must exist in the logical model.
						return BindVariableProviderFactory.createSearchBindVariableProvider(logicalModel,
								logicalModel.getEntity(getEntity(domainSubject).getName()).getSearchForm(search.getName()));
					}

				});

		// A parameter's filter is a CONDITION over the lookup entity, not over the entity the
		// search form belongs to.
		map.put(SemQLMetadataRegistry.metadataKey(SearchParameter.class, "FilterExpression"),
				new SemQLMetadata(ElementType.CONDITION) {

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final SearchParameter searchParam = (SearchParameter) domainSubject;
						return searchParam.getLookupEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

					@Override
					public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
							final IDomainSubject domainSubject) {
						// Attributes come from the lookup entity, but bind variables come from the
						// parent search form: its entity name and form name locate the logical
						// search form. This gives the filter the same bind variables as the form's
						// own condition.
						final SearchForm search = ((SearchParameter) domainSubject).getSearchForm();
						return BindVariableProviderFactory.createSearchBindVariableProvider(logicalModel,
								logicalModel.getEntity(search.getEntity().getName()).getSearchForm(search.getName()));
					}

				});
		
		// No bind-variable override here, so the base class supplies the default provider for the
		// logical model.
		map.put(SemQLMetadataRegistry.metadataKey(SearchParameter.class, "BoundSelectExpression"),
				new SemQLMetadata(ElementType.EXPRESSION) {

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final SearchParameter searchParam = (SearchParameter) domainSubject;
						return searchParam.getLookupEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

				});
		
		// Parsed as an ORDER_BY_LIST over the lookup entity's form and table view attributes.
		map.put(SemQLMetadataRegistry.metadataKey(SearchParameter.class, "SortExpression"),
				new SemQLMetadata(ElementType.ORDER_BY_LIST) {

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final SearchParameter searchParam = (SearchParameter) domainSubject;
						return searchParam.getLookupEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

				});
		
		// Same resolution as the bound select expression: an EXPRESSION over the lookup entity,
		// with default bind variables.
		map.put(SemQLMetadataRegistry.metadataKey(SearchParameter.class, "PrimaryTextExpression"),
				new SemQLMetadata(ElementType.EXPRESSION) {

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final SearchParameter searchParam = (SearchParameter) domainSubject;
						return searchParam.getLookupEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

				});
		
		map.put(SemQLMetadataRegistry.metadataKey(SearchParameter.class, "SecondaryTextExpression"),
				new SemQLMetadata(ElementType.EXPRESSION) {

					@Override
					public Entity getEntity(final IDomainSubject domainSubject) {
						final SearchParameter searchParam = (SearchParameter) domainSubject;
						return searchParam.getLookupEntity();
					}

					@Override
					public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
							final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
						final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
						return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
					}

				});

		// Building fails with an exception if any two puts above share a key.
		return map.build();
	}

}
