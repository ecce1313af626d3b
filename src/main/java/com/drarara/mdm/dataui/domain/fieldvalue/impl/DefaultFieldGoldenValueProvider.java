/*
 * Reads one form field's golden value with a single-row query on the golden record. The query
 * selects the field's own expressions plus the golden type and the audit columns. The current
 * lookup needs a GD context. The dated lookup needs a GH4B context and first turns the date into a
 * batch ID through LoadService, which the QueryContext then carries. From the row, the updater and
 * update date are taken from either the update columns or the creation columns. A status is then
 * derived from the field kind, the view type, the golden type and, for master-based records, the
 * attribute's override strategy and any stored override flag.
 */
package com.drarara.mdm.dataui.domain.fieldvalue.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.domain.golden.GfRecord;
import com.drarara.mdm.datahub.domain.golden.dao.GfRecordDao;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.OverrideRule.OverrideStrategy;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.fieldvalue.FieldGoldenValueProvider;
import com.drarara.mdm.dataui.domain.fieldvalue.GoldenValue;
import com.drarara.mdm.dataui.domain.fieldvalue.GoldenValue.GoldenValueStatus;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.Date;

public class DefaultFieldGoldenValueProvider implements FieldGoldenValueProvider {

	private final LongObjectToUrlAdapter longObjectAdapter;
	private final AdaptableDataQueryService dataQueryService;
	private final DataModelService dataModelService;
	private final GfRecordDao gfRecordDao;
	private final LoadService loadService;
	
	public DefaultFieldGoldenValueProvider(
			DataModelService dataModelService, 
			LongObjectToUrlAdapterFactory adapterFactory, 
			AdaptableDataQueryService dataQueryService,
			GfRecordDao gfRecordDao,
			LoadService loadService) {
		// The URL adapter is created once here and passed to every query for adapting long
		// objects.
		this.longObjectAdapter = Preconditions.checkNotNull(adapterFactory).forUrl();
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.gfRecordDao = Preconditions.checkNotNull(gfRecordDao);
		this.loadService = Preconditions.checkNotNull(loadService);
	}
	
	@Override
	public GoldenValue getGoldenValue(RecordID goldenId, FormField formField, DataAccessContext goldenContext) {
		Preconditions.checkNotNull(formField);
		Preconditions.checkNotNull(goldenId);
		Preconditions.checkNotNull(goldenContext);
		// Only the GD view is accepted here; historical reads go through the dated overload, which
		// requires GH4B.
		Preconditions.checkArgument(goldenContext.getViewType() == DataAccessViewType.GD, "context must be a GD context");
		return doQueryGoldenValue(QueryContext.create(goldenContext), goldenId, formField);
	}
	
	@Override
	public GoldenValue getGoldenValue(RecordID goldenId, FormField formField, DataAccessContext goldenContext, Date asOfDate) {
		Preconditions.checkNotNull(formField);
		Preconditions.checkNotNull(goldenId);
		Preconditions.checkNotNull(goldenContext);
		Preconditions.checkNotNull(asOfDate);
		Preconditions.checkArgument(goldenContext.getViewType() == DataAccessViewType.GH4B, "context must be a GH4B context");

		// The batch is resolved before querying. If LoadService reports no batch for the date,
		// getLatestBatchIdUpTo falls back to BIL_BATCH_ID, so the context always has a batch.
		return doQueryGoldenValue(QueryContext.create(goldenContext, getLatestBatchIdUpTo(goldenContext.getDloc(), asOfDate)), goldenId, formField);
	}

	private GoldenValue doQueryGoldenValue(QueryContext context, RecordID goldenId, FormField field) {
		// The field's expressions are widened with the type and audit columns, so one query
		// returns the value, its golden type and the audit data together.
		ExpressionSet fieldExpressions = SelectExpressionUtils.selectExpressionsFrom(field);
		DataRow dataRow = dataQueryService.queryForSingleton(
				context, 
				fieldExpressions
					.withSet("GoldenType", "Creator", "CreationDate", "Updator", "UpdateDate"), 
				dataModelService.forFilterCondition().getFindByIdFilterCondition(goldenId, context.getDataAccessContext()), 
				longObjectAdapter,
				DefaultDataTypeResolverFactory.NO_RESOLVER);
		
		String updator = "";
		Date updateDate = null;
		// A non-null Updator decides the source, and its columns are used as a pair. Otherwise
		// Creator and CreationDate are used, so a record that was never updated reports its
		// creator and creation time.
		if (dataRow.dataMap().get("Updator") != null) {
			updator = (String)dataRow.dataMap().get("Updator");
			updateDate = (Date)dataRow.dataMap().get("UpdateDate");
		} else {
			updator = (String)dataRow.dataMap().get("Creator");
			updateDate = (Date)dataRow.dataMap().get("CreationDate");
		}
		
		// The returned row is re-scoped with withExpressions to the field value source's
		// expressions, rather than the widened set used for the query.
		return GoldenValue.builder()
				.dataRow(dataRow.withExpressions(field.getFieldValueSource().getExpressions()))
				.updator(updator)
				.updateDate(updateDate)
				.status(queryForStatus(goldenId, (String)dataRow.dataMap().get("GoldenType"), context, field))
				.build();
	}

	/**
	 * The order of checks matters. A calculated field is CALCULATED even in a GH4B context, and
	 * any GH4B read is HISTORIZED before the golden type is considered.
	 */
	private GoldenValueStatus queryForStatus(RecordID goldenId, String goldenType, QueryContext context, FormField ff) {
		if (ff.isCalculatedField()) {
			return GoldenValueStatus.CALCULATED;
		}
		if (context.getViewType() == DataAccessViewType.GH4B) {
			return GoldenValueStatus.HISTORIZED;
		}
		
		// Only MASTER_BASED records consult the override rule. Any other golden type, including a
		// null one, ends as AUTHORED_FROM_MDM.
		if ("MASTER_BASED".equals(goldenType)) {
			AttributeDefinition attr = ff.getAttributeDefinition();
			OverrideStrategy overrideStrategy = attr.getSurvivorshipRule().getOverrideRule().getStrategy();
			switch(overrideStrategy) {
			case NO_OVERRIDE:
				return GoldenValueStatus.CONSOLIDATED;
			case ALWAYS_AUTHORED_FROM_MDM:
				return GoldenValueStatus.AUTHORED_FROM_MDM;
			default:
				// other strategies: overridden only if an override flag is set for the attribute
				GfRecord gf = gfRecordDao.getGfRecord(context.getDloc(), context.getEntity(), goldenId);
				if (gf != null) {
					BatchId batchId = gf.getOverrideFlags().get(attr.getAttributeName());
					if (batchId != null) {
						return GoldenValueStatus.OVERRIDDEN;
					}
				}
				return GoldenValueStatus.CONSOLIDATED;
			}
		}
		
		return GoldenValueStatus.AUTHORED_FROM_MDM;
	}
	
	/**
	 * Asks LoadService for the most recent batch for the data location and date. A null answer is
	 * replaced by BIL_BATCH_ID.
	 */
	private BatchId getLatestBatchIdUpTo(DataLocationName dlocName, Date date) {
		LoadInformation loadInfo = loadService.queryMostRecentBatch(dlocName, date);
		if (loadInfo == null) {
			return BatchId.BIL_BATCH_ID;
		} else {
			return loadInfo.batchId();
		}

	}
}
