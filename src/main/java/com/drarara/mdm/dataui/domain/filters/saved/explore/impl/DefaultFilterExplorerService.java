/*
 * Answers explorer queries by reading SavedFilter objects from the filter repository, dropping
 * those whose definition type is not in supportedTypes, and wrapping the rest into FilterInfo
 * objects. Each FilterInfo carries the owner's profile, a selection count and a broken flag taken
 * from the validation service. Validation runs against a context built by validationContext from
 * the same data location, entity, view type and supported types given to the query. List methods
 * return immutable lists filled before returning, with one profile lookup, one validation and one
 * count query per kept filter. Single-filter lookups return null when the filter is absent or
 * fails a condition.
 */
package com.drarara.mdm.dataui.domain.filters.saved.explore.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.SearchFilterValidationService;
import com.drarara.mdm.dataui.domain.filters.SearchFilterValidationService.ValidationContext;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterExplorerService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterInfo;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilterRepository;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation of {@link FilterExplorerService}
 */
public class DefaultFilterExplorerService implements FilterExplorerService {

    /** Filter repository */
    private final SavedFilterRepository filterRepository;
    /** Search filter validation service */
    private final SearchFilterValidationService filterValidationService;
    /** Access to user profile */
    private final UserProfileRepository userProfileRepository;


    /**
     * Provides a search filter validation context, bound to this method execution (to pick-up method argument and declared search forms).   
     * @param dlocName the data location
     * @param entityName the entity name on which the filters are defined
     * @param viewType the view type name on which the filters are defined
     * @param supportedTypes set of types supported
     * @return the validation context as constructed
     */
    private static ValidationContext validationContext(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, SearchFilterTypes supportedTypes) {
        // The anonymous context captures the method arguments. getDataAccessContext asks
        // DataAccessContext.getContext afresh on each call instead of holding one instance, and
        // the query methods build a new context for every filter they validate.
        return new ValidationContext() {
            @Override
            public SearchForms getSearchForms() {
                return supportedTypes.getDeclaredSearchForms();
            }
            @Override
            public DataAccessContext getDataAccessContext() {
                return DataAccessContext.getContext(dlocName, entityName, viewType);
            }
        };
    }
    /**
     * Build a default instance of the service.
     * @param filterRepository filter repository service
     * @param userProfileRepository  service exposing user profiles
     * @param filterValidationService the search filter validation service
     */
    public DefaultFilterExplorerService(SavedFilterRepository filterRepository, UserProfileRepository userProfileRepository, SearchFilterValidationService filterValidationService) {
        // checkNotNull returns its argument, so each dependency is checked and stored in one step,
        // and a null one fails at construction rather than at the first query.
        this.filterRepository = checkNotNull(filterRepository);
        this.filterValidationService = checkNotNull(filterValidationService);
        this.userProfileRepository  = checkNotNull(userProfileRepository);
    }
    /** {@inheritDoc} */
    @Override
    public Collection<FilterInfo> listOwnedFilters(final DataLocationName dlocName, final EntityName entityName, final DataAccessViewType viewType, ApplicationName applicationName, String userName, final SearchFilterTypes supportedTypes) {
        // supportedTypes is not checked here; getSupportedFilters checks it before any filter is
        // wrapped. The user name goes to the repository, so ownership is decided by
        // selectOwnedFilters.
        checkNotNull(dlocName);
        checkNotNull(applicationName);
        checkNotNull(viewType);
        checkNotNull(entityName);
        checkNotNull(userName);
        final Collection<SavedFilter> ownedFilters = this.filterRepository.selectOwnedFilters(dlocName, applicationName, viewType, entityName, userName);
        // getSupportedFilters collapses duplicates into a set, so the result follows that set's
        // order, not the repository's.
        return FluentIterable.from(getSupportedFilters(supportedTypes, ownedFilters))
                .transform(new Function<SavedFilter, FilterInfo>() {
                    @Override
                    public FilterInfo apply(SavedFilter sf) {
                        // broken is the negated validation result, so invalid filters are still
                        // listed, flagged. build() throws IllegalStateException when a non-null
                        // profile's user name differs from the filter's owner name; a null profile
                        // passes.
                        return FilterInfo.builder()
                                .savedFilter(sf)
                                .ownerProfile(userProfileRepository.selectProfile(sf.getOwnerName()))
                                .broken(!filterValidationService.isSearchFilterValid(sf.getFilterDefinition(), validationContext(dlocName, entityName, viewType, supportedTypes)))
                                .selectionCount(filterRepository.countFilterSelection(dlocName, sf.getFilterId()))
                                .build();
                    }
                })
                .toList();
    }
    /** {@inheritDoc} */
    @Override
    public Collection<FilterInfo> listSelectedFilters(final DataLocationName dlocName, final EntityName entityName, final DataAccessViewType viewType, ApplicationName applicationName, String userName, final SearchFilterTypes supportedTypes) {
        checkNotNull(dlocName);
        checkNotNull(applicationName);
        checkNotNull(viewType);
        checkNotNull(entityName);
        checkNotNull(userName);
        // Same flow as listOwnedFilters with a different source: the filters the repository
        // reports as selected by this user, whoever owns them, with broken ones included.
        final Collection<SavedFilter> selectedFilters = this.filterRepository.selectSelectedFilters(dlocName, applicationName, viewType, entityName, userName);
        return FluentIterable.from(getSupportedFilters(supportedTypes, selectedFilters))
                .transform(new Function<SavedFilter, FilterInfo>() {
                    @Override
                    public FilterInfo apply(SavedFilter sf) {
                        // The builder setters may come in any order. autoBuild only requires that
                        // savedFilter, selectionCount and broken were all set before build.
                        return FilterInfo.builder()
                                .savedFilter(sf)
                                .ownerProfile(userProfileRepository.selectProfile(sf.getOwnerName()))
                                .broken(!filterValidationService.isSearchFilterValid(sf.getFilterDefinition(), validationContext(dlocName, entityName, viewType, supportedTypes)))
                                .selectionCount(filterRepository.countFilterSelection(dlocName, sf.getFilterId()))
                                .build();
                    }
                }).toList();
    }
    
    /**
     * Excludes the user's own filters and those isSelectedByUser reports as already selected, and
     * leaves out every filter that fails validation.
     */
    @Override
public Collection<FilterInfo> listSharedFilters(final DataLocationName dlocName, final EntityName entityName, final DataAccessViewType viewType, ApplicationName applicationName, final String userName, final SearchFilterTypes supportedTypes) {
    checkNotNull(dlocName);
    checkNotNull(applicationName);
    checkNotNull(viewType);
    checkNotNull(entityName);
    checkNotNull(userName);
    // This repository query takes no user name; all per-user exclusion happens in the predicates
    // below.
    Collection<SavedFilter> sharedFilters = this.filterRepository.selectSharedFilters(dlocName, applicationName, viewType, entityName);
    // FluentIterable is lazy, so the predicates and the transform run only when toList iterates,
    // with each filter passing through them in order. The cheap owner comparison comes first, so
    // validation and the selection query run only for filters that survive it.
    return FluentIterable.from(getSupportedFilters(supportedTypes, sharedFilters))
            .filter(new Predicate<SavedFilter>() {
                @Override
                public boolean apply(SavedFilter sf) {
                    return !sf.getOwnerName().equals(userName);
                }
            })
            .filter(new Predicate<SavedFilter>() {
                @Override
                public boolean apply(SavedFilter sf) {
                    return filterValidationService.isSearchFilterValid(sf.getFilterDefinition(), validationContext(dlocName, entityName, viewType, supportedTypes));
                }
            })
            .filter(new Predicate<SavedFilter>() {
                @Override
                public boolean apply(SavedFilter sf) {
                    // This is one repository query per filter that already passed validation.
                    return !filterRepository.isSelectedByUser(dlocName, sf.getFilterId(), userName);
                }
            })
            .transform(new Function<SavedFilter, FilterInfo>() {
                @Override
                public FilterInfo apply(SavedFilter sf) {
                    // broken is fixed to false because the validation predicate above has already
                    // dropped every invalid filter.
                    return FilterInfo.builder()
                            .savedFilter(sf)
                            .ownerProfile(userProfileRepository.selectProfile(sf.getOwnerName()))
                            .selectionCount(filterRepository.countFilterSelection(dlocName, sf.getFilterId()))
                            .broken(false)
                            .build();
                }
            })
            .toList();
    }

    @Override
public FilterInfo getOwnedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes) {
    checkNotNull(dlocName);
    checkNotNull(applicationName);
    checkNotNull(viewType);
    checkNotNull(entityName);
    checkNotNull(userName);
    checkNotNull(filterId);
    // The lookup is by ID within dlocName alone. entityName, viewType and supportedTypes are used
    // afterwards, for the type check and for validation, and applicationName is only null-checked.
    SavedFilter filter = filterRepository.findByFilterId(dlocName, filterId);
    // The || chain short-circuits, so getOwnerName and containsTypeOf are called only on an
    // existing filter. A filter owned by someone else yields null even when it is shared.
    if (filter == null || !filter.getOwnerName().equals(userName) || !supportedTypes.containsTypeOf(filter.getFilterDefinition())) {
        return null;
    }
    // A broken owned filter is still returned, flagged. Its selection count is queried only when
    // it is shared; a private filter reports 0 without a repository call.
    return FilterInfo.builder()
            .savedFilter(filter)
            .ownerProfile(userProfileRepository.selectProfile(filter.getOwnerName()))
            .broken(!filterValidationService.isSearchFilterValid(filter.getFilterDefinition(), validationContext(dlocName, entityName, viewType, supportedTypes)))
            .selectionCount(filter.isShared() ? filterRepository.countFilterSelection(dlocName, filterId) : 0)
            .build();
    }

    @Override
public FilterInfo getSharedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes) {
    checkNotNull(dlocName);
    checkNotNull(applicationName);
    checkNotNull(viewType);
    checkNotNull(entityName);
    checkNotNull(filterId);
    SavedFilter filter = filterRepository.findByFilterId(dlocName, filterId);
    // The conditions run left to right and stop at the first that holds, so validation, the
    // costliest step, runs only for an existing, shared, foreign, supported filter. Failing
    // validation also yields null, which is why broken is set to false below.
    if (filter == null || !filter.isShared() || filter.getOwnerName().equals(userName) || !supportedTypes.containsTypeOf(filter.getFilterDefinition()) || !filterValidationService.isSearchFilterValid(filter.getFilterDefinition(), validationContext(dlocName, entityName, viewType, supportedTypes))) {
        return null;
    }
    return FilterInfo.builder()
            .savedFilter(filter)
            .ownerProfile(userProfileRepository.selectProfile(filter.getOwnerName()))
            .broken(false)
            .selectionCount(filterRepository.countFilterSelection(dlocName, filterId))
            .build();
    }

    @Override
public FilterInfo getSelectedFilter(DataLocationName dlocName, EntityName entityName, DataAccessViewType viewType, ApplicationName applicationName, String userName, FilterId filterId, SearchFilterTypes supportedTypes) {
    checkNotNull(dlocName);
    checkNotNull(applicationName);
    checkNotNull(viewType);
    checkNotNull(entityName);
    checkNotNull(filterId);
    SavedFilter filter = filterRepository.findByFilterId(dlocName, filterId);
    // Selection is decided by the repository, not by ownership, so the filter is returned whenever
    // isSelectedByUser reports it, whoever owns it. The selection query runs before the type
    // check.
    if (filter == null || !filterRepository.isSelectedByUser(dlocName, filterId, userName) || !supportedTypes.containsTypeOf(filter.getFilterDefinition())) {
        return null;
    }
    // Unlike getSharedFilter, a failed validation does not hide the filter; it comes back with
    // broken set to true.
    return FilterInfo.builder()
            .savedFilter(filter)
            .ownerProfile(userProfileRepository.selectProfile(filter.getOwnerName()))
            .selectionCount(filterRepository.countFilterSelection(dlocName, filterId))
            .broken(!filterValidationService.isSearchFilterValid(filter.getFilterDefinition(), validationContext(dlocName, entityName, viewType, supportedTypes)))
            .build();
    }

    

    /**
     * This utility method returns the filters whose type is supported by the caller.
     * @param supportedTypes the various types of filters supported
     * @param filters the list of saved filters
     * @return the filters whose type is contained in the supported types.
     */
    private Collection<SavedFilter> getSupportedFilters(SearchFilterTypes supportedTypes, Iterable<SavedFilter> filters) {
        // The list methods do not check supportedTypes themselves, so a null one is first rejected
        // here.
        checkNotNull(supportedTypes);
        checkNotNull(filters);
        
        // The HashSet drops duplicates according to SavedFilter's equals and hashCode. Empty input
        // gives an empty set.
        Set<SavedFilter> supportedFilters = new HashSet<>();
        for (SavedFilter filter : filters) {
            if (supportedTypes.containsTypeOf(filter.getFilterDefinition())) {
                supportedFilters.add(filter);
            }
        }
        // The copy cannot be modified. ImmutableSet keeps the HashSet's iteration order, which is
        // unrelated to the order of the input.
        return ImmutableSet.copyOf(supportedFilters);
    }
}
