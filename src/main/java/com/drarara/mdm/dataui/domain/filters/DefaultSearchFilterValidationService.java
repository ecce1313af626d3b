/*
 * Decides whether a search filter can be applied, depending on its kind. A search-form filter must
 * name an existing form, and every submitted field must exist in it and be accepted by that
 * field's value descriptor. SemQL and advanced filters are valid when model validation against the
 * context's data access context reports no errors. Any other kind of filter is accepted without
 * checks.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.semql.SemQLValidationResult;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Default implementation for the {@link SearchFilterValidationService SearchFilterValidationService}.
 *
 */
public class DefaultSearchFilterValidationService implements SearchFilterValidationService {

    private final DataModelService dataModelService;

    public DefaultSearchFilterValidationService(final DataModelService dataModelService) {
        this.dataModelService =  Preconditions.checkNotNull(dataModelService);
    }

    @Override
    public boolean isSearchFilterValid(final SearchFilter filter, final SearchFilterValidationService.ValidationContext context) {
        Preconditions.checkNotNull(filter);
        Preconditions.checkNotNull(context);

        // The order matters: the value check looks fields up without a null test, so it must run
        // only after every field is known to exist.
        if ( filter instanceof SearchFormSearchFilter) {
            SearchFormSearchFilter searchFormSearchFilter = (SearchFormSearchFilter) filter;
            final SearchForm searchForm = context.getSearchForms().getSearchForm(searchFormSearchFilter.getFormName());
            if (searchForm == null) {
                return false;
            }

            if (!filterParamsExistInSearchForm(searchFormSearchFilter, searchForm)) {
                return false;
            }

            if (!filterParamsHaveValidValues(searchFormSearchFilter, searchForm)) {
                return false;
            }
        }else if(filter instanceof SemqlSearchFilter) {
            final String semql = ((SemqlSearchFilter) filter).getSemqlCondition();
            // The raw SemQL text is validated in the context's data access context.
            SemQLValidationResult validationResult = this.dataModelService.forFilterCondition().validateCondition(semql, context.getDataAccessContext());
            return !validationResult.hasErrors();
        }else if(filter instanceof AdvancedSearchFilter) {
            final FilterCriteria searchCriteria = ((AdvancedSearchFilter) filter).getCriteria();
            DataModelService.DataModelFilterConditionService filterService = this.dataModelService.forFilterCondition();
            // The criteria are turned into a condition with a fresh binding name provider. Those
            // binding names serve only this validation.
            SemQLValidationResult validationResult = filterService.validateCondition(searchCriteria.toFilterCondition(BindingNameProvider.create()), context.getDataAccessContext());
            return !validationResult.hasErrors();
        }

        // Reached for a form filter that passed all three checks, or for any filter kind not
        // tested above.
        return true; // validated
    }

    private boolean filterParamsExistInSearchForm(final SearchFormSearchFilter filter, final SearchForm searchForm) {
        // Field names are the keys of the submitted values. An empty map passes.
        for (final String fieldName : filter.getFieldValues().keySet()) {
            final SearchField searchField = findSearchFieldByName(fieldName, searchForm);
            if (searchField == null) {
                return false;
            }
        }

        return true;
    }

    private boolean filterParamsHaveValidValues(final SearchFormSearchFilter filter, final SearchForm searchForm) {
        final Predicate<Map.Entry<String, Object>> validEntry = new Predicate<Map.Entry<String, Object>>() {
            @Override
            public boolean apply(final Map.Entry<String, Object> fieldValueEntry) {
                final String fieldName = fieldValueEntry.getKey();
                final Object fieldValue = fieldValueEntry.getValue();

                final SearchField searchField = findSearchFieldByName(fieldName, searchForm);
                // The field is non-null here only because filterParamsExistInSearchForm ran first.
                // For an unknown name, this line would throw NullPointerException.
                return searchField.getValueDescriptor().accept(fieldValue);
            }
        };

        // Iterables.all stops at the first rejected entry and returns true for an empty map.
        return Iterables.all(filter.getFieldValues().entrySet(), validEntry);
    }

    @Nullable
    private static SearchField findSearchFieldByName(final String fieldName, final SearchForm searchForm) {
        // The lookup is delegated to the form and returns null for an unknown name.
        return searchForm.getSearchField(fieldName);
    }
}
