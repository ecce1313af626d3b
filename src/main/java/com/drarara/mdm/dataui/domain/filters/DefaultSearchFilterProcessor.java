/*
 * Turns the four kinds of search filter into a FilterCondition for one target data access context:
 * free text, search form, raw SemQL and advanced criteria. Text search ORs a case-insensitive like
 * over every searchable expression. Form search rewrites the form's SemQL filter so each bind
 * variable gets a provider-issued name and a typed value taken from the submitted field values.
 * SemQL conditions pass through unchanged, and advanced criteria go to the model service. The same
 * binding name provider serves every call on an instance.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.BindVariableExpr;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DefaultSearchFilterProcessor implements SearchFilterProcessor {

	private final BindingNameProvider bindingNameProvider;
	private final AuthenticatedDataModelService authenticatedDataModelService;
	/**
	 * Searchable expressions, character conversions and criteria conversion are all resolved
	 * against this single context.
	 */
	private final DataAccessContext targetContext;
	private final SearchForms searchForms;

	public DefaultSearchFilterProcessor(
			DataAccessContext targetContext,
			SearchForms searchForms,
			AuthenticatedDataModelService authenticatedDataModelService,
			BindingNameProvider bindingNameProvider) {
		this.targetContext = Preconditions.checkNotNull(targetContext);
		this.searchForms = Preconditions.checkNotNull(searchForms);
		this.authenticatedDataModelService = Preconditions.checkNotNull(authenticatedDataModelService);
		this.bindingNameProvider = Preconditions.checkNotNull(bindingNameProvider);
	}
	
	@Override
	public final FilterCondition processSearchFilter(TextSearchFilter filter) {
		Preconditions.checkNotNull(filter, "filter must not be null");

		// An empty pattern yields TRUE before any data model lookup happens.
		if (Strings.isNullOrEmpty(filter.getTextPattern())) {
			return FilterCondition.TRUE;
		}

		final ExpressionSet searchableExpressions = this.authenticatedDataModelService.getSearchableExpressions(targetContext);
		// With no searchable expressions, TRUE is returned instead of an empty condition string.
		if (searchableExpressions.isEmpty()) {
			return FilterCondition.TRUE;
		}

		// Each searchable expression is converted to VARCHAR for comparison with the text pattern
		final String bindingName = bindingNameProvider.getBindingName("TEXT_BINDING");
		final StringBuilder conditionBuilder = new StringBuilder();

		final DataModelService.DataModelExpressionService service = this.authenticatedDataModelService.forExpression();
		for (final Iterator<String> it = searchableExpressions.iterator(); it.hasNext(); ) {

			final String expression = it.next();

			// Example: expressions "Name" and "City" with binding B give "upper(<char Name>) like
			// upper(:B) or upper(<char City>) like upper(:B)". The " or " separator goes only
			// between terms.
			conditionBuilder.append("upper(")
					.append(service.getToCharExpression(expression, /*format*/false, targetContext))
					.append(") like upper(:").append(bindingName).append(")");

			if (it.hasNext()) {
				conditionBuilder.append(" or ");
			}
		}

		// The pattern is wrapped in % for a contains match, and its case is left as given because
		// upper() in the condition handles case. Example: "smi" is bound as "%smi%".
		String upperCasesTextPattern = "%" + filter.getTextPattern() + "%";

		return FilterCondition.from(conditionBuilder.toString(), ImmutableMap.of(bindingName, TypedData.createString(upperCasesTextPattern)));
	}

	@Override
	public final FilterCondition processSearchFilter(SearchFormSearchFilter filter) {
		Preconditions.checkNotNull(filter, "filter must not be null");

		final SearchForm sf = this.searchForms.getSearchForm(filter.getFormName());
		if(sf == null) {
			// An unknown form name raises IllegalArgumentException.
			throw new IllegalArgumentException("Filter' search form not found");
		}
		// Fields are gathered from all sections. Collectors.toMap throws IllegalStateException if
		// two fields share a name.
		final Map<String, SearchField> formFields = sf.getSections().stream()
				.flatMap(searchSection -> searchSection.getFields().stream())
				.collect(Collectors.toMap(SearchField::getName, Function.identity()));

		final Map<String, TypedData> newBindings = new HashMap<>();

		// The form's filter expression is parsed and rewritten. Each bind variable is replaced by
		// ":" plus a name from the binding name provider.
		String newCondition = SemQLRewriteUtil.rewriteSemQL(
				new SemQLParser().parseCondition(sf.getFilterExpression()),
				new DefaultSemQLSymbolRewriteCallbck() {

					@Override
					public String rewriteBindVariable(BindVariableExpr bindVariableExpr,
													  ISemQLBindVariable optionalBindVariable) {
						// The value is null when the field was not submitted. It is still bound if
						// the form has that field.
						Object bindingValue = filter.getFieldValues().get(bindVariableExpr.getName());
						String newBindingName = bindingNameProvider.getBindingName(bindVariableExpr.getName());
						SearchField formField = formFields.get(bindVariableExpr.getName());
						// A bind variable with no matching form field is renamed but gets no
						// binding value. LogicalDataType.valueOf requires a constant with the same
						// name as the DataType, and otherwise throws IllegalArgumentException.
						if (formField != null) {
							DataType dataType = formField.getValueDescriptor().getDataType();
							newBindings.put(newBindingName, TypedData.create(bindingValue, LogicalDataType.valueOf(dataType.name())));
						}
						return ":" + newBindingName;
					}
				}

		);

		// newBindings is filled as a side effect of the rewrite, so it is complete only after
		// rewriteSemQL returns.
		return FilterCondition.from(newCondition, newBindings);
	}

	@Override
	public FilterCondition processSearchFilter(SemqlSearchFilter filter) {
		Preconditions.checkNotNull(filter);
		// The condition text is used as is, with no bindings.
		return FilterCondition.from(filter.getSemqlCondition());
	}

	@Override
	public FilterCondition processSearchFilter(AdvancedSearchFilter filter) {
		Preconditions.checkNotNull(filter);
		// Conversion uses this instance's binding name provider and target context.
		return this.authenticatedDataModelService.forFilterCondition().fromFilterCriteria(filter.getCriteria(), bindingNameProvider, targetContext);
	}
}
