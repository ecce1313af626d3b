/*
 * Builds a DupsOperationDataQueryService for each data adapter from a fixed set of shared
 * collaborators. Each call wraps the stored AdaptableDataQueryService with the given adapter and
 * type resolver through adaptQueryService, then passes the wrapped service and the other stored
 * collaborators to DefaultDupsOperationDataQueryService. The factory keeps no per-call state, so
 * one instance can serve any number of adapters.
 */
package com.drarara.mdm.datahub.dups.operation;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory.adaptQueryService;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.AttributeNamesProvider;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPairsQueryService;
import com.drarara.mdm.datahub.dups.operation.impl.DefaultDupsOperationDataQueryService;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;

@ParametersAndReturnValuesAreNonnullByDefault
public class DupsOperationDataQueryServiceFactory {

    private final AdaptableDataQueryService dataQueryService;
    private final FilterConditionFactory filterConditionFactory;
    private final AttributeNamesProvider attributeNamesProvider;
    private final DirectMatchPairsQueryService directMatchPairsQueryService;
    private final RecordIdConversionService recordIdConversionService;
    private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;

    /**
     * checkNotNull throws NullPointerException here for any missing dependency, so the failure
     * shows at wiring time rather than when a service is first built or used.
     */
    public DupsOperationDataQueryServiceFactory(
            AdaptableDataQueryService dataQueryService,
            FilterConditionFactory filterConditionFactory,
            AttributeNamesProvider attributeNamesProvider,
            DirectMatchPairsQueryService directMatchPairsQueryService,
            RecordIdConversionService recordIdConversionService,
            DataLocationLogicalModelProvider dataLocationLogicalModelProvider) {
        this.dataQueryService = checkNotNull(dataQueryService);
        this.filterConditionFactory = checkNotNull(filterConditionFactory);
        this.attributeNamesProvider = checkNotNull(attributeNamesProvider);
        this.directMatchPairsQueryService = checkNotNull(directMatchPairsQueryService);
        this.recordIdConversionService = checkNotNull(recordIdConversionService);
        this.dataLocationLogicalModelProvider = checkNotNull(dataLocationLogicalModelProvider);
    }

    /**
     * Returns a new service on each call. The unwrapped dataQueryService is never passed on
     * directly, so queries from the returned service go through the given adapter and default type
     * resolver.
     */
    public DupsOperationDataQueryService createServiceWithDataAdapter(
            AdaptableDataQueryService.DataAdapter dataAdapter,
            DefaultDataTypeResolver defaultDataTypeResolver) {
        return new DefaultDupsOperationDataQueryService(
                adaptQueryService(dataQueryService, dataAdapter, defaultDataTypeResolver),
                filterConditionFactory,
                attributeNamesProvider,
                directMatchPairsQueryService,
                recordIdConversionService,
                dataLocationLogicalModelProvider);
    }
}
