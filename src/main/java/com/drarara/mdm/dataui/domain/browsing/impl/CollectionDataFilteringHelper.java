/*
 * Turns the filters a user applied into one FilterCondition, for either the root collection or a
 * form collection. Each public method first validates the applied filters with
 * AppliedFiltersValidator. The request is rejected with InapplicableFiltersException when the
 * validated set differs from what was applied. The method then starts from a base condition and
 * ANDs in each surviving filter, translated by a SearchFilterProcessor from the factory. For the
 * root, the base is the root view's own filter condition. For a form collection, the base limits
 * child rows to the parent record through the multi-records expression, plus the config's filter
 * expression when one is set.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.BuiltInSearchFilters;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.InapplicableFiltersException;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFilterProcessor;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

public class CollectionDataFilteringHelper {

    private final DataModelService dataModelService;
    private final AppliedFiltersValidator appliedFiltersValidator;
    private final SearchFilterProcessorFactory searchFilterProcessorFactory;

    public CollectionDataFilteringHelper(final DataModelService dataModelService,
                                         final AppliedFiltersValidator appliedFiltersValidator,
                                         final SearchFilterProcessorFactory searchFilterProcessorFactory) {
        this.dataModelService = checkNotNull(dataModelService);
        this.appliedFiltersValidator = checkNotNull(appliedFiltersValidator);
        this.searchFilterProcessorFactory = checkNotNull(searchFilterProcessorFactory);
    }

    /**
     * The root view's condition is always part of the result, even when no filters are applied.
     */
    public FilterCondition createRootCollectionFilterCondition(final BrowsingContext browsingContext,
                                                               final AppliedFilters appliedFilters,
                                                               final BindingNameProvider bindingNameProvider) throws InapplicableFiltersException {
        checkNotNull(browsingContext);
        checkNotNull(appliedFilters);
        checkNotNull(bindingNameProvider);

        // Validation uses the root entity object's data access context together with the root
        // view's filter types and built-in filters.
        final ApplicableFilters applicableFilters = checkApplicableFilters(
                browsingContext.getBrowsingVariant().getRootEntityObject().getDataAccessContext(),
                browsingContext.getApplicationName(),
                browsingContext.getBrowsingVariant().getRootView().getSearchFilterTypes(),
                browsingContext.getBrowsingVariant().getRootView().getBuiltInSearchFilters(),
                browsingContext.getUserName(),
                appliedFilters);

        FilterCondition rootCondition = browsingContext.getBrowsingVariant().getRootView().getFilterCondition();

        final SearchFilterProcessor processor =
                searchFilterProcessorFactory.getRootCollectionSearchFilterProcessor(browsingContext, bindingNameProvider);

        // Filters are folded left in iteration order. For a base R and filters F1 and F2, the
        // result is and(and(R, p(F1)), p(F2)), where p is the processor's translation.
        for (final SearchFilter sf : applicableFilters) {
            rootCondition = FilterCondition.and(rootCondition, sf.process(processor));
        }

        return rootCondition;
    }

    /**
     * Both query config kinds are brought to one SimpleQueryConfig so that the parent restriction,
     * the filter expression and the validation context are read the same way.
     */
    public FilterCondition createFormCollectionFilterCondition(final BrowsingContext browsingContext,
                                                               final RecordID parentId,
                                                               final String parentEo,
                                                               final String collectionName,
                                                               final AppliedFilters appliedFilters,
                                                               final BindingNameProvider bindingNameProvider) throws InapplicableFiltersException {
        checkNotNull(browsingContext);
        checkNotNull(parentId);
        checkNotNull(parentEo);
        checkNotNull(collectionName);
        checkNotNull(appliedFilters);
        checkNotNull(bindingNameProvider);

        final EntityObject parentEO = browsingContext.getBrowsingVariant().getEntityObjectByName(parentEo);
        final FormCollection formCollection = parentEO.getFormView().getFormCollectionByName(collectionName);
        SimpleQueryConfig childDataQueryConfig = null;
        // A transition config is converted with TransitionQueryConfigUtils, using the parent
        // entity object and the browsing variant, so that it exposes a multi-records expression
        // and a data access context.
        if (formCollection.getQueryConfig() instanceof TransitionQueryConfig){
            childDataQueryConfig = TransitionQueryConfigUtils.toSimpleQueryConfig(
                    (TransitionQueryConfig) formCollection.getQueryConfig(),
                    parentEO,
                    browsingContext.getBrowsingVariant()
            );
        } else if (formCollection.getQueryConfig() instanceof SimpleQueryConfig){
            childDataQueryConfig = (SimpleQueryConfig) formCollection.getQueryConfig();
        }else{
            // Any other config kind, or a null config, is unsupported.
            throw new RuntimeException("Unsupported query config type");
        }

        // The parent's data access context is used here because parentId identifies a record of
        // the parent entity object, not of the child.
        FilterCondition filterCondition = dataModelService.forFilterCondition().getMultiRecordsExpressionFilterCondition(
                childDataQueryConfig.getMultiRecordsExpression(),
                parentEO.getDataAccessContext(),
                parentId);
        // The config's filter expression is optional; when it is null, only the parent restriction
        // forms the base.
        if (childDataQueryConfig.getFilterExpression() != null){
            filterCondition = FilterCondition.and(filterCondition, FilterCondition.from(childDataQueryConfig.getFilterExpression()));
        }

        // Validation uses the child's data access context and the collection's own filter types,
        // which are not the root view's.
        final ApplicableFilters applicableFilters = checkApplicableFilters(
                childDataQueryConfig.getDataAccessContext(),
                browsingContext.getApplicationName(),
                formCollection.getSearchFilterTypes(),
                formCollection.getBuiltInSearchFilters(),
                browsingContext.getUserName(),
                appliedFilters);

        // The processor is bound to this parent entity object and collection, so filters are
        // translated for the collection's columns.
        final SearchFilterProcessor processor =
                searchFilterProcessorFactory.getFormCollectionSearchFilterProcessor(browsingContext,
                        parentEo,
                        collectionName,
                        bindingNameProvider);

        for (final SearchFilter sf : applicableFilters) {
            filterCondition = FilterCondition.and(filterCondition, sf.process(processor));
        }

        return filterCondition;
    }

    /**
     * Returns the filters that passed validation only when all applied filters passed. Otherwise
     * it throws, so callers never silently get a narrower filter than the user chose.
     */
    @SuppressWarnings("SameParameterValue")
    private ApplicableFilters checkApplicableFilters(final DataAccessContext dataAccessContext,
                                                     final ApplicationName applicationName,
                                                     final SearchFilterTypes searchFilterTypes,
                                                     final BuiltInSearchFilters builtInSearchFilters,
                                                     final String userName,
                                                     final AppliedFilters appliedFilters) throws InapplicableFiltersException {
        checkNotNull(dataAccessContext);
        checkNotNull(applicationName);
        checkNotNull(searchFilterTypes);
        checkNotNull(userName);
        checkNotNull(appliedFilters);
        checkNotNull(builtInSearchFilters);

        final ApplicableFilters applicableFilters =
                appliedFiltersValidator.validate(dataAccessContext, applicationName, searchFilterTypes, builtInSearchFilters, userName, appliedFilters);

        // Any applied filter that the validator dropped is reported back to the caller
        if (!applicableFilters.toAppliedFilters().equals(appliedFilters)) {
            // The exception carries only the rejected filters. For example, if A, B and C were
            // applied and A and C are applicable, it reports B.
            throw new InapplicableFiltersException(appliedFilters.withRemoved(applicableFilters.toAppliedFilters()));
        }

        return applicableFilters;
    }
}
