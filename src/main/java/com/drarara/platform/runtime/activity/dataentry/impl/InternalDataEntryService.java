/*
 * Manages data entry rows, meaning rows of a view whose type is "SDE", for the current user: it
 * creates them, loads them, persists them, deletes them with their business-object children, and
 * imports values into them. createDataEntryDataRow builds a new row and gives it the privileges
 * taken from the security provider of the current context. persistDataEntryDataRow and
 * upsertDataRowWithImplicitCheckout both end in internalPersist, which validates, works on a copy
 * inside one transaction, generates IDs and audit values, and copies the result back only when it
 * commits. Upserts first look for an existing data entry row, then try a checkout from the master
 * or golden view, and otherwise create a new row. removeFromTransaction collects children through
 * business-object transitions and deletes every collected row by table primary key in a single
 * transaction.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.ITransactionCallbackWithStatus;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.TxStatus;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.time.DBCurrentDateProvider;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.commons.util.time.OffsetCurrentDateProvider;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.physical.PhysicalModelUtil;
import com.drarara.mdm.runtime.model.security.AttributeAuthorization;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.PrePersistValidationException;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.rewrite.DefaultSymbolRewriter;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.math.BigDecimal;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Apart from the collaborators it is built with, it keeps no state between calls. The security
 * provider is read from the context on every call, so each call uses the current user's
 * privileges.
 */
public class InternalDataEntryService {

	private IDataAccessModel mDataAccessModel;
	private DataSource mDataLocDataSource;
	private DataManagerImpl mDataManager;
	/**
	 * Its branch number fills BranchID in lookups and new rows, and V_DATABRANCH in delete
	 * statements.
	 */
	private DataEditionID mDataEditionFullID;
	private DataEntryDBService mDataEntryDBService;
	private DataValidationService mDataValidationService;
	/**
	 * Turns validation reports into the messages carried by PrePersistValidationException.
	 */
	private DataProblemLabelProvider mPrePersistErrorsLabelProvider;
	/**
	 * Audit dates come from a provider built over a DBCurrentDateProvider on the data location
	 * data source. They are used for CreationDate and UpdateDate during persist and checkout.
	 */
	private final CurrentDateProvider auditingCurrentDateProvider;
	private final DataSecurityContextProvider dataSecurityContextProvider;
	private final IDataAccessParser dataAccessParser;

	public InternalDataEntryService(IRuntimeModelsProvider modelProvider, DataSecurityContextProvider dataSecurityContextProvider,
			DataSource pDataLocDataSource, DataManagerImpl pDataManager, DataEditionID pDataEditionFullID,
			DataEntryDBService pDataEntryDBService, DataValidationService pValidationService,
			IDataAccessParser dataAccessParser) {
		super();
		this.dataSecurityContextProvider = dataSecurityContextProvider;
		this.mDataAccessModel = modelProvider.getDataAccessModel();
		this.mDataLocDataSource = pDataLocDataSource;
		this.mDataManager = pDataManager;
		this.mDataEditionFullID = pDataEditionFullID;
		this.mDataEntryDBService = pDataEntryDBService;
		this.mDataValidationService = pValidationService;
		// Built from the logical model, the data access model and the data manager. It is shared
		// by every PrePersistValidationException thrown here.
		this.mPrePersistErrorsLabelProvider = new DataProblemLabelProvider(modelProvider.getLogicalModel(), mDataAccessModel, mDataManager);

		this.auditingCurrentDateProvider = new OffsetCurrentDateProvider(new DBCurrentDateProvider(mDataLocDataSource));
		this.dataAccessParser = dataAccessParser;
	}

	/**
	 * Fails with DataAccessPermissionDeniedException before any row is built if the user may not
	 * create on the entity's data entry view. Otherwise the row is marked new and filled with
	 * ClassName, BranchID, LoadID and the publisher ID. Every other view attribute is then set to
	 * null, so the row holds each attribute of the view.
	 */
	public IDataEntryDataRow createDataEntryDataRow(IEntity pEntity, long pBranchID, long pLoadID, String pPublisherID)
			throws DataAccessException {
		IView dataEntryView = mDataAccessModel.getDataEntryView(pEntity);
		if (!dataAccessSecuProvider().isCreateAuthorized(dataEntryView)) {
			throw DataAccessPermissionDeniedException.createViewDenied(dataEntryView);
		}

		DataEntryDataRow dataRow = new DataEntryDataRow(dataEntryView, dataAccessSecuProvider());
		dataRow.markAsNew();
		dataRow.initActualEntity(mDataAccessModel, pEntity.getName());
		dataRow.setSemQLExpressionValue("ClassName", pEntity.getName());
		dataRow.setSemQLExpressionValue("BranchID", pBranchID);
		dataRow.setSemQLExpressionValue("LoadID", pLoadID);
		dataRow.setSemQLExpressionValue(AttributeNames.publisherIdName(dataEntryView), pPublisherID);
		List<IViewAttribute<?>> toCompute = new ArrayList<>();
		Map<String, Boolean> readAllowedMap = new HashMap<>();
		Map<String, Boolean> writeAllowedMap = new HashMap<>();
		for (IViewAttribute<?> viewAttribute : dataEntryView.getAttributes()) {
			// Attributes set just above keep their values. Only attributes still missing are
			// nulled, and only those are collected for recomputation when computed.
			if (!dataRow.contains(viewAttribute.getName())) {
				dataRow.setSemQLExpressionValue(viewAttribute.getName(), null);
				if (DataEntryInternalUtils.isComputed(viewAttribute)) {
					toCompute.add(viewAttribute);
				}
			}
			// Each attribute's read and write scopes go through booleanFromScope, so every map
			// entry is TRUE, FALSE or null.
			AttributeAuthorization auth = dataAccessSecuProvider().getAttributeAuthorization(viewAttribute);
			readAllowedMap.put(viewAttribute.getName(), booleanFromScope(auth.getReadAuthorizedScope()));
			writeAllowedMap.put(viewAttribute.getName(), booleanFromScope(auth.getWriteAuthorizedScope()));
		}
		// Row-level flags for export, create and checkout are derived from the view's scopes in
		// the same tri-state way as the attribute maps.
		dataRow.setDataRowPriv(new DataRowPriv(
				booleanFromScope(dataAccessSecuProvider().getExportAuthorizationScope(dataEntryView)),
				booleanFromScope(dataAccessSecuProvider().getCreateAuthorizationScope(dataEntryView)),
				booleanFromScope(dataAccessSecuProvider().getCheckoutAuthorizationScope(dataEntryView)), readAllowedMap,
				writeAllowedMap));
		// Recomputation waits until every attribute exists and DataRowPriv is set. A computed
		// expression therefore sees the values and privileges already placed on the row.
		for (IViewAttribute<?> iViewAttribute : toCompute) {
			dataRow.recompute(iViewAttribute);
		}

		return dataRow;
	}
	
	/**
	 * NO_ROWS maps to FALSE and ALL_ROWS maps to TRUE. PARTIAL, or any other level, maps to null,
	 * so only the two extreme scopes give a fixed answer.
	 */
	private Boolean booleanFromScope(RowScope rowScope) {
		switch (rowScope.getLevel()) {
		case NO_ROWS:
			return Boolean.FALSE;

		case ALL_ROWS:
			return Boolean.TRUE;

		case PARTIAL:
		default:
			return null;
		}
	}

	/**
	 * Looked up fresh on each call. internalPersist compares this instance by identity with the
	 * provider stored on the row.
	 */
	private IDataAccessModelSecurityProvider dataAccessSecuProvider() {
		return dataSecurityContextProvider.getSecurityContext().getDataAccessSecurityProvider();
	}



	/**
	 * The caller's select expressions are widened by computeRealSelectExpressions against the
	 * row's own view. The row is then reloaded from the data manager using the identity of the
	 * given row.
	 */
	@SuppressWarnings("deprecation")
	public IDataEntryDataRow getDataEntryRow(IEntityDataRow pEntityDataRow, Collection<String> pSelectExpressions) {
		assertDataEntryView(pEntityDataRow.getView());

		IView dataEntryView = pEntityDataRow.getView();
		List<String> realSelectExpressions = DataEntryInternalUtils.computeRealSelectExpressions(pSelectExpressions, dataEntryView);

		return (IDataEntryDataRow) mDataManager.internalGetByID(pEntityDataRow, realSelectExpressions, true, null);
	}

	/**
	 * The row is found by its full table key: publisher ID, LoadID, the edition's BranchID and the
	 * source ID. Returns null when no row matches and otherwise the first row. A null publisher ID
	 * or source ID is rejected at once.
	 */
	@SuppressWarnings("deprecation")
	public IDataEntryDataRow getDataEntryRow(IView dataEntryView, long pLoadID, String publisherID, Object sourceID,
			Collection<String> pSelExprList) {
		Assert.assertArgumentNotNull(publisherID, "publisherID");
		Assert.assertArgumentNotNull(sourceID, "sourceID");

		assertDataEntryView(dataEntryView);

		Map<String, Object> valueMap = new HashMap<>();
		valueMap.put(AttributeNames.publisherIdName(dataEntryView), publisherID);
		valueMap.put("LoadID", pLoadID);
		valueMap.put("BranchID", mDataEditionFullID.getBranchNumber());
		valueMap.put(AttributeNames.sourceIdName(dataEntryView), sourceID);

		// A mutable copy is needed because its select expressions are replaced on the next line
		// with the widened list.
		Query qry = QueryUtil.createByTablePKQuery(dataEntryView, valueMap, pSelExprList).makeMutableCopy();
		qry.setSelectExpressions(DataEntryInternalUtils.computeRealSelectExpressions(qry.getSelectExpressions(), qry.getView()));

		List<IDataRow> rows = mDataManager.internalQueryDataEntryRows(qry);
		if (rows.isEmpty()) {
			return null;
		}

		return (IDataEntryDataRow) rows.get(0);
	}

	/**
	 * Only the view type is checked here: any type other than "SDE" throws
	 * InvalidDataAccessAPIUsageException.
	 */
	private void assertDataEntryView(IView pView) {
		// Only the view type can be enforced here
		if (!pView.getViewType().equals("SDE")) {
			throw new InvalidDataAccessAPIUsageException("ViewType should be SD for data modification");
		}
	}

	/**
	 * An ID counts as generated when the entity is not fuzzy and its PK generator is not MANUAL.
	 * For example, a new row of a SEQUENCE entity that already carries source ID 42 is rejected,
	 * while the same row with the ID left undefined reaches internalPersist and gets a sequence
	 * value. The ID collision test runs, and new rows get creation audit values while others get
	 * update audit values.
	 */
	public void persistDataEntryDataRow(UUID pActivityTaskUUID, IDataEntryDataRow pDataEntryDataRow) throws DataAccessException {
		boolean idGenerated = !pDataEntryDataRow.getEntity().isFuzzy()
				&& pDataEntryDataRow.getEntity().getPKAttribute().getIDGeneratorType() != IDGeneratorType.MANUAL;
		String idAttrName = AttributeNames.sourceIdName(pDataEntryDataRow.getView());
		if (pDataEntryDataRow.isNew() && idGenerated
				&& !DataEntryInternalUtils.isUndefinedOrNull(pDataEntryDataRow, idAttrName)) {
			throw new InvalidDataAccessAPIUsageException("ID should not be provided when creating a datarow with generated ID");
		}

		internalPersist(pActivityTaskUUID, pDataEntryDataRow, false,
				pDataEntryDataRow.isNew() ? AuditingUpdate.CREATION_INFO : AuditingUpdate.UPDATE_INFO);
	}

	private enum AuditingUpdate {
		CREATION_INFO, UPDATE_INFO, NONE
	}

	/**
	 * Runs in this order: view check, owner check, length and required-source-ID validation before
	 * any database work, then one transaction on a copy. Inside the transaction come the optional
	 * ID collision test, audit values, ID generation, the write and the post-persist privilege
	 * check. SQLCoreException is translated into the data access exception of the data manager.
	 */
	private void internalPersist(UUID pActivityTaskUUID, IDataEntryDataRow pDataEntryDataRow, boolean pSkipIDCollisionTest,
			AuditingUpdate auditingUpdateMode) {
		assertDataEntryView(pDataEntryDataRow.getView());

		DataEntryDataRow dataRow = (DataEntryDataRow) pDataEntryDataRow;

		// Compared by reference. A row built under another user's security context carries
		// privileges computed for that user, so persisting it here is refused.
		if (dataRow.getSecuProvider() != dataAccessSecuProvider()) {
			throw new InvalidDataAccessAPIUsageException("DataRow should be persisted by the user that loaded it.");
		}

		DataProblemsReportBuilder validationReport = new DataProblemsReportBuilder(pActivityTaskUUID);
		DataValidationService.validateValueLengths(validationReport, pDataEntryDataRow);
		DataValidationService.validateRequiredSourceID(validationReport, pDataEntryDataRow);

		// Problems found so far throw before a transaction is opened. The row and the report are
		// both passed on for labelling.
		if (validationReport.hasProblems()) {
			throw new PrePersistValidationException(pDataEntryDataRow, validationReport.createReport(),
					mPrePersistErrorsLabelProvider);
		}
		
		// Work on a copy; its data is copied back only if the transaction is not rolled back
		final DataEntryDataRow dataRowCopy = new DataEntryDataRow(dataRow);

		// Because generated IDs and audit values are written only to the copy, a failed attempt
		// leaves the caller's row without them.
		try {
			// The callback returns TRUE only when it rolled back because of validation problems.
			// Exceptions propagate instead of producing a result.
			Boolean rollbacked = SQLUtils.execute(mDataLocDataSource, new ITransactionCallbackWithStatus<Boolean>() {
				@Override
				public Boolean doInTransaction(Connection pConnection, TxStatus pStatus) {
					// upsertDataRowWithImplicitCheckout passes true and skips this test.
					// persistDataEntryDataRow passes false.
					if (!pSkipIDCollisionTest) {
						mDataValidationService.validateIDCollision(validationReport, dataRowCopy, pConnection);
					}
					if (validationReport.hasProblems()) {
						// Nothing has been written yet. The rollback is requested and the
						// collision problem is thrown after the transaction, at the end of this
						// method.
						pStatus.setRollback(true);
						return true;
					}
					if (auditingUpdateMode != AuditingUpdate.NONE) {
						// Update date/creation date at last moment
						final Date dateForAuditing = auditingCurrentDateProvider.getCurrentDate();
						// UPDATE_INFO stamps UpdateDate and Updator, and CREATION_INFO stamps
						// CreationDate and Creator, always with the current user's name. NONE
						// skips this whole block.
						switch (auditingUpdateMode) {
						case UPDATE_INFO:
							dataRowCopy.setSemQLExpressionValue("UpdateDate", dateForAuditing);
							dataRowCopy.setSemQLExpressionValue("Updator", dataAccessSecuProvider().getUsername());
							break;
						case CREATION_INFO:
							dataRowCopy.setSemQLExpressionValue("CreationDate", dateForAuditing);
							dataRowCopy.setSemQLExpressionValue("Creator", dataAccessSecuProvider().getUsername());
							break;

						default:
							break;
						}
					}
					IEntity entity = dataRowCopy.getEntity();
					IDGeneratorType idGeneratorType = entity.getPKAttribute().getIDGeneratorType();

					// Same generation rule as persistDataEntryDataRow, but an ID is generated only
					// when none is set. On the upsert path, which skips that earlier check, a
					// supplied ID is therefore kept.
					if (dataRowCopy.isNew() && !entity.isFuzzy()  && idGeneratorType != IDGeneratorType.MANUAL) {
						String idAttrName = AttributeNames.sourceIdName(dataRowCopy.getView());
						if (DataEntryInternalUtils.isUndefinedOrNull(dataRowCopy, idAttrName)) {
							Object generatedID = null;
							switch (idGeneratorType) {
							case SEQUENCE:
								BigDecimal bigDec = DBMeta.getDialect(pConnection).nextSeqVal(pConnection,
										PhysicalModelUtil.getSequenceName(entity));
								// longValueExact throws ArithmeticException if the sequence value
								// has a fractional part or lies outside the long range.
								generatedID = bigDec.longValueExact();
								break;
							case UUID:
								generatedID = DBMeta.getDialect(pConnection).newUUID(pConnection);
								break;
							default:
								throw new RuntimeException("Unexpected IDGenerator Type" + idGeneratorType);
							}
							dataRowCopy.setSemQLExpressionValue(idAttrName, generatedID);
						}
					}
					// The row is written first and its privileges are checked afterwards, both on
					// the same connection and so within the same transaction.
					mDataEntryDBService.doPersist(dataRowCopy, pConnection);
					mDataEntryDBService.checkRowPrivPostPersist(dataRowCopy, pConnection);
					
					return false;
				}
			});
			
			// Only a committed persist updates the caller's row, with the generated ID and audit
			// values, and marks it synced.
			if (!rollbacked){
				dataRow.copyDataFrom(dataRowCopy);
				dataRow.markAsSynced();
			}
		} catch (SQLCoreException ex) {
			throw DataManagerImpl.translateDataAccessException(ex);
		}

		// Reached with problems only when the ID collision test failed inside the transaction.
		// Earlier problems had already thrown before it began.
		if (validationReport.hasProblems()) {
			throw new PrePersistValidationException(pDataEntryDataRow, validationReport.createReport(),
					mPrePersistErrorsLabelProvider);
		}
	}

	/**
	 * Expands the given rows to everything reachable through the transitions of the given business
	 * objects. It then deletes each collected row by table primary key in one transaction and
	 * returns the change set recorded before each delete.
	 */
	public DataEntryChangeSet removeFromTransaction(List<IEntityDataRow> pOriginalDataRowsToDelete, final long pLoadID,
			List<IBusinessObjectView> pBoViews) {
		Set<IEntityDataRow> setToRemove = new HashSet<>();

		final List<IBOTransition> boTransitionsToConsider = getBOTransitions(pBoViews);

		// Query all children datarows, making sure the table PK and the
		// attributes used by references are selected on each row
		mDataManager.startPrivilegedAction();
		// endPrivilegedAction sits in finally, so privileged mode ends even when a lookup or the
		// child traversal throws.
		try {
			List<IEntityDataRow> toDeleteWithRequiredAttributes = new ArrayList<>();
			for (IEntityDataRow orginalDataRow : pOriginalDataRowsToDelete) {

				List<String> exprs = getRequiredSelectExpr(orginalDataRow.getView());
				
				// Each row is returned carrying its table key and reference attributes. Both the
				// delete binding and the child lookups below read these.
				toDeleteWithRequiredAttributes.add(QueryUtil.ensureSelectExpressions(orginalDataRow, exprs, mDataManager));
			}

			// Fills setToRemove with the given rows and, recursively, with all their children.
			computeToRemove(toDeleteWithRequiredAttributes, boTransitionsToConsider, setToRemove);
		} finally {
			mDataManager.endPrivilegedAction();
		}

		final DataEntryChangeSet changeSet = new DataEntryChangeSet();

		try {
			SQLUtils.execute(mDataLocDataSource, new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {
					// One prepared delete per distinct view, reused for every row of that view.
					// All of them are closed in the finally block below.
					Map<IView, SQLStmt> deleteStmtCache = new HashMap<>();

					try {
						for (IEntityDataRow toRemove : setToRemove) {
							// Changes are recorded before the delete, while the row's values still
							// describe what is being removed.
							changeSet.addChangesFromDataEntryRowPreRemove(mDataAccessModel, toRemove);

							IView view = toRemove.getView();
							List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(view);

							SQLStmt deleteStmt = deleteStmtCache.get(view);
							if (deleteStmt == null) {
								// create new stmt
								StringBuilder sb = new StringBuilder();
								// Only a plain table FROM clause can be deleted from. A subquery
								// view aborts the whole transaction with a RuntimeException.
								if (view.getFromClause().isSubQueryClause()) {
									throw new RuntimeException("SubQueryClause not supported for delete");
								}
								// With PK columns COLA and COLB on table TBL, the text becomes
								// "delete from TBL S\nwhere\n\tCOLA = :COLA and COLB = :COLB".
								// Each placeholder is named after its column.
								sb.append("delete from ").append(view.getFromClause().getTableName()).append(" S");

								sb.append("\nwhere\n\t");

								StringBuilder whereBuilder = new StringBuilder();

								for (int i = 0; i < pkAttributes.size(); i++) {
									IViewExprAttribute<?> viewAttrWithCol = pkAttributes.get(i);
									if (i != 0) {
										whereBuilder.append(" and ");
									}
									whereBuilder.append(
											viewAttrWithCol.getDataEntryColName() + " = :" + viewAttrWithCol.getDataEntryColName());
								}
								// V_LOADID and V_DATABRANCH, bound below, are not among the PK
								// placeholders. Any use of them therefore lies in this appended
								// view where clause.
								if (view.getWhereClause() != null) {
									if (whereBuilder.length() > 0) {
										whereBuilder.append(" and ");
									}
									whereBuilder.append(view.getWhereClause());
								}
								sb.append(whereBuilder.toString());

								deleteStmt = new SQLStmt(pConnection, sb.toString());
								deleteStmtCache.put(view, deleteStmt);
							}

							for (int i = 0; i < pkAttributes.size(); i++) {
								IViewExprAttribute<?> viewAttrWithCol = pkAttributes.get(i);
								// Values are read by attribute name but bound by column name,
								// after logicalToDB conversion.
								Object dbValue = DataConversionUtil.logicalToDB(toRemove.getValue(viewAttrWithCol.getName()));
								deleteStmt.setParamValue(viewAttrWithCol.getDataEntryColName(), dbValue);
							}
							// Every delete is limited to this call's load ID and the edition's
							// branch number.
							deleteStmt.setParamValue("V_LOADID", DataConversionUtil.logicalToDB(pLoadID));
							deleteStmt.setParamValue("V_DATABRANCH",
									DataConversionUtil.logicalToDB(mDataEditionFullID.getBranchNumber()));
							deleteStmt.executeUpdate();
						}
					} finally {
						// Runs even after a failed delete, so no statement stays open.
						for (SQLStmt stmt : deleteStmtCache.values()) {
							stmt.close();
						}
					}

					return null;
				}
			});
		} catch (SQLCoreException ex) {
			throw DataManagerImpl.translateDataAccessException(ex);
		}
		return changeSet;
	}

	/**
	 * Depth-first traversal in which the set acts as the visited marker, so cycles end and shared
	 * children are taken once. For example, if A has children B and C and B also has child C, C is
	 * added on first sight and skipped afterwards. Row equality is whatever the IEntityDataRow
	 * implementation defines.
	 */
	public void computeToRemove(List<IEntityDataRow> pDataRowsToDelete, List<IBOTransition> pTransitionsToFollow,
			Set<IEntityDataRow> setToRemove) {
		for (IEntityDataRow iEntityDataRow : pDataRowsToDelete) {
			if (!setToRemove.contains(iEntityDataRow)) {
				setToRemove.add(iEntityDataRow);

				List<IEntityDataRow> children = getDirectChildren(iEntityDataRow, pTransitionsToFollow);
				computeToRemove(children, pTransitionsToFollow, setToRemove);
			}
		}
	}

	/**
	 * For each transition whose source business-object entity, or one of its subentities, is the
	 * entity of this row, the children are queried with the table key and reference attributes
	 * added. These are the attributes the traversal and the delete need. Rows found through
	 * several transitions are all appended.
	 */
	private List<IEntityDataRow> getDirectChildren(IEntityDataRow iEntityDataRow, List<IBOTransition> pTransitionsToFollow) {
		List result = new ArrayList<>();
		for (IBOTransition iboTransition : pTransitionsToFollow) {
			IEntity parentRowEntity = iEntityDataRow.getEntity();

			// Only follow transitions whose source entity (or one of its
			// subentities) is the entity of the parent row
			if (iboTransition.getSourceBOEntity().getEntity().getAllSubEntities().contains(parentRowEntity)) {
				Query query = createChildrenQuery(iEntityDataRow, iboTransition);
				IView view = query.getView();

				List<String> pkSelectExpressions = getRequiredSelectExpr(view);

				for (String selExpr : pkSelectExpressions) {
					query.addSelectExpression(selExpr);
				}
				List<IDataRow> allRows = mDataManager.getAllRows(query);

				result.addAll(allRows);
			}
		}
		return result;
	}

	/**
	 * Returns the table PK attribute names first, then every foreign view attribute of every
	 * many-to-one node. The list is not deduplicated.
	 */
	private List<String> getRequiredSelectExpr(IView view) {
		List<String> selectExpressions = new ArrayList<>();
		
		List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(view);
		
		for (IViewExprAttribute<?> iViewExprAttribute : pkAttributes) {
			selectExpressions.add(iViewExprAttribute.getName());
		}
		
		for (IManyToOneNode node : view.getManyToOneNodes()) {
			for (IForeignViewAttribute foreingViewAttr : node.getForeignViewAttributes()) {
				selectExpressions.add(foreingViewAttr.getName());
			}
			
		}
		
		return selectExpressions;
	}

	/**
	 * Public entry point for the transition query that computeToRemove relies on through
	 * getDirectChildren.
	 */
	public Query createChildrenQuery(IEntityDataRow pParentDataRow, IBOTransition pBOTransition) {
		return QueryUtil.createBOTransitionQuery(mDataAccessModel, pParentDataRow, pBOTransition);
	}
	
	/**
	 * A set removes business-object entities shared by several views before their transitions are
	 * concatenated. The order of the result follows HashSet iteration.
	 */
	private List<IBOTransition> getBOTransitions(List<IBusinessObjectView> pBoViews){
		Set<IBOEntity> boEntities = new HashSet<>();
		for (IBusinessObjectView boView : pBoViews) {
			for (IBOEntity boEntity : boView.getBusinessObject().getAllBOEntities()) {
				boEntities.add(boEntity);
			}
		}
		List<IBOTransition> result = new ArrayList<>();
		for (IBOEntity iboEntity : boEntities) {
			result.addAll(iboEntity.getTransitions());
		}
		return result;
	}
	
	/**
	 * Without a source ID, a row is created only if the ID can be generated. With a source ID, the
	 * lookup order is the existing data entry row, then a checkout from the hub, then a new row if
	 * the entity allows caller-supplied IDs; otherwise NoSuchRowToUpdateException is thrown.
	 * Mapped values are then applied and the row is persisted with the ID collision test skipped.
	 */
	public IDataEntryDataRow upsertDataRowWithImplicitCheckout(IEntity entity, IActivityTask task, Map<String, Object> pMappedValues,
			Date pImportTxDate, DataEntryChangeSet pChangeSet) {

		IView dataEntryView = mDataAccessModel.getDataEntryView(entity);
		String publisherID = ((IDataEntryWorkflow) task.getHumanWorkflow()).getDataEntryPublisher().getCode();
		long loadID = task.getLoadID();
		long branchID = mDataEditionFullID.getBranchNumber();

		String sourceIDAttrName = AttributeNames.sourceIdName(dataEntryView);
		Object sourceId = pMappedValues.get(sourceIDAttrName);
		List<String> selectExpressions = new ArrayList<>(pMappedValues.keySet());
		// Sorting gives the lookup query the same select list whatever the iteration order of the
		// map.
		Collections.sort(selectExpressions);
		IDataEntryDataRow rowToPersist;
		if (sourceId == null) {
			// Validate if it is allowed to not provide an ID

			if (!canGenerateSourceId(entity)) {
				throw new InvalidDataAccessAPIUsageException(MessageFormat.format(
						"The ID attribute ({0}) is mandatory to be able to persist record", sourceIDAttrName));
			}
			Object newSourceID;
			// A fuzzy entity gets a random UUID string as its source ID. Other entities leave it
			// null so that internalPersist generates one.
			if (entity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) {
				newSourceID = UUID.randomUUID().toString();
			} else {
				newSourceID = null;
			}
			rowToPersist = createEmptyDataEntryDataRow(entity, branchID, loadID, publisherID, newSourceID);
			
		} else {
			// Try to lookup existing data entry row
			rowToPersist = getDataEntryRow(mDataAccessModel.getDataEntryView(entity), loadID, publisherID, sourceId, selectExpressions);

			if (rowToPersist == null) {
				// No source id in data entry (aka checked-in) look for in master
				rowToPersist = checkoutBeforeImport(entity, branchID, loadID, publisherID, sourceId);
			}
			if (rowToPersist == null) {
				// Check insert allowed for record with provided source ID

				if (!canCreateRecordWithSourceId(entity, sourceId)) {
					throw new NoSuchRowToUpdateException(sourceIDAttrName, sourceId);
				}
				// No checkout possible we reference the row to update
				rowToPersist = createEmptyDataEntryDataRow(entity, branchID, loadID, publisherID, sourceId);
			}
		}

		// This changes the caller's map. The source ID has already been placed by creation or
		// lookup, so it must not be set again with the other values.
		pMappedValues.remove(sourceIDAttrName);
		for (Map.Entry<String, Object> mappedValue : pMappedValues.entrySet()) {
			rowToPersist.setValue(mappedValue.getKey(), mappedValue.getValue());
		}

		pChangeSet.addChangesFromDataEntryRowPrePersist(mDataAccessModel, rowToPersist);
		// Audit mode follows the row's current new flag, whether the row was just created, found
		// or checked out.
		this.internalPersist(task.getTaskUUID(), rowToPersist, true,
				rowToPersist.isNew() ? AuditingUpdate.CREATION_INFO : AuditingUpdate.UPDATE_INFO);

		return rowToPersist;
	}
	
	/**
	 * Fuzzy entities always qualify, and exact-ID entities qualify only with a non-MANUAL
	 * generator. Any other combination cannot create a row without an ID.
	 */
	private boolean canGenerateSourceId(IEntity entity) {
		if (entity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) {
			return true;
		}

		if (entity.getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING
				&& entity.getPKAttribute().getIDGeneratorType() != IDGeneratorType.MANUAL) {
			return true;
		}
		return false;
	}
	
	/**
	 * The reverse rule for IDs supplied by the caller: fuzzy entities or MANUAL exact-ID entities.
	 * For example, a SEQUENCE entity given an unknown source ID 7 ends in
	 * NoSuchRowToUpdateException.
	 */
	private boolean canCreateRecordWithSourceId(IEntity entity, Object sourceId) {

		if (entity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) {
			return true;
		}

		if (entity.getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING
				&& entity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when no hub row is found, including a golden lookup that matched nothing.
	 * Otherwise it builds a new data entry row, which re-checks create permission, and copies the
	 * hub row's writable attributes into it. It then sets audit values according to the source and
	 * writes the row in its own transaction before returning it synced.
	 */
	private IDataEntryDataRow checkoutBeforeImport(IEntity pEntity, long branchID, long loadID, String publisherID,
			Object sourceID) {

		CheckoutDataRowLookupResult checkoutLookupResult = dataRowForCheckoutLoookup(pEntity, branchID, loadID, publisherID,
				sourceID);
		if (checkoutLookupResult.getHubRow() != null) {
			IEntityDataRow hubRow = checkoutLookupResult.getHubRow();
			// A null or FALSE checkout flag both count as denied.
			if (!Boolean.TRUE.equals(hubRow.isCheckoutAllowed())) {
				throw DataAccessPermissionDeniedException.checkoutDenied(pEntity);
			}
			final DataEntryDataRow checkedoutDataRow = (DataEntryDataRow) createDataEntryDataRow(pEntity, branchID, loadID,
					publisherID);
			checkedoutDataRow.setSemQLExpressionValue(AttributeNames.sourceIdName(checkedoutDataRow.getView()), sourceID);

			for (IViewAttribute<? extends IAttribute> attr : checkedoutDataRow.getView().getAttributes()) {
				if (attr.isWritable(false) && (hubRow.contains(attr.getName()))) {
					checkedoutDataRow.setSemQLExpressionValue(attr.getName(), hubRow.getValue(attr.getName()));
				}
			}
			
			final Date dateForAuditing = auditingCurrentDateProvider.getCurrentDate();
			// A golden source is treated as a fresh creation: creation stamped now, update fields
			// cleared. A master row of the same publisher keeps its original creation values and
			// is stamped as updated now.
			switch (checkoutLookupResult.getUsedCheckoutSource()) {
			case GOLDEN:
				checkedoutDataRow.setSemQLExpressionValue("CreationDate", dateForAuditing);
				checkedoutDataRow.setSemQLExpressionValue("Creator", dataAccessSecuProvider().getUsername());
		
				checkedoutDataRow.setSemQLExpressionValue("UpdateDate", null);
				checkedoutDataRow.setSemQLExpressionValue("Updator", null);
				break;
			case MASTER_SAME_PUBID:
				checkedoutDataRow.setSemQLExpressionValue("CreationDate", hubRow.getValue("CreationDate"));
				checkedoutDataRow.setSemQLExpressionValue("Creator", hubRow.getValue("Creator"));
				
				checkedoutDataRow.setSemQLExpressionValue("UpdateDate", dateForAuditing);
				checkedoutDataRow.setSemQLExpressionValue("Updator", dataAccessSecuProvider().getUsername());
				break;

			default:
				break;
			}

			try {
				SQLUtils.execute(mDataLocDataSource, new ITransactionCallbackWithStatus<Object>() {
					@Override
					public Object doInTransaction(Connection pConnection, TxStatus pStatus) {
						mDataEntryDBService.doPersist(checkedoutDataRow, pConnection);
						return null;
					}
				});
				checkedoutDataRow.markAsSynced();
				return checkedoutDataRow;
			} catch (SQLCoreException ex) {
				throw DataManagerImpl.translateDataAccessException(ex);
			}

		}
		return null;
	}

	private IDataEntryDataRow createEmptyDataEntryDataRow(IEntity pEntity, long pBranchID, long pLoadID, String pPublisherID,
			Object pSourceID) {

		DataEntryDataRow row = (DataEntryDataRow) createDataEntryDataRow(pEntity, pBranchID, pLoadID, pPublisherID);

		if (pEntity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING
				|| pEntity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL) {
			row.setValue(AttributeNames.sourceIdName(row.getView()), pSourceID);
		}
		return row;
	}

	/**
	 * Fuzzy entities look only for a master row matching both source ID and publisher ID. Exact-ID
	 * entities fetch at most two master rows with that source ID, ordered on a case expression
	 * that is 1 for this publisher. They then pick same-publisher master, lone other-publisher
	 * master as golden, or the golden view row.
	 */
	@SuppressWarnings("deprecation")
	private CheckoutDataRowLookupResult dataRowForCheckoutLoookup(IEntity entity, long branchID, long loadID,
			String publisherId, Object sourceId) {

		if (entity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) {
			// Get master row by ID value
			IView masterView = this.mDataAccessModel.getMasterView(entity);

			Query qry = new Query(masterView);
			QueryUtil.selectAllViewAttributes(qry);
			qry.setQueryRowLevelPrivs(true);

			qry.setCondition(AttributeNames.sourceIdName(masterView) + " = :SRCID and "
					+ AttributeNames.publisherIdName(masterView) + " = :PUBID");
			qry.addBinding("SRCID", sourceId);
			qry.addBinding("PUBID", publisherId);
			IDataRow masterRecord = mDataManager.queryRow(qry);
			if (masterRecord == null) {
				return CheckoutDataRowLookupResult.NOT_FOUND;
			} else {
				return new CheckoutDataRowLookupResult(CheckoutDataRowLookupResult.CheckoutSource.MASTER_SAME_PUBID,
						(IEntityDataRow) masterRecord);
			}
		} else {
			IView masterView = this.mDataAccessModel.getMasterView(entity);

			Query masterQry = new Query(masterView);
			QueryUtil.selectAllViewAttributes(masterQry);
			masterQry.setQueryRowLevelPrivs(true);

			// First lookup in master
			masterQry.setCondition(AttributeNames.sourceIdName(masterView) + " = :SRCID");
			masterQry.addBinding("SRCID", sourceId);
			masterQry.addOrderByCriteria("case when " + AttributeNames.publisherIdName(masterView) + " = :PUBID then 1 else 0 end", true);
			masterQry.addBinding("PUBID", publisherId);

			// Two rows are enough to tell a single master row from several.
			List<IDataRow> res = mDataManager.getDataPage(masterQry, new PageCriteria(0, 2)).getRows();

			if (res.isEmpty()) {
				return CheckoutDataRowLookupResult.NOT_FOUND;
			} else {
				IDataRow firstDataRow = res.get(0);

				if (firstDataRow.getValue(AttributeNames.publisherIdName(masterView)).equals(publisherId)) {
					return new CheckoutDataRowLookupResult(CheckoutDataRowLookupResult.CheckoutSource.MASTER_SAME_PUBID,
							(IEntityDataRow) firstDataRow);
				}
				// Exactly one master row, belonging to another publisher: it serves as the golden
				// source itself. When there are two such rows, the golden view is queried below
				// and its row may be null.
				if (res.size() == 1) {
					// Only available row is a golden row

					return new CheckoutDataRowLookupResult(CheckoutDataRowLookupResult.CheckoutSource.GOLDEN,
							(IEntityDataRow) firstDataRow);
				}
			}
			// Query golden
			IView goldenView = this.mDataAccessModel.getGoldenView(entity);
			Query goldenQry = new Query(goldenView);
			QueryUtil.selectAllViewAttributes(goldenQry);
			goldenQry.setQueryRowLevelPrivs(true);
			goldenQry.setCondition(AttributeNames.sourceIdName(goldenView) + "=:SRCID");
			goldenQry.addBinding("SRCID", sourceId);
			return new CheckoutDataRowLookupResult(CheckoutDataRowLookupResult.CheckoutSource.GOLDEN,
					(IEntityDataRow) mDataManager.queryRow(goldenQry));
		}
	}

	/**
	 * NOT_FOUND carries a null row and a null source. Callers test the row first, so a null source
	 * is never switched on.
	 */
	private static final class CheckoutDataRowLookupResult {
		private static enum CheckoutSource {
			GOLDEN, MASTER_SAME_PUBID
		}

		private final IEntityDataRow mHubRow;
		private final CheckoutSource mUsedCheckoutSource;

		private static final CheckoutDataRowLookupResult NOT_FOUND = new CheckoutDataRowLookupResult(null, null);

		private CheckoutDataRowLookupResult(CheckoutSource pType, IEntityDataRow pHubRow) {
			mUsedCheckoutSource = pType;
			mHubRow = pHubRow;
		}

		public IEntityDataRow getHubRow() {
			return mHubRow;
		}

		public CheckoutSource getUsedCheckoutSource() {
			return mUsedCheckoutSource;
		}
	}

	/**
	 * Retrieve the values for the expressions defined in the class navigation path
	 * Those may include expressions that depend from references or attributs that are not writable
	 * 1 Search among those expressions, the one which will have to be re-queried after persist
	 * 2 In a rollbacked transaction
	 * 2.1 Upsert the datarow
	 * 2.2 Re-query only the expressions that have been computed in step 1
	 * 3 Return the values for all the expressions
	 * 
	 * @param currentlyEditingDataRow The data row currently being edited
	 * @param expressions the expressions set from class navigation path in dataentryproperties for each field
	 * @return Values Map Map of values for each expression in the expression set
	 */

	public Map<String, Object> requeryExpressions(IDataEntryDataRow currentlyEditingDataRow, Set<String> expressions) {	
		Set<String> expressionsToReQuery = new HashSet<>();
		IView view = currentlyEditingDataRow.getActualView();
		for (String expression : expressions) {
			// An expression is derived when the actual view lacks it or its attribute is not
			// writable. For example, with {"Name","Country.Label"}, a present writable Name is
			// read from memory, while Country.Label, not a view attribute, is requeried.
			boolean isDerived = !view.containsAttribute(expression) || !view.getAttribute(expression).isWritable(true);
			if (isDerived || !currentlyEditingDataRow.contains(expression)) {
				// value is not directly available in the current record, we will requery it 
				expressionsToReQuery.add(expression);
			}
		}
		
		if (expressionsToReQuery.isEmpty()) {
			//If everything is in memory, there is nothing to be re-queried
			Map<String,Object> values = new HashMap<>();
			for (String expression : expressions) {
				values.put(expression, currentlyEditingDataRow.getValue(expression));
			}
			return values;
		}
		// First clone to persist, thus preventing the datarow from being mutated
		final IDataEntryDataRow rowForPersist = DataValidationService.createPersistableCopy(currentlyEditingDataRow, true, false);
		// A row for which createPersistableCopy returns null cannot be persisted, so derived
		// values cannot be computed.
		if (rowForPersist == null) {
			throw new IllegalArgumentException("DataRow is not persistable cannot compute reference filtering");
		}
		return SQLUtils.execute(mDataLocDataSource, new ITransactionCallbackWithStatus<Map<String, Object>>() {
			@Override
			public Map<String,Object> doInTransaction(Connection pConnection, TxStatus status) {
				// Rollback is requested first, so the temporary write is never committed however
				// the callback ends.
				status.setRollback(true);

				// Reload row
				InternalDataEntryService.this.mDataEntryDBService.doPersist(rowForPersist, pConnection);

				// The requery uses the same connection and so sees the row just written in this
				// transaction.
				IEntityDataRow reloadedDataRow = mDataManager.requeryById(rowForPersist, expressionsToReQuery, pConnection);
				
				Map<String, Object> values = new HashMap<>();
				for (String expression : expressions) {
					if (expressionsToReQuery.contains(expression)) {
						values.put(expression, reloadedDataRow.getValue(expression));
					} else {
						values.put(expression, currentlyEditingDataRow.getValue(expression));
					}
				}
				return values;
			}
		});
	}

	/**
	 * Return for the associated datarows of the many to one relationship (reference)
	 * the value of the display name expression. This is used to display the value on UI, this expression is relative to the foreign table alias of the reference.
	 * An example would be "SEMA:FName + ' ' + SEMA:LName"
	 * 
	 * Note that this kind of methods should rarely be used, it is generally a better idea to rather include the displayNameExpression into the view
	 * then the call can done using {@link #getDataEntryRow(IView, long, String, Object, Collection)} then use {@link IEntityDataRow#getDisplayName()}
	 * 
	 * @param referenceNode The reference
	 * @param referencedSourceId
	 * @param displayNameExpression the expression {@link DataAccessSelectExpression}
	 * @return returns the referenced value.
	 * @throws An IllegalArgumentException Will be thrown if referenceNode does not start from a view, referenced source id or display name expression is invalid
	 */
	public String queryReferencedExactIdMatchingDisplayName(IManyToOneNode referenceNode, Object referencedSourceId, String displayNameExpression) throws IllegalArgumentException {
		// The target must be an exact-ID entity, whose row is identified by the source ID alone.
		IView toView = referenceNode.getToView();
		Assert.assertArgumentCondition(!toView.getEntity().isFuzzy(), "reference target should be a Exact ID Matching entity");
		
		Map<String, Object> idAttributes = new HashMap<>();
		idAttributes.put(AttributeNames.sourceIdName(toView), referencedSourceId);
		
		return doQueryReferencedDisplayName(referenceNode, new EntityRowID(toView, idAttributes), displayNameExpression);
	}
	
	/**
	 * Return for the associated datarows of the many to one relationship (reference)
	 * the value of the display name expression. This is used to display the value on UI, this expression is relative to the foreign table alias of the reference.
	 * 
	 * Note that this kind of methods should rarely be used, it is generally a better idea to rather include the displayNameExpression into the view
	 * then the call can done using {@link #getDataEntryRow(IView, long, String, Object, Collection)} then use {@link IEntityDataRow#getDisplayName()}
	 * 
	 * @param referenceNode The reference
	 * @param referencedPubId
	 * @param referencedSourceId
	 * @param displayNameExpression the expression {@link DataAccessSelectExpression}
	 * @return returns the referenced value.
	 * @throws An IllegalArgumentException Will be thrown if referenceNode does not start from a view, referenced source id or display name expression is invalid
	 */
	public String queryReferencedFuzzyMatchingDisplayName(IManyToOneNode referenceNode, String referencedPubId, String referencedSourceId, String displayNameExpression) throws IllegalArgumentException {
		// The target must be fuzzy, so the row key needs both the source ID and the publisher ID.
		IView toView = referenceNode.getToView();
		Assert.assertArgumentCondition(toView.getEntity().isFuzzy(), "reference target should be a Fuzzy Matching entity");
		
		Map<String, Object> idAttributes = new HashMap<>();
		idAttributes.put(AttributeNames.sourceIdName(toView), referencedSourceId);
		idAttributes.put(AttributeNames.publisherIdName(toView), referencedPubId);
		
		return doQueryReferencedDisplayName(referenceNode, new EntityRowID(toView, idAttributes), displayNameExpression);
	}
	
	/**
	 * The expression is parsed against the reference's source data entry view. If it is exactly
	 * the reference's foreign display-name attribute, the target row's display name is returned.
	 * Otherwise attributes are rescoped to the target. For example, with foreign attribute
	 * "Customer", "Customer.FName + ' ' + Customer.LName" becomes "FName + ' ' + LName".
	 */
	private String doQueryReferencedDisplayName(IManyToOneNode referenceNode, EntityRowID referencedRowId, String displayNameExpression) throws IllegalArgumentException {
		Assert.assertArgumentCondition(referenceNode.getView().getViewType().equals("SDE"), "referenceNode must start from a DataEntryView");

		DataAccessSelectExpression parsedDisplayExpression = dataAccessParser.parseSelectExpression(referenceNode.getView(), displayNameExpression);
		if (!parsedDisplayExpression.isValid()) {
			throw new IllegalArgumentException("Invalid Display Name Expression:\n" + parsedDisplayExpression.getParsingResult().messagesDetail());
		}
		
		String rescopedDisplayNameExpression;
		if (parsedDisplayExpression.isViewAttribute() && parsedDisplayExpression.getViewAttribute().getName().equals(referenceNode.getForeignDNAttribute().getName())) {
			// DN is directly selected
			rescopedDisplayNameExpression = null;
		} else {
			// Rescopes expression related to reference to the current attribute
			final String prefixToRemove = referenceNode.getForeignAttribute().getName() + ".";
			
			rescopedDisplayNameExpression = SemQLRewriteUtil
			.rewriteSemQL(parsedDisplayExpression.getParsingResult(), new DefaultSymbolRewriter() {
		
				@Override
				public String rewriteAttribute(PositionedAttribute pAttribute) {
					String qualifiedName = pAttribute.getAttribute().getQualifiedName();
					// The prefix includes the dot, so an attribute named "CustomerX.Name" is not
					// rewritten by the prefix "Customer.".
					if (qualifiedName.startsWith(prefixToRemove)) {
						return qualifiedName.substring(prefixToRemove.length());
					} else {
						return pAttribute.getAttribute().getQualifiedName();
					}
		
				}});
		}

		// When the display name is used directly, no expressions are requested and the row's own
		// display name serves.
		IEntityDataRow dataRow = mDataManager.getById(referencedRowId, rescopedDisplayNameExpression == null ? Collections.emptySet(): Collections.singleton(rescopedDisplayNameExpression));
		if(dataRow == null) {
			throw new IllegalArgumentException("No Such DataRow");
		}
		if (rescopedDisplayNameExpression == null) {
			return dataRow.getDisplayName();
		}
		Object v = dataRow.getValue(rescopedDisplayNameExpression);
		// A null value stays null instead of becoming the text "null" through String.valueOf.
		if (v== null) {
			return null;
		}
		
		return String.valueOf(v);
	}
}
