/*
 * Builds SQL consolidation queries for a logical model's entities and hands the SQL assembly to
 * one of two builders. For integration jobs, it takes per-column expressions and the FROM clause
 * from the entity's master integration view, limits rows to one batch and entity, and adds window
 * expressions for master counts and, for fuzzy-matched entities, confirmation and suggested-merge
 * values. It then runs a JobConsolidationQueryBuilder and packs its results into a descriptor. For
 * data access views, it resolves the view by entity name and source view type and passes it to a
 * DataAccessViewConsolidationQueryBuilder. Both paths share the four model objects fixed at
 * construction.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.defaultbuilder;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil.nonLOBJavaType;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationQueryBuilder;
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationSelectDescriptor;
import com.drarara.mdm.datahub.sqlgen.consolidate.IntegJobMiConsolidationQueryDescriptor;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.Set;

public class DefaultConsolidationQueryBuilder implements ConsolidationQueryBuilder {
	
	
	private final IModel logicalModel;
	private final SemQLAttributeProviderRegistry semQLModel;
	private final IFunctionProvider modelFunctionProvider;
	private final IDataAccessModel dataAccessModel;

	/**
	 * Every argument goes through checkNotNull, so a null one throws NullPointerException here
	 * rather than later, and the methods below can use the fields without null checks.
	 */
	public DefaultConsolidationQueryBuilder(
			IModel logicalModel, 
			IDataAccessModel dataAccessModel,
			SemQLAttributeProviderRegistry semQLModel, 
			IFunctionProvider functionProvider) {
		this.logicalModel = checkNotNull(logicalModel);
		this.dataAccessModel = checkNotNull(dataAccessModel);
		this.semQLModel = checkNotNull(semQLModel);
		this.modelFunctionProvider = checkNotNull(functionProvider);
	}
	
	@Override
	public IntegJobMiConsolidationQueryDescriptor createIntegrationJobConsolidationQuery(
			String entityName,
			boolean includeSingletons) {
		IEntity entity = this.logicalModel.getEntity(checkNotNull(entityName));
		// Rows are grouped on the physical column of the entity's primary key attribute.
		String groupingColumnName = entity.getPKAttribute().getPhysicalName();
		IView miView = this.dataAccessModel.getMasterIntegrationView(entity);
		ImmutableMap<String, String> sqlExpressions = createSqlExpressionsFromDataAccessView(miView);
		
		// The batch id stays a named bind parameter for the caller to bind, while the entity name
		// is written into the SQL as a string literal by the dialect helper.
		String whereClause = "S.B_BATCHID = :V_BATCHID and S.B_CLASSNAME = "+AbstractDialect.toIsoStringLiteral(entity.getName());
		ConsolidationSourceView consolidationSourceView = new ConsolidationSourceView(sqlExpressions, buildFromClauseSql(miView), whereClause);
		ImmutableMap<String,String> additionalConsolidatedExpressions = miAdditionalConsolidatedExpressions(entity);
		// The builder gets the negation of includeSingletons, so passing false hands it true.
		JobConsolidationQueryBuilder builder = new JobConsolidationQueryBuilder(
				this.logicalModel.getTargetDatabaseType(),
				this.semQLModel,
				this.modelFunctionProvider,
				entity, 
				consolidationSourceView,
				groupingColumnName,
				!includeSingletons, 
				additionalConsolidatedExpressions);
		
		// build() has to run before the getters below are read, because they return what it
		// produced.
		builder.build();
		return new IntegJobMiConsolidationQueryDescriptor(
				builder.getSelectCteExpressions(),
				builder.getSelectStatementSelectPart(), 
				builder.getConsolidatedColumns(), 
				builder.getNonConsolidatedColumns());
	}
	
	private String buildFromClauseSql(IView view) {
		// The cast assumes the view's SQL mapping is a ViewStaticSqlMapping; any other mapping
		// throws ClassCastException.
		return ((ViewStaticSqlMapping) view.getSqlMapping()).getFromClause().toSql();
	}
	
	private ImmutableMap<String, String> miAdditionalConsolidatedExpressions(IEntity entity) {
		Builder<String, String> additionalConsolidatedExpressions = ImmutableMap.builder();
		String pkAttributePhysicalName = entity.getPKAttribute().getPhysicalName();
		// Window over each master group, rows with a non-null key first
		String overPartionExpression = " over (partition by S2."+pkAttributePhysicalName+" order by case when S2."+pkAttributePhysicalName+" is not null then 0 else 1 end ASC)";
		// Every row in a partition shares the same key, so all rows sort equal and are peers; the
		// default frame with ORDER BY then spans the whole partition, and a group of three rows
		// gives 3.
		additionalConsolidatedExpressions.put("B_MASTERSCOUNT", "count(1)"+overPartionExpression);
		// Non-fuzzy entities get only B_MASTERSCOUNT; fuzzy-matched ones get nine more keys.
		if(entity.isFuzzyMatched()){
			// Counts the group's rows with each status, so a group with two CONFIRMED rows and one
			// NOT_CONFIRMED row gets 2 here and 1 below.
			additionalConsolidatedExpressions.put("B_CONFIRMEDMASTERSCOUNT", "sum(case B_CONFIRMATIONSTATUS when 'CONFIRMED' then 1 else 0 end)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_NOTCONFIRMEDMASTERSCOUNT", "sum(case B_CONFIRMATIONSTATUS when 'NOT_CONFIRMED' then 1 else 0 end)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_CONFSCORE", "first_value(B_CONFSCORE)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_CONFSCORETYPE", "first_value(B_CONFSCORETYPE)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_HASSUGGMERGE", "first_value(B_HASSUGGMERGE)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_SUGGMERGEID", "first_value(B_SUGGMERGEID)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_SUGGMERGEMASTERSCOUNT", "first_value(B_SUGGMERGEMASTERSCOUNT)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_SUGGMERGECONFSCORE", "first_value(B_SUGGMERGECONFSCORE)"+overPartionExpression);
			additionalConsolidatedExpressions.put("B_SUGGMERGECONFSCORETYPE", "first_value(B_SUGGMERGECONFSCORETYPE)"+overPartionExpression);
		} 

		return additionalConsolidatedExpressions.build();
	}
	
	/**
	 * Maps each attribute's table column to its SQL expression, keeping the view's attribute
	 * order. Attributes without a table column are skipped. If two attributes map to the same
	 * column, build() throws IllegalArgumentException.
	 */
	protected ImmutableMap<String, String> createSqlExpressionsFromDataAccessView(IView miOrUmDataAccessView) {
		ViewStaticSqlMapping sqlMapping = (ViewStaticSqlMapping) miOrUmDataAccessView.getSqlMapping();
		Builder<String, String> internalSqlPerAliasBuilder = ImmutableMap.builder();
		for (IViewAttribute<?> viewAttribute : miOrUmDataAccessView.getAttributes()) {
			String attributeName = viewAttribute.getName();
			if(sqlMapping.hasTableColumn(viewAttribute.getName())){
				internalSqlPerAliasBuilder.put(sqlMapping.getTableColumn(attributeName), sqlMapping.getSqlExpression(attributeName));
			}
		}
		return internalSqlPerAliasBuilder.build();
	}

	/**
	 * Each id must be an instance of the Java type for the logical type, or an
	 * IllegalArgumentException lists the ids. An empty set passes, since Iterables.all is true for
	 * no elements, and a null element fails the instanceOf test.
	 */
	protected void checkDataType(Set<Object> goldenIds, DataTypeInfo dataTypeInfo) {
		Class<?> expectedGoldenIdClass = nonLOBJavaType(dataTypeInfo.getLogicalType());
		checkArgument(Iterables.all(goldenIds, Predicates.instanceOf(expectedGoldenIdClass)), 
				"group id values are expected to be of type [%s] but were [%s]",
				expectedGoldenIdClass.getSimpleName(), goldenIds);
	}

	@Override
	public ConsolidationSelectDescriptor createConsolidationQuery(ViewConsolidationDescriptor consolidationDescriptor, ImmutableMap<String, String> selectAttributes) {
		checkNotNull(consolidationDescriptor);
		
		// The view to consolidate is chosen by the descriptor's entity name together with its
		// source view type.
		IView consolidatedView = this.dataAccessModel.getView(consolidationDescriptor.getEntityName(), consolidationDescriptor.getSourceViewType());
		DataAccessViewConsolidationQueryBuilder builder = new DataAccessViewConsolidationQueryBuilder(
				this.logicalModel.getTargetDatabaseType(),
				consolidationDescriptor, 
				consolidatedView, 
				this.semQLModel, 
				this.modelFunctionProvider, 
				selectAttributes, 
				false);

		return builder.build();
	}

}
