/*
 * Writes data entry rows to their table with hand-built SQL and checks whether a row, its parent
 * or its key already exists in the hub or data entry views. doPersist picks insert or update,
 * builds named-parameter SQL from the view's data entry columns and fails when an update matches
 * no record. checkRowPrivPostPersist checks the current user's create and attribute write scopes;
 * partial scopes are rechecked against the stored row through the data manager on the given
 * connection, so the row must already be written. All lookups and counts go through the
 * DataManagerImpl and IDataAccessModel given at construction.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DataEntryDBService {

  private final DataManagerImpl dataManager;

  private final IDataAccessModel dataAccessModel;

  private final DataSecurityContextProvider dataSecurityContextProvider;

  public DataEntryDBService(DataManagerImpl dataManager, IDataAccessModel dataAccessModel,
      DataSecurityContextProvider dataSecurityContextProvider) {
    this.dataManager = dataManager;
    this.dataAccessModel = dataAccessModel;
    this.dataSecurityContextProvider = dataSecurityContextProvider;
  }
  /**
   * A row whose isNew is true is inserted; any other row is updated and must match an existing
   * record.
   */
  public void doPersist(IDataEntryDataRow dataRowCopy, Connection connection) {
    boolean useInsert = dataRowCopy.isNew();
    doPersist(dataRowCopy, connection, useInsert);
  }

  /**
   * Maps an SDE row ID to its hub row ID. Fuzzy entities map to the master view, keyed by
   * publisher ID and source ID; other entities map to the golden view, keyed by source ID alone.
   * Returns null when the data manager finds no such hub row.
   */
  public EntityRowID findEntityRowIDFromHub(EntityRowID dataEntryDataRowID) {
    Assert.assertArgumentNotNull(dataEntryDataRowID, "dataEntryDataRowID");
    Assert.assertArgumentCondition("SDE".equals(dataEntryDataRowID.getView().getViewType()),
        "pDataEntryDataRowID", "pDataEntryDataRowID's view must be an SDE view type");

    EntityRowID hubDataRowID = null;
    IView hubView = null;

    if (dataEntryDataRowID.getEntity().isFuzzy()) {
      hubView = dataAccessModel.getMasterView(dataEntryDataRowID.getEntity());

      hubDataRowID = EntityRowID.createMasterRowID(hubView,
          (String) dataEntryDataRowID.getIDAttributeValue(
              AttributeNames.publisherIdName(dataEntryDataRowID.getView())),
          dataEntryDataRowID.getIDAttributeValue(
              AttributeNames.sourceIdName(dataEntryDataRowID.getView())));

    } else {
      hubView = dataAccessModel.getGoldenView(dataEntryDataRowID.getEntity());

      hubDataRowID = EntityRowID.createGoldenRowID(hubView, dataEntryDataRowID
          .getIDAttributeValue(AttributeNames.sourceIdName(dataEntryDataRowID.getView())));
    }

    IEntityDataRow row = dataManager.getById(hubDataRowID);
    if (row != null) {
      return row.getRowID();
    } else {
      return null;
    }
  }

  /**
   * Navigates from the hub row to its parent through the data entry view's many-to-one node named
   * by the reference's target role. Returns true when at least one data entry row matches.
   */
  public boolean transactionContainsParentDataRow(IEntityDataRow pHubDataRow, IReference pToParentRef) {
    IView fromDataEntryView = this.dataAccessModel.getDataEntryView(pHubDataRow.getEntity());

    IManyToOneNode manyToOne = fromDataEntryView.getManyToOneNode(pToParentRef.getToRoleName());
    Query dataEntryQuery = new Query(manyToOne.getToView());


    // This status filter is applied together with the navigation condition below, so only parent
    // rows passing both are counted.
    dataEntryQuery.appendCondition(QueryUtil.createSDLDataRowStatusCondition(false));

    // Retrieve the parent from visited relationship
    dataEntryQuery.appendCondition(QueryUtil.createManyToOneNavigationCondition(
        pHubDataRow.valueMap(),
        manyToOne));


    return !dataManager.getAllRows(dataEntryQuery).isEmpty();
  }

  /**
   * Builds an insert or update for the view's table from the row's values and runs it on the
   * caller's connection. Only attributes that have a data entry column and are present in the row
   * take part.
   */
  public void doPersist(IDataEntryDataRow pDataRow, Connection pConnection, boolean useInsert) {
    final IView view = pDataRow.getView();

    // Collect the database values of the data entry columns present in the row
    List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(view);
    // Non-key attributes are split into ordinary and LOB lists so that LOB columns always come
    // last in the column list and the set clause.
    List<IViewExprAttribute<?>> notPKAttrList = new ArrayList<IViewExprAttribute<?>>();
    Map<IViewExprAttribute<?>,Object> attrValues = new HashMap<>();
    List<IViewExprAttribute<?>> notPKLOBAttrList = new ArrayList<IViewExprAttribute<?>>();
    for (IViewAttribute<?> viewAttr : view.getAttributes()) {
      if (viewAttr instanceof IViewExprAttribute) {
        IViewExprAttribute<?> viewExprAttr = (IViewExprAttribute<?>)viewAttr;
        // Key attributes are also stored in attrValues, so the key check below can see which of
        // them the row supplied.
        if (viewExprAttr.getDataEntryColName() != null && pDataRow.contains(viewExprAttr.getName())) {
          Object logicalValue = pDataRow.getValue(viewExprAttr.getName());
          // Values are bound in database form, not in their logical form.
          Object dbValue = DataConversionUtil.logicalToDB(logicalValue);
          if (!pkAttributes.contains(viewExprAttr)) {
            if (viewExprAttr.getDataTypeInfo().getLogicalType().isLOB()) {
              notPKLOBAttrList.add(viewExprAttr);
            } else {
              notPKAttrList.add(viewExprAttr);
            }
          }
          attrValues.put(viewExprAttr,dbValue);

        }
      }
    }

    // LOBS at the end of the list
    notPKAttrList.addAll(notPKLOBAttrList);

    // For example, with key attributes SourceID and LoadID and a row lacking LoadID, the missing
    // set is {LoadID}. The exception is thrown before any SQL is built.
    if (!attrValues.keySet().containsAll(pkAttributes)) {
      HashSet<IViewAttribute<?>> missingAttrs = new HashSet<IViewAttribute<?>>(pkAttributes);
      missingAttrs.removeAll(attrValues.keySet());
      throw new InvalidDataAccessAPIUsageException(
          "The datarow does not contain the PK attributes. Missing :" + missingAttrs);
    }

    String tableName = view.getFromClause().getTableName();

    String stmtStr = null;
    Map<String,Object> bindings = new HashMap<String,Object>();
    if (useInsert) {
      // Column order is key columns, then ordinary columns, then LOBs. For key A, ordinary B and
      // LOB C this yields "insert into T (A, B, C) values(:A, :B, :C)". Each bind name equals its
      // column name.
      List<IViewExprAttribute<?>> allAttributes = new ArrayList<IViewExprAttribute<?>>(pkAttributes);
      allAttributes.addAll(notPKAttrList);

      StringBuilder colListTxt = new StringBuilder();
      StringBuilder bindingListTxt = new StringBuilder();
      for (int i = 0; i < allAttributes.size(); i++) {
        final IViewExprAttribute<?> viewAttrWithCol = allAttributes.get(i);
        if (i != 0) {
          colListTxt.append(", ");
          bindingListTxt.append(", ");
        }
        colListTxt.append(viewAttrWithCol.getDataEntryColName());
        bindingListTxt.append(":").append(viewAttrWithCol.getDataEntryColName());
        bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
      }
      StringBuilder insertStmt = new StringBuilder();
      insertStmt.append("insert into ");
      insertStmt.append(tableName);
      insertStmt.append(" (\n\t");
      insertStmt.append(colListTxt.toString());
      insertStmt.append("\n) values(\n\t");
      insertStmt.append(bindingListTxt.toString());
      insertStmt.append("\n)");
      stmtStr = insertStmt.toString();
    } else {
      // Only non-key columns are set. The where clause ANDs one equality per key column and then
      // appends the view's own where clause.
      StringBuilder sb = new StringBuilder();
      sb.append("update ");
      sb.append(tableName).append(" S\n");
      sb.append("set\n\t");
      for (int i = 0; i < notPKAttrList.size(); i++) {
        final IViewExprAttribute<?> viewAttrWithCol = notPKAttrList.get(i);
        if (i != 0) {
          sb.append(",\n\t");
        }
        sb.append(viewAttrWithCol.getDataEntryColName() + " = :" + viewAttrWithCol.getDataEntryColName());
        bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
      }
      sb.append("\nwhere\n\t");
      StringBuilder whereBuilder = new StringBuilder();
      for (int i = 0; i < pkAttributes.size(); i++) {
        final IViewExprAttribute<?> viewAttrWithCol = pkAttributes.get(i);
        if (i != 0) {
          whereBuilder.append(" and ");
        }
        whereBuilder.append(viewAttrWithCol.getDataEntryColName() + " = :" + viewAttrWithCol.getDataEntryColName());
        bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
      }

      if (view.getWhereClause() != null) {
        if (whereBuilder.length() > 0) {
          whereBuilder.append(" and ");
        }
        whereBuilder.append(view.getWhereClause());
      }

      // Bound from the row's LoadID and BranchID values; attrValues.get gives null when either
      // attribute was not collected.
      bindings.put("V_LOADID", attrValues.get(view.getAttribute("LoadID")));
      bindings.put("V_DATABRANCH", attrValues.get(view.getAttribute("BranchID")));

      sb.append(whereBuilder.toString());
      stmtStr = sb.toString();
    }

    SQLStmt sqlStmt = new SQLStmt(pConnection, stmtStr);

    try {
      // Bindings are keyed by column name, so each named parameter is set exactly once.
      for (Map.Entry<String,Object> binding : bindings.entrySet()) {
        sqlStmt.setParamValue(binding.getKey(), binding.getValue());
      }

      if (IDataManager.LOGGER.isDebugEnabled()) {
        StringBuilder logStr = new StringBuilder();
        logStr.append("Persist query:\n");
        logStr.append("SQL:\n").append(stmtStr);
        logStr.append("\n");
        logStr.append("Bindings: ");
        for (Map.Entry<String,Object> binding : bindings.entrySet()) {
          logStr.append(binding.getKey()).append("=").append(binding.getValue()).append(", ");
        }
        IDataManager.LOGGER.debug(logStr.toString());
      }

      int res = sqlStmt.executeUpdate();

      // A zero row count on an update means no record matched the key and view filter. The row
      // count of an insert is not checked.
      if (!useInsert && res == 0) {
        throw new RuntimeException("Record Update failed: the record has probably been deleted by an other user.");
      }
    } finally {
      // Closed in finally, so the statement is released even when binding or execution throws.
      sqlStmt.close();
    }
  }

  /**
   * For a new row, a NO_ROWS create scope fails at once. For each attribute the user set or
   * changed, a NO_ROWS write scope fails at once. Any PARTIAL scope defers the decision to the
   * privileges the data manager computes for the persisted row.
   */
  public void checkRowPrivPostPersist(IDataEntryDataRow persistedDataRow, Connection connection) throws DataAccessPermissionDeniedException {
    IDataAccessModelSecurityProvider dataAccessSecurityProvider =
        this.dataSecurityContextProvider.getSecurityContext().getDataAccessSecurityProvider();
    boolean someRowLevelPriv = false;
    //Check data rights on created record / view
    RowScope createAuth = dataAccessSecurityProvider.getCreateAuthorizationScope(persistedDataRow.getView());
    // Create rights are checked only for new rows.
    if (persistedDataRow.isNew()) {
      switch (createAuth.getLevel()) {
        case NO_ROWS:
          throw DataAccessPermissionDeniedException.createViewDenied(persistedDataRow.getView());
        case PARTIAL:
          // will need to check in db after synchronization that the record is still valid
          someRowLevelPriv = true;
          break;
        case ALL_ROWS:
        default:
          break;
      }

    }

    //Check attribute rights
    List<IViewAttribute<?>> userModifiedAttributes = new ArrayList<>();

    for (IViewAttribute<?> viewAttr : persistedDataRow.getView().getAttributes()) {
      String viewAttrExpr = viewAttr.getName();
      // Check whether the attribute has a user input: a writable non-null value on a new row, or a dirty value on an existing row
      if (viewAttr.isWritable(persistedDataRow.isNew()) && persistedDataRow.contains(viewAttrExpr)
          && persistedDataRow.isNew() && persistedDataRow.getValue(viewAttrExpr) != null
          || !persistedDataRow.isNew() && persistedDataRow.isDirty(viewAttrExpr)) {
        userModifiedAttributes.add(viewAttr);
        // User input has been made on the attribute
        RowScope writeAuth = dataAccessSecurityProvider.getAttributeAuthorization(viewAttr).getWriteAuthorizedScope();

        switch (writeAuth.getLevel()) {
          case NO_ROWS:
            throw DataAccessPermissionDeniedException.writeAttributeDenied(viewAttr);
          case PARTIAL:
            // will need to check in db after synchronization that the record is still valid
            someRowLevelPriv = true;
            break;
          case ALL_ROWS:
          default:
            break;
        }
      }
    }
    //Perform row-level check if needed
    if (someRowLevelPriv) {

      // Right check is done according to row after sync
      DataRowPriv dataRowPriv = this.dataManager.getDataRowPrivPostPersist(persistedDataRow, connection);

      // A new row fails here only when its create scope was PARTIAL, since ALL_ROWS needs no row
      // check and NO_ROWS already threw. Even if only an attribute scope was PARTIAL, a new row is
      // still tested for create.
      if (persistedDataRow.isNew() && !dataRowPriv.getCreateAllowed()) {
        throw DataAccessPermissionDeniedException.createRecordDenied(persistedDataRow.getView(),
            dataAccessSecurityProvider.getCreateAuthorizationScope(persistedDataRow.getView()));
      }

      for (IViewAttribute<?> viewAttr : userModifiedAttributes) {
        // A missing write flag (null) counts as denied. Every user-modified attribute is tested
        // here, including those whose scope was ALL_ROWS.
        if (!Boolean.TRUE.equals(dataRowPriv.getWriteAllowed(viewAttr.getName()))) {
          RowScope writeAuth = dataAccessSecurityProvider.getAttributeAuthorization(viewAttr).getWriteAuthorizedScope();
          throw DataAccessPermissionDeniedException.writeRecordAttributeDenied(viewAttr, writeAuth);
        }
      }
      //If attribute rights are OK and the check post sync of the data row is OK, then it's ok
    }

  }


  /**
   * Delegates the query to the shared data manager.
   */
  public IDataRow queryRow(Query pQuery) {
    return dataManager.queryRow(pQuery);
  }

  /**
   * Fetches the row by ID, limited to the given select expressions.
   */
  public IDataRow queryRow(EntityRowID pRowID, Collection<String> pSelectExpressions) {
    return dataManager.getById(pRowID, pSelectExpressions);
  }

  /**
   * This operation verifies if the source ID of the data row exists in the master or golden view
   *
   * @param pDataRow  data row to consider
   * @return true if the data row SourceID exists in the hub
   */
  public boolean alreadyExistsInMD(IDataEntryDataRow pDataRow) {
    // Fuzzy entities are keyed by publisher and source, so the MD lookup must also match
    // PublisherID.
    boolean usePublisher = pDataRow.getEntity().isFuzzy();

    IEntityViewMapping viewMapping = this.dataAccessModel.getEntityViewMapping(pDataRow.getEntity().getBaseEntity());

    IView queryView = viewMapping.getViewByType("MD");

    return existsPKCollision(pDataRow, queryView, usePublisher);
  }

  /**
   * Checks in the SDE view by source ID only, never by publisher.
   */
  public boolean alreadyExistsInSDE(IDataEntryDataRow pDataRow) {
    IEntityViewMapping viewMapping = this.dataAccessModel.getEntityViewMapping(pDataRow.getEntity().getBaseEntity());

    IView queryView = viewMapping.getViewByType("SDE");

    return existsPKCollision(pDataRow, queryView, false);
  }

  /**
   * Counts rows of queryView whose source ID equals the row's, optionally also matching its
   * publisher. For example, source ID S1 with publisher P2 builds the condition "<sourceIdAttr> =
   * :SOURCE_ID and PublisherID = :PUB_ID" with S1 and P2 bound. Any non-zero count is a collision.
   */
  private boolean existsPKCollision(IDataEntryDataRow pDataRow, IView queryView, boolean usePublisher) {
    // Read for every row but bound only when usePublisher is true.
    Object dataRowPubID = pDataRow.getValue("PublisherID");
    Object dataRowSourceID = pDataRow.getValue(DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView()));

    Query queryForPK = new Query(queryView);
    // The attribute name comes from queryView, while the value was read under the row's own view's
    // source ID name.
    queryForPK.setCondition(DataAccessModelConstants.getSourceIDAttrName(queryView) + " = :SOURCE_ID");
    queryForPK.addBinding("SOURCE_ID", dataRowSourceID);
    if (usePublisher) { // Must check in publisher context
      queryForPK.setCondition(queryForPK.getCondition() + " and " + "PublisherID" + " = :PUB_ID ");
      queryForPK.addBinding("PUB_ID", dataRowPubID);
    }
    if (dataManager.getRowCount(queryForPK) != 0) {
      return true;
    }
    return false;
  }
}
