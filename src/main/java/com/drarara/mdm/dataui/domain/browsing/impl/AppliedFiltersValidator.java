/*
 * Reduces a user's AppliedFilters to the subset that can be used for the given data access
 * context, returning it as ApplicableFilters. It works on three kinds of filter. The quick filter
 * must have a supported type and pass SearchFilterValidationService. Built-in filter names must
 * exist in BuiltInSearchFilters. Saved filter ids are matched against the user's owned and
 * selected filters loaded from SavedFilterRepository, which are checked the same way as the quick
 * filter. Filters that fail are left out without any error.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.BuiltInSearchFilters;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFilterValidationService;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilterRepository;

import java.util.Collection;
import java.util.List;

public class AppliedFiltersValidator {

    /**
     * Adapts the data access context and supported types to the interface
     * SearchFilterValidationService expects. Search forms come from the supported types' declared
     * forms. A new instance is made for each filter checked.
     */
    private static class ValidationContextImpl implements SearchFilterValidationService.ValidationContext {

        private final DataAccessContext dac;
        private final SearchFilterTypes supportedTypes;

        public ValidationContextImpl(DataAccessContext dac, SearchFilterTypes supportedTypes) {
            this.dac = dac;
            this.supportedTypes = supportedTypes;
        }

        @Override
        public SearchForms getSearchForms() {
            return supportedTypes.getDeclaredSearchForms();
        }

        @Override
        public DataAccessContext getDataAccessContext() {
            return dac;
        }
    }

    /**
     * Both collaborators are required and are checked for null in the constructor.
     */
    private final SearchFilterValidationService searchFilterValidationService;
    private final SavedFilterRepository savedFilterRepository;

    public AppliedFiltersValidator(SearchFilterValidationService searchFilterValidationService, SavedFilterRepository savedFilterRepository) {
        this.searchFilterValidationService = Preconditions.checkNotNull(searchFilterValidationService);
        this.savedFilterRepository = Preconditions.checkNotNull(savedFilterRepository);
    }

    /**
     * Validate the {@link AppliedFilters}
     * @param applicationName the name of the application that holds the Search Forms the filter types are extracted
     *                        from
     * @return a {@link ApplicableFilters} instance containing all the filter in
     *     {@code appliedFilters} that are applicable
     */
    public ApplicableFilters validate(DataAccessContext dataAccessContext, ApplicationName applicationName, SearchFilterTypes supportedTypes, BuiltInSearchFilters builtInSearchFilters, String userName, AppliedFilters appliedFilters) {
        // applicationName and userName are not checked here. They are checked in
        // findApplicableFilters, which runs only when saved filters were applied.
        Preconditions.checkNotNull(dataAccessContext);
        Preconditions.checkNotNull(supportedTypes);
        Preconditions.checkNotNull(builtInSearchFilters);
        Preconditions.checkNotNull(appliedFilters);

        ApplicableFilters.Builder applicableFiltersBuilder = ApplicableFilters.builder();
        // quick filter validation
        if (appliedFilters.getQuickFilter() != null) {
            SearchFilter quickFilter = appliedFilters.getQuickFilter();
            // Both the unsupported-type branch and the invalid branch are empty, so a rejected
            // quick filter just leaves the result with no quick filter.
            if (!supportedTypes.containsTypeOf(quickFilter)) {

            } else if (!searchFilterValidationService.isSearchFilterValid(quickFilter, new ValidationContextImpl(dataAccessContext, supportedTypes))) {

            } else {
                applicableFiltersBuilder.quickFilter(quickFilter);
            }
        }

        // built-in filter selection

        for (String btFilterName : appliedFilters.getBuiltInFilters()) {
            // Unknown built-in names are skipped. Known ones are stored under their name, with the
            // definition turned into a SearchFilter.
            if (builtInSearchFilters.hasFilter(btFilterName)) {
                applicableFiltersBuilder.builtInFilter(btFilterName, builtInSearchFilters.getFilter(btFilterName).toSearchFilter());
            }
        }
        // saved filter selection
        if (!appliedFilters.getSavedFilters().isEmpty()) {
            // The repository is queried only when at least one saved filter id was applied. This
            // avoids two lookups for the common no-saved-filter case.
            Collection<SavedFilter> applicableFilters = findApplicableFilters(dataAccessContext, applicationName, supportedTypes, userName);
            for (SavedFilter sf : applicableFilters) {
                // Applied ids that match no loaded, valid filter are dropped. For example, applied
                // ids {A, B} against loaded valid filters {A, C} keep only A.
                if (appliedFilters.getSavedFilters().contains(sf.getFilterId())) {
                    applicableFiltersBuilder.savedFilter(sf.getFilterId(), sf.getFilterDefinition());
                }
            }
        }

        return applicableFiltersBuilder.build();
    }

    /**
     * Builds the candidate saved filters for one user: those the user owns and those the user has
     * selected, for the context's location, view type and entity. Each candidate is kept only if
     * it passes the same type and validity checks as the quick filter.
     */
    private Collection<SavedFilter> findApplicableFilters(DataAccessContext dataAccessContext, ApplicationName applicationName, SearchFilterTypes supportedTypes, String userName) {
        Preconditions.checkNotNull(dataAccessContext);
        Preconditions.checkNotNull(applicationName);
        Preconditions.checkNotNull(supportedTypes);
        Preconditions.checkNotNull(userName);

        // Both queries are keyed by the same location, application, view type, entity and user.
        // Only the repository method differs.
        Collection<SavedFilter> ownedFilters = savedFilterRepository.selectOwnedFilters(
                dataAccessContext.getDloc(), applicationName, dataAccessContext.getViewType(), dataAccessContext.getEntity(), userName);
        Collection<SavedFilter> selectedFilters = savedFilterRepository.selectSelectedFilters(
                dataAccessContext.getDloc(), applicationName, dataAccessContext.getViewType(), dataAccessContext.getEntity(), userName);
        // Owned filters come first, then selected ones. Since the order is kept, saved filters
        // reach ApplicableFilters in this sequence.
        List<SavedFilter> filtersList = ImmutableList.<SavedFilter>builder()
                .addAll(ownedFilters)
                .addAll(selectedFilters)
                .build();
        // The type check runs first, so validation is only asked about filters whose type the
        // supported types contain.
        Collection<SavedFilter> applicableFilters = filtersList.stream()
                .filter(sf -> {
                    final SearchFilter searchFilter = sf.getFilterDefinition();
                    if (!supportedTypes.containsTypeOf(searchFilter)) {
                        return false;
                    } else if (!searchFilterValidationService.isSearchFilterValid(searchFilter, new ValidationContextImpl(dataAccessContext, supportedTypes))) {
                        return false;
                    } else {
                        return true;
                    }
                }).collect(GuavaCollectors.toImmutableList());
        return applicableFilters;
    }
}
