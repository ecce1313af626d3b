/*
 * Builds the explain view of one golden record. It first resolves the explain record descriptor
 * from the application model, then runs two lookups against the golden-data (GD) view of the
 * descriptor's entity: one fetches the record's header display-card values by ID, the other
 * fetches its duplicate matches through the dups provider. Both results are packed into one
 * ExplainRecordData. The descriptor lookup is also public and throws IllegalArgumentException for
 * a name the model does not define. The only state is the collaborators set once in the
 * constructor.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordData;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordName;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDataProvider;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

public class DefaultExplainRecordDataQueryService implements ExplainRecordDataQueryService {

  private final ApplicationModelProvider applicationModelProvider;
  private final AdaptableDataQueryService dataQueryService;
  private final LongObjectToUrlAdapter longObjectAdapter;
  private final DataModelService dataModelService;
  private final ExplainDupsDataProvider explainDupsDataProvider;

  public DefaultExplainRecordDataQueryService(
      ApplicationModelProvider applicationModelProvider,
      LongObjectToUrlAdapterFactory adapterFactory,
      AdaptableDataQueryService dataQueryService,
      DataModelService dataModelService,
      ExplainDupsDataProvider explainDupsDataProvider) {
    // Each collaborator is null-checked here, so a missing dependency fails with
    // NullPointerException when the service is built rather than on its first query.
    this.dataModelService = Preconditions.checkNotNull(dataModelService);
    this.applicationModelProvider = Preconditions.checkNotNull(applicationModelProvider);
    // The URL adapter is made once from the factory and reused by every record query in
    // queryRecordData.
    this.longObjectAdapter = Preconditions.checkNotNull(adapterFactory).forUrl();
    this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
    this.explainDupsDataProvider = Preconditions.checkNotNull(explainDupsDataProvider);
  }

  @Override
  public ExplainRecordDescriptor queryExplainRecordDescriptor(DataLocationName datalocationName,
      ApplicationName applicationName, ExplainRecordName explainRecordName) {
    // The application model is looked up again on every call, so nothing is cached here; an absent
    // descriptor becomes an IllegalArgumentException.
    return applicationModelProvider
        .getApplicationModel(datalocationName, applicationName)
        .getExplainRecordDescriptor(explainRecordName)
        .orElseThrow(
            () -> new IllegalArgumentException("Unknown Explain Record" + explainRecordName));
  }

  @Override
  public ExplainRecordData queryExplainRecordData(
      DataLocationName datalocationName,
      ApplicationName applicationName,
      ExplainRecordName explainRecordName,
      RecordID goldenRecordId) {
    ExplainRecordDescriptor explainRecordDescriptor = this.queryExplainRecordDescriptor(
            datalocationName, applicationName, explainRecordName);
    // The entity comes from the descriptor's own name, so both queries target the entity the
    // explain record is defined for; the caller does not choose it.
    EntityName entityName = explainRecordDescriptor.getName().entityName();
    // The record is queried before the duplicates, so an exception here means the dups query is
    // never run.
    DataRow goldenRecordData = this.queryRecordData(datalocationName, entityName, explainRecordDescriptor, goldenRecordId);
    DupsData dupsData = this.queryDupsData(datalocationName, entityName, explainRecordDescriptor.getExplainDupsDescriptor(), goldenRecordId);
    return ExplainRecordData.builder()
                            .recordData(goldenRecordData)
                            .dupsData(dupsData)
                            .build();
  }

  /**
   * Builds a GD access context, asks the data model service for a find-by-ID filter on that
   * context, and selects only the header display-card expressions. It then reads them as a single
   * row. NO_RESOLVER passes no data type resolver to the query.
   */
  private DataRow queryRecordData(DataLocationName datalocationName, EntityName entityName, ExplainRecordDescriptor explainRecordDescriptor, RecordID goldenRecordId) {
    DataAccessContext gdDataAccessContext = DataAccessContext.getContext(datalocationName, entityName, DataAccessViewType.GD);
    FilterCondition byIdFilterCondition = this.dataModelService.forFilterCondition().getFindByIdFilterCondition(goldenRecordId, gdDataAccessContext);
    ExpressionSet expressions = explainRecordDescriptor.getRecordHeaderDisplayCardValueSource().getExpressions();
    return this.dataQueryService.queryForSingleton(QueryContext.create(gdDataAccessContext), expressions, byIdFilterCondition, longObjectAdapter, DefaultDataTypeResolverFactory.NO_RESOLVER);
  }

  /**
   * Builds its own GD context from the same inputs as queryRecordData and hands everything else to
   * the dups provider.
   */
  private DupsData queryDupsData(DataLocationName datalocationName, EntityName entiytName, ExplainDupsDescriptor explainDupsDescriptor, RecordID goldenRecordId) {
    DataAccessContext gdDataAccessContext = DataAccessContext.getContext(datalocationName, entiytName, DataAccessViewType.GD);
    return this.explainDupsDataProvider.explainMatchesForGoldenRecord(QueryContext.create(gdDataAccessContext), explainDupsDescriptor, goldenRecordId);
  }
}
