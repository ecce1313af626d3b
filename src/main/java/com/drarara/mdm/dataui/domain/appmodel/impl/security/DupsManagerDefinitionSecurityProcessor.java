package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsCheckoutConfig;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsFormView;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Processes security for Dups Managers.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DupsManagerDefinitionSecurityProcessor {
    
    private final DataLocationName dataLocationName;
    private final DisplayCardSecurityProcessor displayCardSecurityProcessor;
    private final FlexContainerSecurityProcessor flexContainerSecurityProcessor;
    private final CollectionViewSecurityProcessor collectionViewProcessor;    
    private final SearchFilterTypesSecurityProcessor searchFilterTypesProcessor;
    private final StepperDefinitionSecurityProcessor stepperDefinitionSecurityProcessor;
    private final ComponentConfigSecurityProcessor componentConfigSecurityProcessor;
    
    public DupsManagerDefinitionSecurityProcessor(
            final DataLocationName dataLocationName, 
            final DisplayCardSecurityProcessor displayCardSecurityProcessor,
            final FlexContainerSecurityProcessor flexContainerSecurityProcessor,
            final CollectionViewSecurityProcessor collectionViewProcessor,
            final SearchFilterTypesSecurityProcessor searchFilterTypesProcessor,
            final StepperDefinitionSecurityProcessor stepperDefinitionSecurityProcessor,
            final ComponentConfigSecurityProcessor componentConfigSecurityProcessor) {
        this.dataLocationName = checkNotNull(dataLocationName);
        this.displayCardSecurityProcessor = checkNotNull(displayCardSecurityProcessor);
        this.flexContainerSecurityProcessor = checkNotNull(flexContainerSecurityProcessor);
        this.collectionViewProcessor = checkNotNull(collectionViewProcessor);
        this.searchFilterTypesProcessor = checkNotNull(searchFilterTypesProcessor);
        this.stepperDefinitionSecurityProcessor = checkNotNull(stepperDefinitionSecurityProcessor);
        this.componentConfigSecurityProcessor = checkNotNull(componentConfigSecurityProcessor);
    }

    @Nullable
    /*default*/ DupsManagerDefinition processDupsManagerDefinition(final DupsManagerDefinition dupsManagerDefinition)  {

        try {
            return dupsManagerDefinition.toBuilder()
                    .masterRecordsDisplayConfig(processRecordsDisplayConfig(
                            dupsManagerDefinition.getMasterRecordsDisplayConfig(), 
                            dupsManagerDefinition.getEntityName(), 
                            DataAccessViewType.UM))
                    .goldenRecordsDisplayConfig(processRecordsDisplayConfig(
                            dupsManagerDefinition.getGoldenRecordsDisplayConfig(), 
                            dupsManagerDefinition.getEntityName(), 
                            DataAccessViewType.SA4L))
                    .suggestionRecordsDisplayConfig(processRecordsDisplayConfig(
                            dupsManagerDefinition.getSuggestionRecordsDisplayConfig(), 
                            dupsManagerDefinition.getEntityName(), 
                            DataAccessViewType.MS))
                    .checkoutConfig(processDupsCheckoutConfig(
                            dupsManagerDefinition.getCheckoutConfig(), 
                            dupsManagerDefinition.getEntityName()))
                    .stepperDefinition(processDupsStepperDefinition(dupsManagerDefinition.getStepperDefinition()))
                    .tableView(
                            dupsManagerDefinition.getTableView() != null 
                            ?  processDupsTableView(
                                    dupsManagerDefinition.getTableView(),
                                    dupsManagerDefinition.getEntityName())
                            : null)
                    .build();
            
        } catch (final UnsecuredDataException e) {
            DebugIndentSupport.log("Removing dups manager '{}': {}", dupsManagerDefinition.getName(), e.getMessage());
            return null;
        }
    }
    

    @Nullable
    private DupsTableView processDupsTableView(
            final DupsTableView tableView, 
            final EntityName entityName) {
        
        checkNotNull(tableView);
        checkNotNull(entityName);

        //--------------------------------------------------------------------------
        // Secure the display cards; the table view is dropped if none is left
        //--------------------------------------------------------------------------
        final DupsTableView.DisplayCardValueSources securedDisplayCards = 
                processDupsTableViewDisplayCardValueSources(
                        tableView.getDisplayCardValueSources(),
                        entityName);
        if (securedDisplayCards == null) {
            DebugIndentSupport.log("Removing dups table view (display cards not authorized)");
            return null;
        }
        
        //--------------------------------------------------------------------------
        // Secure the columns; the table view is dropped if none is left
        //--------------------------------------------------------------------------
        final ImmutableList<DupsTableColumn> securedColumns = 
                tableView.getTableColumns().stream()
                .map(col -> DebugIndentSupport.call(
                        () -> processDupsTableColumn(col, entityName),
                        "Processing dups table column {}",
                        col.getName()))
                .filter(Objects::nonNull)
                .collect(toImmutableList());
        if (securedColumns.isEmpty()) {
            
            DebugIndentSupport.log("Removing dups table view (columns not authorized)");
            return null;
        }
        
        return tableView.toBuilder()
                .displayCardValueSources(securedDisplayCards)
                .tableColumns(securedColumns)
                .build();
    }
    
    @Nullable
    private DupsTableView.DisplayCardValueSources processDupsTableViewDisplayCardValueSources(
            final DupsTableView.DisplayCardValueSources displayCardValueSources, 
            final EntityName entityName) {
        
        checkNotNull(displayCardValueSources);
        checkNotNull(entityName);

        final DupsTableView.DisplayCardValueSources.Builder displayCardsBuilder = 
                DupsTableView.DisplayCardValueSources.builder();

        if (displayCardValueSources.suggestion() != null) {
        
            final DisplayCardValueSource dcvs = DebugIndentSupport.call(
                    () -> displayCardSecurityProcessor.processDisplayCardValueSource(
                            displayCardValueSources.suggestion(), 
                            DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.MS)),
                    "Processing suggestion display card value source");
            if ((dcvs == null) || (dcvs.getPrimaryText() == null)) {
                
                DebugIndentSupport.log("Removing suggestion display card value source (not authorized)");
            } else {
                displayCardsBuilder.suggestion(dcvs);
            }
        }
        
        if (displayCardValueSources.golden() != null) {
                
            final DisplayCardValueSource dcvs = DebugIndentSupport.call(
                    () -> displayCardSecurityProcessor.processDisplayCardValueSource(
                            displayCardValueSources.golden(), 
                            DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.SA4L)),
                    "Processing golden display card value source");
            if ((dcvs == null) || (dcvs.getPrimaryText() == null)) {
                DebugIndentSupport.log("Removing golden display card value source (not authorized)");
            } else {
                displayCardsBuilder.golden(dcvs);
            }
        }
        
        if (displayCardValueSources.master() != null) {
            
            final DisplayCardValueSource dcvs = DebugIndentSupport.call(
                    () -> displayCardSecurityProcessor.processDisplayCardValueSource(
                            displayCardValueSources.master(), 
                            DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.UM)),
                    "Processing master display card value source");
            if ((dcvs == null) || (dcvs.getPrimaryText() == null)) {
                DebugIndentSupport.log("Removing master display card value source (not authorized)");
            } else {
                displayCardsBuilder.master(dcvs);
            }
        }
        
        try {
            return displayCardsBuilder.build();
            
        } catch (final IllegalStateException e) {
            // The builder refused the filtered content
            return null;
        }
    }


    @Nullable
    private DupsTableColumn processDupsTableColumn(
            final DupsTableColumn col, 
            final EntityName entityName) {
        
        checkNotNull(col);
        checkNotNull(entityName);
        
        final DupsTableColumn.ComponentConfigs.Builder configsBuilder = 
                DupsTableColumn.ComponentConfigs.builder();

        if (col.getComponentConfigs().suggestion() != null) {
        
            final ComponentConfig config = DebugIndentSupport.call(
                    () -> componentConfigSecurityProcessor.processComponentConfig(
                            col.getComponentConfigs().suggestion(), 
                            DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.MS)),
                    "Processing suggestion dups column config");
            if (config == null) {
                
                DebugIndentSupport.log("Removing suggestion column [{}] (component config not authorized)", col.getName());
            } else {
                configsBuilder.suggestion(config);
            }
        }
        
        if (col.getComponentConfigs().golden() != null) {
                
            final ComponentConfig config = DebugIndentSupport.call(
                    () -> componentConfigSecurityProcessor.processComponentConfig(
                            col.getComponentConfigs().golden(), 
                            DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.SA4L)),
                    "Processing golden dups column config");
            if (config == null) {
                
                DebugIndentSupport.log("Removing golden column [{}] (component config not authorized)", col.getName());
            } else {
                configsBuilder.golden(config);
            }
        }
        
        if (col.getComponentConfigs().master() != null) {
            
            final ComponentConfig config = DebugIndentSupport.call(
                    () -> componentConfigSecurityProcessor.processComponentConfig(
                            col.getComponentConfigs().master(), 
                            DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.UM)),
                    "Processing master dups column config");
            if (config == null) {
                
                DebugIndentSupport.log("Removing master column [{}] (component config not authorized)", col.getName());
            } else {
                configsBuilder.master(config);
            }        
        }

        try {
            return col.toBuilder().componentConfigs(configsBuilder.build()).build();
            
        } catch (final IllegalStateException e) {
            // The builder refused the filtered content
            return null;
        }
    }


    private StepperDefinition processDupsStepperDefinition(final StepperDefinition stepperDefinition) {
        checkNotNull(stepperDefinition);
        
        final StepperDefinition secureStepperDefinition = stepperDefinitionSecurityProcessor
                .processStepperDefinition(stepperDefinition);
        
        UnsecuredDataException.throwIf(
                secureStepperDefinition.getRootLevel().isEmpty(), 
                "stepperDefinition is empty");
        return secureStepperDefinition;
    }


    private DupsFormView processRecordsDisplayConfig(
            final DupsFormView recordsDisplayConfig, 
            final EntityName entityName,
            final DataAccessViewType viewType) {
        
        final DataAccessContext context = DataAccessContext.getContext(
                dataLocationName, entityName, viewType);
        
        //--------------------------------------------------------------------------
        // Check if display card is valid
        //--------------------------------------------------------------------------
        final DisplayCardValueSource securedDisplayCard = displayCardSecurityProcessor
                .processDisplayCardValueSource(
                        recordsDisplayConfig.getDisplayCardValueSource(), 
                        context);
        UnsecuredDataException.throwIfNull(
                securedDisplayCard, 
                "Entity display card for entity %s and view type %s not authorized", 
                entityName,
                viewType);

        //--------------------------------------------------------------------------
        // Check if form views are valid
        //--------------------------------------------------------------------------
        final FlexContainerSecurityProcessor.FormCollectionProcessor formCollectionProcessor = (collection, formCollectionContext) -> {
            
            throw new UnsecuredDataException("Form collection not (yet) supported in dups managers");
        };
        final FormContainer securedFormDescriptor = flexContainerSecurityProcessor.processFlexContainer(
                recordsDisplayConfig.getFormDescriptor(),
                context,
                formCollectionProcessor);
        UnsecuredDataException.throwIfNull(
                securedFormDescriptor, 
                "Form descriptor for entity %s and view type  %s not authorized", 
                entityName,
                viewType);

        return DupsFormView.builder()
                .formName(recordsDisplayConfig.getFormName())
                .displayCardValueSource(securedDisplayCard)
                .formDescriptor(securedFormDescriptor)
                .build();
    }

    
    private DupsCheckoutConfig processDupsCheckoutConfig(
            final DupsCheckoutConfig dupsCheckoutConfig, 
            final EntityName entityName) {
        
        final DataAccessContext context = DataAccessContext.getContext(
                dataLocationName, entityName, DataAccessViewType.GD);
        
        final CollectionView securedCollectionView = collectionViewProcessor.processCollectionView(
                dupsCheckoutConfig.getCollectionView(),
                context);
        UnsecuredDataException.throwIfNull(
                securedCollectionView, 
                "Dups checkout collection view not authorized for entity %s", 
                entityName);

        return DupsCheckoutConfig.builder()
                .searchFilterTypes(searchFilterTypesProcessor.processSearchFilterTypes(
                        dupsCheckoutConfig.getSearchFilterTypes(), 
                        context))
                .sortCriteria(dupsCheckoutConfig.getSortCriteria())
                .collectionLabelKey(dupsCheckoutConfig.getCollectionLabelKey())
                .collectionView(securedCollectionView)
                .build();
    }
    
    private static class UnsecuredDataException extends RuntimeException {
        
        UnsecuredDataException(final String message) {
            super(message);
        }
        
        static void throwIfNull(
                @Nullable final Object object,
                final String messageFormat, 
                final Object... args) {
            throwIf(object == null, messageFormat, args);
        }
        
        
        static void throwIf(
                final boolean condition,
                final String messageFormat, 
                final Object... args) {
            if (condition) {
                throw new UnsecuredDataException(String.format(messageFormat, args));
            }
        }
    }

}
