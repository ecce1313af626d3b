/*
 * Turns model search configuration into UI search filter types and search forms, and also builds
 * one fixed form for filtering records by their errors. toSearchFilterTypes runs each config
 * through toSearchFilterType and drops the configs that yield null. For a custom search form,
 * toSearchFilterType first checks the form's SemQL condition and every value picker parameter's
 * expressions against the model's views, and only then converts the form with toSearchForm and
 * toSearchField. Built-in kinds map to fixed filter types, or to a form from the builtin form
 * factory. All collaborators are injected once and never reassigned.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchSection;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewException;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessParserImpl;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;
import com.drarara.platform.language.semql.parsing.ast.OrderByList;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAreNonnullByDefault
class SearchFilterFactory {
    /**
     * Usage-count expression handed to value pickers as "usageCountExpression", both in the error
     * filter and in custom pickers that show distinct values with counts.
     */
    public static final String COUNT_EXPR = "count(1)";

    private final DataLocationName dlocName;
    private final IModel logicalModel;
    private final IDataAccessModel dataAccessModel;
    private final IFunctionProvider functionProvider;
    private final ValueDescriptorFactory valueDescriptorFactory;
    private final MessageKeyFactory msgKeyFactory;
    /**
     * Used only in toSearchField to parse value picker sort expressions; toSearchFilterType
     * validates with its own per-form parser instead.
     */
    private final IDataAccessParser expressionParser;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Consulted only for the built-in by-form search kind.
     */
    private final BuiltinSearchFormFactory defaultSearchFormFactory;

    /**
     * Stores the collaborators as given; no null checks run here, nullness is only declared by the
     * class annotation.
     */
    public SearchFilterFactory(DataLocationName dlocName,
                               IModel logicalModel,
                               IDataAccessModel dataAccessModel,
                               IFunctionProvider functionProvider,
                               MessageKeyFactory msgKeyFactory,
                               ValueDescriptorFactory valueDescriptorFactory,
                               BuiltinSearchFormFactory defaultSearchFormFactory,
                               IDataAccessParser expressionParser) {
        this.dlocName = dlocName;
        this.logicalModel = logicalModel;
        this.dataAccessModel = dataAccessModel;
        this.functionProvider = functionProvider;
        this.valueDescriptorFactory = valueDescriptorFactory;
        this.msgKeyFactory = msgKeyFactory;
        this.expressionParser = expressionParser;
        this.defaultSearchFormFactory = defaultSearchFormFactory;
    }

    /**
     * Pickers query the view type mapped from the context's type through
     * BoViewFactory.WITH_ERROR_VIEWS_AND_ERROR_DETAILS, so they list error-detail rows rather than
     * the records being searched. Each picker's filterCondition refers to the other field's bind
     * variable, so choosing a constraint type narrows the offered names and vice versa; a null
     * parameter leaves the other list unrestricted.
     */
    public SearchForm createByErrorFilter(DataAccessContext ctx) {
        DataAccessViewType errorDetailsViewType = BoViewFactory.WITH_ERROR_VIEWS_AND_ERROR_DETAILS.get(ctx.getViewType());
        DataAccessContext pickerDataAccessCtx = ctx.withViewType(errorDetailsViewType);
        // Multi-record path named in the filter expression below.
        String errorsMultiRecordExpression = "Errors";

        // The two field names double as the :SEARCH_PARAM_CONSTRAINT_TYPE and
        // :SEARCH_PARAM_CONSTRAINT_NAME bind variables in both picker conditions and the form's
        // filterExpression, so renaming a field means updating every one of those strings. Both
        // pickers show distinct values ordered by usage count, highest first (usageCountAscending
        // is false).
        SearchForm.Builder searchForm = SearchForm.builder()
                .name("SEM_FILTER_BY_ERROR")
                .labelKey(msgKeyFactory.createErrorBrowsingFilterByErrorLabelKey())
                .sections(SearchSection
                        .builder()
                        .fields(
                                SearchField.builder()
                                        .name("SEARCH_PARAM_CONSTRAINT_TYPE")
                                        .labelKey(msgKeyFactory.createErrorBrowsingFilterByErrorConstraintTypeLabelKey())
                                        .valueDescriptor(AtomicValueDescriptor.createStringDescriptor(30))
                                        .componentName("semValuepickerSearchField")
                                        .componentProperties(ImmutableMap.<String, Object> builder()
                                                .put("distinctValues", true)
                                                .put("dataAccessContext", pickerDataAccessCtx)
                                                .put("usageCountExpression", COUNT_EXPR)
                                                .put("usageCountAscending", false)
                                                .put("boundValueExpression", "ConstraintType")
                                                .put("primaryTextExpression", "ConstraintType")
                                                .put("filterCondition", FilterCondition.from(":SEARCH_PARAM_CONSTRAINT_NAME is null or ConstraintName = :SEARCH_PARAM_CONSTRAINT_NAME"))
                                                .build())
                                        .build(),
                                SearchField.builder()
                                        .name("SEARCH_PARAM_CONSTRAINT_NAME")
                                        .labelKey(msgKeyFactory.createErrorBrowsingFilterByErrorConstraintNameLabelKey())
                                        .valueDescriptor(AtomicValueDescriptor.createStringDescriptor(257))
                                        .componentName("semValuepickerSearchField")
                                        .componentProperties(ImmutableMap.<String, Object> builder()
                                                .put("distinctValues", true)
                                                .put("dataAccessContext", pickerDataAccessCtx)
                                                .put("usageCountExpression", COUNT_EXPR)
                                                .put("usageCountAscending", false)
                                                .put("boundValueExpression", "ConstraintName")
                                                .put("primaryTextExpression", "ConstraintName")
                                                .put("filterCondition", FilterCondition.from(":SEARCH_PARAM_CONSTRAINT_TYPE is null or ConstraintType = :SEARCH_PARAM_CONSTRAINT_TYPE"))
                                                .build())
                                        .build())
                                .build())
                .filterExpression("any " + errorsMultiRecordExpression + " have ((:SEARCH_PARAM_CONSTRAINT_TYPE is null or ConstraintType = :SEARCH_PARAM_CONSTRAINT_TYPE) and (:SEARCH_PARAM_CONSTRAINT_NAME is null or ConstraintName = :SEARCH_PARAM_CONSTRAINT_NAME))");

        return searchForm.build();
    }

    /**
     * Keeps config order. Configs that are disabled, fail validation or have an unknown kind come
     * back null and are silently left out; an empty config list yields an empty SearchFilterTypes.
     */
    SearchFilterTypes toSearchFilterTypes(List<ISearchTypeConfig> searchTypeConfigs, String viewType, IEntity entity) {
        return SearchFilterTypes.from(searchTypeConfigs.stream()
                .map(cfg -> toSearchFilterType(cfg, viewType, entity))
                .filter(Objects::nonNull)
                .collect(GuavaCollectors.toImmutableList()));
    }

    /**
     * Returns null for a disabled config, an invalid custom form or an unrecognized kind. The
     * custom-search check runs before the built-in checks, so it wins if a config reports more
     * than one kind.
     */
    SearchFilterType toSearchFilterType(ISearchTypeConfig config, String viewType, IEntity entity) {
        if (config.isEnabled()) {
            if (config.isCustomSearch()) {
                ISearchForm searchForm = config.getSearchForm();
                // The custom form must belong to the entity being searched; otherwise
                // IllegalArgumentException is thrown.
                Preconditions.checkArgument(entity.equals(searchForm.getEntity()));
                // A missing target view is not caught here, unlike the picker view lookup below.
                IView targetView = dataAccessModel.getView(entity, viewType);

                // Built per form so that :parameter references in the form's condition and picker
                // expressions resolve against that form's search parameters.
                IDataAccessParser searchFormParser = new DataAccessParserImpl(dataAccessModel,
                        functionProvider,
                        BindVariableProviderFactory.createSearchBindVariableProvider(logicalModel, searchForm));

                // An invalid form condition skips all parameter checks and ends in the null return
                // at the bottom.
                DataAccessCondition searchFormCondition = searchFormParser.parseCondition(targetView, searchForm.getSemQLCondition());
                if (searchFormCondition.isValidCondition()) {
                    Iterator<ISearchParameter> spIterator = searchForm.getSearchParameters().iterator();
                    boolean hasInvalidParam = false;
                    // Stops at the first value picker parameter with an invalid expression
                    while (spIterator.hasNext() && !hasInvalidParam) {
                        ISearchParameter sp = spIterator.next();
                        // Only value picker parameters carry lookup expressions to check; other
                        // display types pass unchecked.
                        if (sp.getDisplayType() == SearchDisplayType.VALUE_PICKER) {
                            // Each display property is cast to String, so a value of any other
                            // type throws ClassCastException.
                            String entityName = (String) sp.getDisplayProperties().get("dataLookupEntity");
                            String condition = (String) sp.getDisplayProperties().get("dataLookupFilter");
                            String orderBy = (String) sp.getDisplayProperties().get("dataLookupSortExpression");
                            String boundExpr = (String) sp.getDisplayProperties().get("boundSelectExpression");
                            String primaryTextExpr = (String) sp.getDisplayProperties().get("dataLookupPrimaryTextExpression");
                            String secondaryTextExpr = (String) sp.getDisplayProperties().get("dataLookupSecondaryTextExpression");


                            // A missing picker view makes the whole filter type unavailable by
                            // returning null at once, without going through hasInvalidParam.
                            IView pickerView;
                            try {
                                pickerView = dataAccessModel.getView(logicalModel.getEntity(entityName), viewType);
                            } catch (NoSuchViewException e) {
                                logger.debug("View {}.{} referenced by search parameter value picker {}.{} does not exist",
                                        entityName, viewType, config.getSearchForm().getName(), sp.getName());
                                return null;
                            }

                            // Each of the five expressions is optional: null counts as valid. All
                            // five are parsed before any is reported, and the else-if chain below
                            // logs only the first failure in this order; e.g. with the order-by
                            // and the bound expression both invalid, only the order-by is logged.
                            boolean isConditionValid = condition == null || searchFormParser.parseCondition(pickerView, condition).isValidCondition();
                            boolean isOrderByValid = orderBy == null || searchFormParser.parseOrderBy(pickerView, orderBy).isValid();
                            boolean isBoundExprValid = boundExpr == null || searchFormParser.parseSelectExpression(pickerView, boundExpr).isValid();
                            boolean isPrimaryTextExprValid = primaryTextExpr == null || searchFormParser.parseSelectExpression(pickerView, primaryTextExpr).isValid();
                            boolean isSecondaryTextExprValid = secondaryTextExpr == null || searchFormParser.parseSelectExpression(pickerView, secondaryTextExpr).isValid();

                            if (!isConditionValid) {
                                hasInvalidParam = true;
                                logger.debug("Invalid value picker condition '{}' in '{}.{}'", condition, config.getSearchForm().getName(), sp.getName());
                            } else if (!isOrderByValid) {
                                hasInvalidParam = true;
                                logger.debug("Invalid value picker orderBy '{}' in '{}.{}'", orderBy, config.getSearchForm().getName(), sp.getName());
                            } else if (!isBoundExprValid) {
                                hasInvalidParam = true;
                                logger.debug("Invalid value picker boundExpression '{}' in '{}.{}'", boundExpr, config.getSearchForm().getName(), sp.getName());
                            } else if (!isPrimaryTextExprValid) {
                                hasInvalidParam = true;
                                logger.debug("Invalid value picker primaryTextExpression '{}' in '{}.{}'", primaryTextExpr, config.getSearchForm().getName(), sp.getName());
                            } else if (!isSecondaryTextExprValid) {
                                hasInvalidParam = true;
                                logger.debug("Invalid value picker secondaryTextExpression '{}' in '{}.{}'", secondaryTextExpr, config.getSearchForm().getName(), sp.getName());
                            }
                        }
                    }
                    // Reached with no invalid parameter only when every value picker passed;
                    // otherwise control falls through to the null return.
                    if (!hasInvalidParam) {
                        return SearchFilterType.searchFormFilterType(toSearchForm(searchForm, viewType));
                    }
                } else {
                    logger.debug("Invalid search form's condition");
                }
            } else if (config.isBuiltInByFormSearch()) {
                // Builds the default form for the entity in the requested view type instead of
                // reading a form from the config.
                return SearchFilterType.searchFormFilterType(defaultSearchFormFactory.createBuiltinSearchForm(entity.getEntityName(), DataAccessViewType.valueOf(viewType)));
            } else if (config.isBuiltInTextSearch()) {
                return SearchFilterType.TEXT_FILTER_TYPE;
            } else if (config.isBuiltInSemQLSearch()) {
                return SearchFilterType.SEMQL_FILTER_TYPE;
            } else if (config.isBuiltInAdvancedSearch()) {
                return SearchFilterType.ADVANCED_FILTER_TYPE;
            } else {
                logger.debug("Unknown search filter type");
            }
        }
        return null;
    }

    /**
     * All parameters go into one section, in the form's parameter order; the filter expression is
     * the form's raw SemQL condition, whose bind variables match the field names set in
     * toSearchField.
     */
    private SearchForm toSearchForm(ISearchForm sf, String viewType) {
        return SearchForm.builder()
                .name(sf.getName())
                .descriptionKey(msgKeyFactory.createDescriptionMessageKey(sf))
                .labelKey(msgKeyFactory.createLabelMessageKey(sf))
                .searchTipKey(msgKeyFactory.createSearchTipMessageKey(sf))
                .filterExpression(sf.getSemQLCondition())
                .sections(SearchSection.builder()
                        .fields(sf.getSearchParameters().stream()
                                .map(sp -> toSearchField(sp, viewType))
                                .collect(Collectors.toList()))
                        .build())
                .build();
    }

    /**
     * A null parameter yields null, and toSearchForm collects that null into the field list as is.
     */
    SearchField toSearchField(ISearchParameter sp, String viewType) {
        if (sp == null) {
            return null;
        }

        // Value pickers get translated properties; every other display type copies its display
        // properties unchanged.
        Map<String, Object> properties = new HashMap<>();

        if (sp.getDisplayType() == SearchDisplayType.VALUE_PICKER) {
            String entityName = (String) sp.getDisplayProperties().get("dataLookupEntity");
            String filterExpression = (String) sp.getDisplayProperties().get("dataLookupFilter");
            String boundValueExpression = (String) sp.getDisplayProperties().get("boundSelectExpression");
            String primaryTextExpression = (String) sp.getDisplayProperties().get("dataLookupPrimaryTextExpression");
            String secondaryTextExpression = (String) sp.getDisplayProperties().get("dataLookupSecondaryTextExpression");
            String sortExpression = (String) sp.getDisplayProperties().get("dataLookupSortExpression");
            Boolean useDistinct = (Boolean) sp.getDisplayProperties().get("dataLookupUsesDistinct");
            Boolean showCount = (Boolean) sp.getDisplayProperties().get("dataLoookupDisplaysCount");
            Boolean sortByCount = (Boolean) sp.getDisplayProperties().get("dataLookupSortByCount");

            // The picker queries the lookup entity in the same view type and data location as the
            // form.
            properties.put("dataAccessContext", DataAccessContext.getContext(dlocName, EntityName.valueOf(entityName), DataAccessViewType.valueOf(viewType)));
            // A missing or empty lookup filter becomes FilterCondition.TRUE, meaning no
            // restriction.
            properties.put("filterCondition", Strings.isNullOrEmpty(filterExpression) ? FilterCondition.TRUE : FilterCondition.from(filterExpression));
            // These three are stored even when null, which HashMap allows.
            properties.put("boundValueExpression", boundValueExpression);
            properties.put("primaryTextExpression", primaryTextExpression);
            properties.put("secondaryTextExpression", secondaryTextExpression);

            // A missing flag (null) counts as false. In distinct mode the sort expression is
            // ignored; the count is shown only if requested, and its sort direction takes
            // sortByCount as is, which may be null.
            if (useDistinct == Boolean.TRUE) {
                properties.put("distinctValues", Boolean.TRUE);
                if (showCount == Boolean.TRUE) {
                    properties.put("usageCountExpression", COUNT_EXPR);
                    properties.put("usageCountAscending", sortByCount);
                }
            } else {
                properties.put("distinctValues", Boolean.FALSE);
                // Non-distinct mode sorts only when a sort expression is given, parsing it against
                // the lookup entity's view with the shared parser; the cast assumes the parse
                // result holds an OrderByList.
                if (!Strings.isNullOrEmpty(sortExpression)) {
                    // Turns the parsed sort expression into sort criteria
                    OrderByList orderByList = (OrderByList) expressionParser.parseOrderBy(dataAccessModel.getView(logicalModel.getEntity(entityName), viewType), sortExpression)
                            .getParsingResult().getSemQLElement();
                    // Each order-by item keeps its direction and is re-serialized to SemQL; e.g.
                    // "LastName desc, FirstName" gives [descending(LastName),
                    // ascending(FirstName)].
                    properties.put("sortCriteria", SortCriteria.create(orderByList.getOrderByExprs().stream()
                            .map(expr -> expr.isDescending()
                                    ? SortCriteria.Criterion.descending(expr.getExpression().toSemQL())
                                    : SortCriteria.Criterion.ascending(expr.getExpression().toSemQL()))
                            .collect(Collectors.toList())));
                }
            }
        } else {
            properties.putAll(sp.getDisplayProperties());
        }

        DataTypeInfo dtInfo = sp.getDataTypeInfo();

        // The field name is the parameter's bind variable name, which ties it to the :name
        // references in the form's filter expression.
        return SearchField.builder()
                .name(sp.getBindVariableName())
                .labelKey(msgKeyFactory.createLabelMessageKey(sp))
                .componentName(getComponentName(sp.getDisplayType()))
                .componentProperties(properties)
                .valueDescriptor(valueDescriptorFactory.createValueDescriptor(dtInfo))
                .build();

    }

    /**
     * Display types not listed fall back to the text field component; a null display type makes
     * the enum switch throw NullPointerException.
     */
    private String getComponentName(SearchDisplayType searchDisplayType) {
        switch (searchDisplayType) {
            case TEXT_FIELD:
                return "semTextSearchField";
            case DATE_PICKER:
                return "semDatepickerSearchField";
            case DROP_DOWN:
                return "semDropdownSearchField";
            case VALUE_PICKER:
                return "semValuepickerSearchField";
            case CHECKBOX:
                return "semCheckboxSearchField";
            default:
                return "semTextSearchField";
        }
    }
}
