/*
 * Loads a golden record and the master records linked to it, then turns each master row into a
 * MasterValue carrying its publisher, source id, update date and whether its value matches the
 * golden one. The three public entry points differ only in which views and bounds they query: as
 * of a date (GH4B and MH4B, bounded by the latest batch at that date), up to a load (SA4LK for the
 * golden record, UM or MD for masters), or current (GD and MD). All three share queryRecordById,
 * queryMasterRecords and buildMasterValues, and every query goes through the injected query
 * service with the data-URL adapter.
 */
package com.drarara.mdm.dataui.domain.mastervalues.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValue;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValuesProvider;
import com.drarara.mdm.dataui.domain.publisher.Publisher;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

public class DefaultMasterValuesProvider implements MasterValuesProvider {

    private final LongObjectToUrlAdapter longObjectAdapter;
    private final AdaptableDataQueryService dataQueryService;
    private final DataModelService dataModelService;
    private final LoadService loadService;
    
    public DefaultMasterValuesProvider(LongObjectToUrlAdapterFactory adapterFactory, AdaptableDataQueryService dataQueryService,
                                       DataModelService dataModelService, LoadService loadService) {
        super();
        // Each dependency is null-checked here, so a missing one fails at construction rather than
        // at the first query.
        this.longObjectAdapter = Preconditions.checkNotNull(adapterFactory).forDataUrl();
        this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        this.loadService = Preconditions.checkNotNull(loadService);
    }

  @Override
  public Collection<MasterValue> getMasterValues(DataLocationName dlocName, EntityName entityName, RecordID goldenId,
                                                 ValueSource goldenValueSource, ValueSource masterValueSource, Date asOfDate) {
    Preconditions.checkNotNull(dlocName);
    Preconditions.checkNotNull(entityName);
    Preconditions.checkNotNull(goldenId);
    Preconditions.checkNotNull(goldenValueSource);
    Preconditions.checkNotNull(masterValueSource);
    Preconditions.checkNotNull(asOfDate);
    // Both sources must be the same concrete class, since buildMasterValues derives a survivorship
    // key from each in the same way; a mismatch throws IllegalArgumentException.
    Preconditions.checkArgument(goldenValueSource.getClass() == masterValueSource.getClass(), "Incompatible value sources");

    //Default batch ID when no batch is found at the date
    BatchId upToBatchId = BatchId.BIL_BATCH_ID;

    //Taking the last batch ID at the asked date
    LoadInformation loadInfo = this.loadService.queryMostRecentBatch(dlocName, asOfDate);
    // When no batch exists at that date, the BIL default set above is kept and bounds both the
    // golden and the master queries.
    if (loadInfo != null) {
      upToBatchId = loadInfo.batchId();
    }

    // A missing golden record surfaces as the DataRowNotFoundException declared by
    // queryRecordById.
    DataRow goldenRecord = queryGoldenRecord(goldenId, goldenValueSource.getExpressions(), dlocName, entityName, upToBatchId);

    // CreationDate and UpdateDate are added to the selection so that buildMasterValues can choose
    // an update date for each row.
    ExpressionSet masterSelectExpressions = masterValueSource.getExpressions()
      .withSet("CreationDate", "UpdateDate");

    // Masters use the same batch bound as the golden record, so both sides are read at the same
    // point.
    QueryContext masterRecordQueryContext = QueryContext.create(DataAccessContext.getContext(dlocName, entityName,
      DataAccessViewType.MH4B), upToBatchId);
    Collection<DataRow> masterRecords = queryMasterRecords(goldenId, masterSelectExpressions, masterRecordQueryContext);

    return buildMasterValues(dlocName, goldenValueSource, masterValueSource, goldenRecord, masterRecords);
  }

  @Override
  public Collection<MasterValue> getMasterValues(DataLocationName dlocName, EntityName entityName, RecordID goldenId,
      ValueSource goldenValueSource, ValueSource masterValueSource, LoadId upToLoadId) {
    Preconditions.checkNotNull(dlocName);
    Preconditions.checkNotNull(entityName);
    Preconditions.checkNotNull(goldenId);
    Preconditions.checkNotNull(goldenValueSource);
    Preconditions.checkNotNull(masterValueSource);
    Preconditions.checkNotNull(upToLoadId);
    Preconditions.checkArgument(goldenValueSource.getClass() == masterValueSource.getClass(), "Incompatible value sources");
    
    DataRow goldenRecord = queryGoldenRecord(goldenId, goldenValueSource.getExpressions(), dlocName, entityName, upToLoadId);
    
    ExpressionSet masterSelectExpressions = masterValueSource.getExpressions()
        .withSet("CreationDate", "UpdateDate");
    
    // Starts empty, so the MD fallback below also covers entities that are not fuzzy matched.
    Collection<DataRow> masters = Collections.emptyList();
    if(dataModelService.forEntity().isFuzzyMatched(dlocName, entityName)) {
    
      QueryContext umQueryContext = QueryContext.create(DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.UM), upToLoadId);
      masters = queryMasterRecords(goldenId, masterSelectExpressions, umQueryContext);
    }
    
    // MD is queried both when the entity is not fuzzy matched and when UM found no rows for this
    // golden id; this MD query carries no load bound.
    if(masters.isEmpty()) {
      QueryContext mdQueryContext = QueryContext.create(DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.MD));
    
      masters = queryMasterRecords(goldenId, masterSelectExpressions, mdQueryContext);
    }
    
    return  buildMasterValues(dlocName, goldenValueSource, masterValueSource, goldenRecord, masters);
  }
  
  
    @Override
    public Collection<MasterValue> getMasterValues(DataLocationName dlocName, EntityName entityName, RecordID goldenId,
                                                   ValueSource goldenValueSource, ValueSource masterValueSource) {
        Preconditions.checkNotNull(dlocName);
        Preconditions.checkNotNull(entityName);
        Preconditions.checkNotNull(goldenId);
        Preconditions.checkNotNull(goldenValueSource);
        Preconditions.checkNotNull(masterValueSource);
        Preconditions.checkArgument(goldenValueSource.getClass() == masterValueSource.getClass(), "Incompatible value sources");

        DataRow goldenRecord = queryGoldenRecord(goldenId, goldenValueSource.getExpressions(), dlocName, entityName);
        
        ExpressionSet masterSelectExpressions = masterValueSource.getExpressions()
          .withSet("CreationDate", "UpdateDate");
        
        // Both the golden (GD) and master (MD) reads here carry no batch or load bound.
        QueryContext mdQueryContext = QueryContext.create(DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.MD));
        
        Collection<DataRow> masterRecords = queryMasterRecords(goldenId, masterSelectExpressions, mdQueryContext);

        return  buildMasterValues(dlocName, goldenValueSource, masterValueSource, goldenRecord, masterRecords);
    }

    /**
     * Current-state golden lookup with no history bound.
     */
    private DataRow queryGoldenRecord(RecordID goldenId, ExpressionSet selectExpressions, DataLocationName dlocName,
                                      EntityName entityName) throws DataRowNotFoundException {
        QueryContext gdContext = QueryContext.create(DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.GD));

        return queryRecordById(goldenId, selectExpressions, gdContext);
    }
  
  
  /**
   * Golden lookup bounded by batch, used by the as-of-date entry point.
   */
  private DataRow queryGoldenRecord(RecordID goldenId, ExpressionSet selectExpressions, DataLocationName dlocName,
                                    EntityName entityName, BatchId upToBatchId) throws DataRowNotFoundException {
    QueryContext gdContext = QueryContext.create(
      DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.GH4B), upToBatchId);
    
    return queryRecordById(goldenId, selectExpressions, gdContext);
  }
  
  /**
   * Golden lookup bounded by load, used by the up-to-load entry point.
   */
  private DataRow queryGoldenRecord(RecordID goldenId, ExpressionSet selectExpressions, DataLocationName dlocName,
      EntityName entityName, LoadId upToLoadId) throws DataRowNotFoundException {
    QueryContext gdContext = QueryContext.create(
    DataAccessContext.getContext(dlocName, entityName, DataAccessViewType.SA4LK), upToLoadId);        
    
    return queryRecordById(goldenId, selectExpressions, gdContext);
  }
    
    /**
     * Fetches a single row through the find-by-id filter built for the context's data access
     * context.
     */
    private DataRow queryRecordById(RecordID goldenId, ExpressionSet selectExpressions, QueryContext context) 
              throws DataRowNotFoundException {
        return dataQueryService.queryForSingleton(context, selectExpressions, dataModelService.forFilterCondition()
                        .getFindByIdFilterCondition(goldenId, context.getDataAccessContext()),
                    longObjectAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER);
    }

    /**
     * Lists every master row whose golden id column equals the golden record id, using default
     * sort criteria; offset 0 with limit Integer.MAX_VALUE requests all rows instead of a page.
     */
    private Collection<DataRow> queryMasterRecords(RecordID goldenId, ExpressionSet selectExpressions, QueryContext context) {
        DataAccessContext dataAccessContext = context.getDataAccessContext();
        return dataQueryService.queryForList(context, selectExpressions,
            dataModelService.forFilterCondition()
                .getFindByCriteriaFilterCondition(
                    DataMap.create(dataModelService.forExpression().getGoldenIdExpression(dataAccessContext), getGoldenIdValue(goldenId)),
                    context.getDataAccessContext()
            ),
            SortCriteria.create(),
            0,
            Integer.MAX_VALUE,
            longObjectAdapter,
            DefaultDataTypeResolverFactory.NO_RESOLVER
        );
    }

    /**
     * Maps each master row, in query order, to a MasterValue; the result is an immutable list,
     * empty when no masters were found.
     */
    private ImmutableList<MasterValue> buildMasterValues(DataLocationName dlocName, ValueSource goldenValueSource, ValueSource masterValueSource, DataRow goldenRecord, Collection<DataRow> masterRecords) {
        return masterRecords
            .stream()
            .map(masterRecord -> {
                // UpdateDate is used when present, otherwise CreationDate; e.g. a row whose
                // UpdateDate is null reports its creation date, and if both are null the
                // checkNotNull below throws NullPointerException.
                Date updateDate = (masterRecord.dataMap().get("UpdateDate") != null) ? (Date) masterRecord.dataMap().get("UpdateDate") : (Date) masterRecord.dataMap().get("CreationDate");
                RecordID masterRecordID = Preconditions.checkNotNull(masterRecord.recordID());
                // The publisher is resolved from the PublisherID part of the master record id
                // within this data location.
                Publisher publisher = dataModelService.getPublisher((String) masterRecordID.get("PublisherID"), dlocName);
                String sourceId = null;
                // SourceID is optional in the record id, so sourceId stays null when the id lacks
                // it.
                if (masterRecordID.hasExpression("SourceID")) {
                    sourceId = (String) masterRecordID.get("SourceID");
                }
                Object masterValue = masterRecord.dataMap().get(getSurvivorshipExpression(masterValueSource));
                Object goldenValue = goldenRecord.dataMap().get(getSurvivorshipExpression(goldenValueSource));
                // dataRow is narrowed to the master value source's own expressions rather than the
                // widened select set; the state is CONSOLIDATION_SURVIVOR when Objects.equals
                // finds the values equal (both null included) and CONSOLIDATION_LOOSER otherwise.
                return MasterValue.builder()
                    .dataRow(masterRecord.withExpressions(masterValueSource.getExpressions()))
                    .updateDate(Preconditions.checkNotNull(updateDate, "Update date should not be null"))
                    .sourcePublisher(publisher)
                    .sourceId(sourceId)
                    .survivorshipState(Objects.equals(goldenValue, masterValue) ?
                        MasterValue.SurvivorshipState.CONSOLIDATION_SURVIVOR : MasterValue.SurvivorshipState.CONSOLIDATION_LOOSER)
                    .build();
            })
            .collect(GuavaCollectors.toImmutableList());
    }
    
    /**
     * Reads the value of the golden id's first expression only; an id with no expressions makes
     * next() throw NoSuchElementException.
     */
    private Object getGoldenIdValue(RecordID goldenId) {
        return goldenId.get(goldenId.expressions().iterator().next());
    }

    /**
     * Resolves the data-map key used to compare values: a reference source recurses into its
     * golden-id value source, and an atomic SemQL source returns its expression string. Any other
     * source, including a non-SemQL atomic source, throws IllegalArgumentException.
     */
    private String getSurvivorshipExpression(ValueSource vs) {
        if (vs instanceof ReferenceValueSource) {
            return getSurvivorshipExpression(((ReferenceValueSource)vs).getGoldenIdValueSource());
        } else if (vs instanceof AtomicValueSource && ((AtomicValueSource)vs).isSemQLExpression()) {
            return (String) ((AtomicValueSource)vs).getValue();
        }
        throw new IllegalArgumentException("Unsupported value source");
    }

}
