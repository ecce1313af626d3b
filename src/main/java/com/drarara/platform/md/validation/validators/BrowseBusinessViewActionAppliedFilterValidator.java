/*
 * Checks that a browse action's applied filter, a SemQL condition, still parses when its
 * attributes are limited to the public attributes of the single data-access view picked by the
 * action's view type. validate runs the check only when several conditions hold: the action has a
 * business object view with a root entity, and its view type is set and valid. It also needs an
 * applied filter with a condition, built on that same root BO view entity. In every other case
 * validate returns an empty report. validateAppliedFilterForViewType first runs the general SemQL
 * parse and stops if that parse fails. Otherwise it builds a parser for that view and reports all
 * of that parser's errors in one message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.ViewType;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Objects;
import java.util.stream.Collectors;

public class BrowseBusinessViewActionAppliedFilterValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext pValidationContext) {
		ValidationReport report = new ValidationReport();
		// Objects that are not BrowseBusinessViewAction instances get an empty report from this
		// validator.
		if (object instanceof BrowseBusinessViewAction) {
			BrowseBusinessViewAction action = (BrowseBusinessViewAction) object;
			BusinessObjectView businessObjectView = action.getBusinessObjectView();
			BusinessEntityBuiltInFilter appliedFilter = action.getAppliedFilter();
			// Both guard branches add nothing, so a missing view, root entity or view type never
			// reaches the parsing step, which dereferences all of them.
			if (businessObjectView == null || businessObjectView.getRootBOViewEntity() == null || action.getViewType() == null || !action.isViewTypeValid()) {
				// other validators decide
			} else if (appliedFilter == null || appliedFilter.getSemQLCondition() == null || !Objects.equals(businessObjectView.getRootBOViewEntity(), appliedFilter.getBOViewEntity())) {
				// other validators decide
			} else {
				// It's valid to verify the semql condition
				validateAppliedFilterForViewType(report, action, businessObjectView, appliedFilter, action.getViewType(), pValidationContext);
			}
		}
		return report;
	}

	/**
	 * Parses the same condition text twice: first with the registry's general rules, then with a
	 * parser whose attributes come from one data-access view. The view-specific parse adds a
	 * message only when the general parse succeeded.
	 */
	private void validateAppliedFilterForViewType(ValidationReport report, BrowseBusinessViewAction action, BusinessObjectView businessObjectView, BusinessEntityBuiltInFilter appliedFilter, ViewType viewType, IValidationContext pValidationContext) {
		// The PropDef of the SemQLCondition property feeds the general parse, the element type
		// lookup and the bind variable provider, so all three describe the same property.
		PropDef appliedFilterSemqlConditionPropDef = ModelValidationContextFactory.getMetaModelMetadata(pValidationContext).getMetaModel().getPropDef(BusinessEntityBuiltInFilter.class, "SemQLCondition");
		final SemQLMetadataRegistry registry = SemQLMetadataRegistry.instance();

		// Standard semql syntax validation
		ParsingResult<?> allViewsParseResult = SemQLValidator.parseSemQL(pValidationContext, appliedFilter, appliedFilterSemqlConditionPropDef, appliedFilter.getSemQLCondition(), registry);
		// Returning here keeps a condition with general parse errors from getting a second,
		// view-type message in this report.
		if (allViewsParseResult.hasErrors()) {
			// Already detected
			return;
		}

		// SemQLAttributeExpressionProvider
		IDataAccessModel dataAccessModel = ModelValidationContextFactory.getRuntimeModelProvider(pValidationContext).getDataAccessModel();
		IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
		// The element type tells the parser which kind of expression the condition property must
		// hold.
		SemQLParser.ElementType elementType = registry.getElementType(BusinessEntityBuiltInFilter.class, appliedFilterSemqlConditionPropDef);

		BindVariableProvider bindingProvider = registry.getBindVariableProvider(logicalModel, appliedFilter, appliedFilterSemqlConditionPropDef);

		// The attribute provider exposes only the public attributes of the filter entity's view
		// for this type. viewType is mapped by enum name, so valueOf throws
		// IllegalArgumentException if DataAccessViewType has no constant of that name.
		SemQLAttributeExpressionProvider attrProvider = SemQLDataAccessAttrExpressionProvider.createSingleViewAttributeProvider(//
				dataAccessModel, //
				appliedFilter.getBOViewEntity().getEntity().getEntityName(),//
				DataAccessViewType.valueOf(viewType.name()), //
				SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly()//
		);

		IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(pValidationContext).createFunctionProvider(logicalModel, false);
		SemQLParser parser = new SemQLParser(attrProvider, functionProvider, bindingProvider);
		// References that the general parse accepted can still fail here, because the attributes
		// are now limited to the one view.
		ParsingResult<LanguageElement> parseResultForViewType = parser.parse(appliedFilter.getSemQLCondition(), elementType);
		if (parseResultForViewType.hasErrors()) {
			// For example, two errors give "  - <first>\n  - <second>", and each message's later
			// lines are indented by four spaces under its bullet.
			String errorsAsString = parseResultForViewType.getErrors().stream()//
					.map(e -> "  - " + StringUtils.indentButFirst(SemQLValidator.buildValidationMessageText(e), "    "))//
					.collect(Collectors.joining("\n"));
			// One message per action carries the whole list of view-specific errors, not one
			// message per error.
			report.addMessage(ModelValidationMessage.browseBusinessViewActionAppliesFilterConditionIncompatibleForViewType(action, errorsAsString));
		}
	}

}
