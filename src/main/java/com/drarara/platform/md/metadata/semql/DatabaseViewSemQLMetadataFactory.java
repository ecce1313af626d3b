/*
 * Builds SemQL metadata for database views: the view's Filter condition and each column's
 * SemQLExpression. Both find attributes in the SemQL mapping of the view's entity, narrowed to the
 * view type converted with toCoreDomain, and both return a newly created empty bind variable
 * provider. The whole map is built in one chained builder expression, so a duplicate key would
 * make build throw IllegalArgumentException.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.Entity;

class DatabaseViewSemQLMetadataFactory {

	public ImmutableMap<String, SemQLMetadata> createMetadata() {

		return ImmutableMap.<String, SemQLMetadata>builder()
				.put(SemQLMetadataRegistry.metadataKey(DatabaseView.class, "Filter"),
						new SemQLMetadata(SemQLParser.ElementType.CONDITION) {

							@Override
							public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
									SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
								// The mapping is looked up by the entity's name directly; the
								// logicalModel parameter is not used.
								DatabaseView databaseView = (DatabaseView) domainSubject;
								return semQLModel.getSemQLAttrMapping(databaseView.getEntity().getName())
										.getViewAttrProvider(databaseView.getViewType().toCoreDomain());
							}

							@Override
							public Entity getEntity(IDomainSubject domainSubject) {
								return ((DatabaseView) domainSubject).getEntity();
							}

							@Override
							public BindVariableProvider getBindVariableProvider(IModel logicalModel,
									IDomainSubject domainSubject) {
								// Returns a provider created empty on each call, in place of
								// whatever the superclass supplies.
								return BindVariableProviderFactory.createEmptyBindVariableProvider();
							}

						})
				.put(SemQLMetadataRegistry.metadataKey(DatabaseViewColumn.class,
						"SemQLExpression"),
						new SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {

							@Override
							public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
									SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
								// A column goes through its owning view, so it uses the same
								// entity and view type as that view's filter.
								DatabaseViewColumn column = (DatabaseViewColumn) domainSubject;
								return semQLModel.getSemQLAttrMapping(column.getDatabaseView().getEntity().getName())
										.getViewAttrProvider(column.getDatabaseView().getViewType().toCoreDomain());
							}

							@Override
							public Entity getEntity(IDomainSubject domainSubject) {
								return ((DatabaseViewColumn) domainSubject).getDatabaseView().getEntity();
							}

							@Override
							public BindVariableProvider getBindVariableProvider(IModel logicalModel,
									IDomainSubject domainSubject) {
								return BindVariableProviderFactory.createEmptyBindVariableProvider();
							}

						})
				.build();
	}

}
