/*
 * Turns a model's LDatabaseView into SQL text. buildQuery builds the model's data access model,
 * finds the entity's view of the declared type, and has a select query builder emit the view's
 * column expressions under their aliases with the view's filter. The two factories made in the
 * constructor are shared by every call; the data access model, function provider and parser are
 * made for each call.
 */
package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationQueryFactory;
import com.drarara.mdm.runtime.model.dataaccess.DefaultDataAccessParserFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.DefaultFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LDatabaseView;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder.SelectExpression;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder.SelectExpressionList;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DefaultDataAccessSelectQueryBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultDataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SimpleSqlColumnAliasProviderFactory;

import java.util.stream.Collectors;

/**
 * Builds the SQL of the database views that a model declares ({@link LDatabaseView}): a select of the view's SemQL
 * column expressions, with their aliases, from the entity's data access view of the given type, filtered by the
 * view's SemQL filter expression.
 */
class LDatabaseViewSupport {

	/**
	 * Data access views that consolidate records on the fly need the consolidation query builder of the data hub,
	 * which the physical model factory does not have.
	 */
	private static final ConsolidationQueryFactory NO_CONSOLIDATION = model -> {
		// Any caller of this factory gets an UnsupportedOperationException naming the model
		// instead of a query.
		throw new UnsupportedOperationException(
				"Database views on consolidated data access views are not supported for model " + model.getName());
	};

	private final DataAccessModelFactory dataAccessModelFactory;
	private final FunctionProviderFactory functionProviderFactory;

	LDatabaseViewSupport() {
		this.dataAccessModelFactory = new DefaultDataAccessModelFactory(new TemplateMetadataRegistryFactory());
		// Functions come from the built-in function provider, whose Groovy evaluator loads classes
		// through this class's class loader.
		this.functionProviderFactory = new DefaultFunctionProviderFactory(new BuiltinFunctionProviderFactory(
				new GroovyEvaluatorService(LDatabaseViewSupport.class.getClassLoader(), null,
						GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED)));
	}

	String physicalName(LDatabaseView databaseView) {
		return databaseView.physicalName();
	}

	String buildQuery(IModel model, LDatabaseView databaseView) {
		// A fresh data access model is built on each call, so nothing is reused between calls or
		// between models.
		final IDataAccessModel dataAccessModel = this.dataAccessModelFactory.createDataAccessModel(model);
		// The view type is mapped by constant name, so DataAccessViewType.valueOf throws
		// IllegalArgumentException when the LDatabaseView type has no constant with the same name.
		final IView view = dataAccessModel.getView(EntityName.valueOf(databaseView.entityName()),
				DataAccessViewType.valueOf(databaseView.viewType().name()));
		// The function provider is created with false as its second argument, and the parser comes
		// from a parser factory built on the same two shared factories.
		final DefaultDataAccessSelectQueryBuilder queryBuilder = new DefaultDataAccessSelectQueryBuilder(dataAccessModel,
				this.functionProviderFactory.createFunctionProvider(model, false),
				new DefaultDataAccessViewSqlBuilderFactory(new SimpleSqlColumnAliasProviderFactory(), NO_CONSOLIDATION),
				new DefaultDataAccessParserFactory(this.dataAccessModelFactory, this.functionProviderFactory)
						.createDataAccessParser(model));
		// Each column becomes one select expression holding its SemQL expression and alias, in the
		// order columns() returns them.
		final SelectExpressionList expressions = SelectExpressionList.from(databaseView.columns()
				.stream()
				.map(column -> SelectExpression.create(column.semQLExpression(), column.alias()))
				.collect(Collectors.toList()));
		// The builder is given an empty string instead of null when the view has no filter
		// expression.
		return queryBuilder.buildSqlSelectFromView(view, expressions,
				databaseView.filterExpression() == null ? "" : databaseView.filterExpression());
	}
}
