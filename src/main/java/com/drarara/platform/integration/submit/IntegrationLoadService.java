package com.drarara.platform.integration.submit;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.sql.DataSource;

public class IntegrationLoadService implements IIntegrationLoadService{

	public static final String SOURCE_VIEW_TYPE = "SDE";

	/** The names of the attributes securized and denied in the integration. */
	private static final Set<String> INTEG_DENIED_ATTRIBUTE = SetUtil.asSet(
			"BranchID", 
			"LoadID", 
			"UpdateDate", 
			"Updator",
			"OriginalBatchID",
			"CreationDate");

	/** The names of the attributes securized and denied in the web service requests (they are assigned by the engine). */
	private static final Set<String> WS_REQUEST_DENIED_ATTRIBUTE;

	private DataSource mDataSource;

	private String mRepoSchemaPrefix;
	private static final String INTEG_LOAD_PKG = "INTEGRATION_LOAD";

	static {
		// Web service requests also deny Creator and ClassName, because doPersistRecords sets
		// those two itself.
		WS_REQUEST_DENIED_ATTRIBUTE = new HashSet<>(INTEG_DENIED_ATTRIBUTE);
		WS_REQUEST_DENIED_ATTRIBUTE.add("Creator");
		WS_REQUEST_DENIED_ATTRIBUTE.add("ClassName");
	}

	public IntegrationLoadService(DataSource pDataSource) {
		this.mDataSource = pDataSource;
	}

	public String getRepoSchemaPrefix() {
		return this.mRepoSchemaPrefix;
	}

	public void setRepositorySchema(String pRepoSchemaPrefix) {
		this.mRepoSchemaPrefix = pRepoSchemaPrefix;
	}

	/**
	 * Call repository procedure in IntegrationLoad package and returns newly created load ID.
	 */
	@Override
	public long getNewLoadID(String pDataLocationName, long pDataBranchID, String pProgramName, String pLoadDescription, String pUserName) {
		try {
			DataSource datasource = mDataSource;
			Connection con = datasource.getConnection();
			CallableStatement cstmt = null;
			try {
				// JDBC escape syntax: parameter 1 receives the function's return value, and the
				// five inputs start at index 2.
				cstmt = con.prepareCall("{? = call "+pkgPrefix()+"GET_NEW_LOADID(?, ?, ?, ?, ?)}");
				cstmt.registerOutParameter(1, Types.BIGINT);
				cstmt.setString(2, pDataLocationName);
				cstmt.setLong(3, pDataBranchID);
				cstmt.setString(4, pProgramName);
				cstmt.setString(5, pLoadDescription);
				cstmt.setString(6, pUserName);

				cstmt.execute();
				long loadID = cstmt.getLong(1);

				cstmt.close();
				return loadID;

			} catch (SQLException e) {
				throw new RuntimeException(e);
			} finally {
				// The connection is closed in finally whatever happens, because each call takes
				// its own connection from the DataSource.
				con.close();
			}
		} catch (SQLException e) {
			// Failures to get or close the connection are also rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * With prefix "REPO" this yields "REPO.INTEGRATION_LOAD.". With a null prefix it yields
	 * "INTEGRATION_LOAD.", resolved against the connection's default schema.
	 */
	private String pkgPrefix() {
		String pkgPrefix = INTEG_LOAD_PKG+".";
		if (mRepoSchemaPrefix != null) {
			return mRepoSchemaPrefix+"."+pkgPrefix;
		}
		return pkgPrefix;
	}

	/**
	 * Call repository procedure in IntegrationLoad package to submit a load and returns newly created batch ID.
	 */
	@Override
	public long submitLoad(long pLoadID, String pJobName, String pUserName) {
		try {
			DataSource datasource = mDataSource;
			Connection con = datasource.getConnection();
			CallableStatement cstmt = null;
			try {
				// Parameter 1 is the returned batch ID, and the load ID, job name and user follow
				// at indexes 2 to 4.
				cstmt = con.prepareCall("{? = call "+pkgPrefix()+"SUBMIT_LOAD(?, ?, ?)}");
				cstmt.registerOutParameter(1, Types.BIGINT);
				cstmt.setLong(2, pLoadID);
				cstmt.setString(3, pJobName);
				cstmt.setString(4, pUserName);

				cstmt.execute();
				long batchID = cstmt.getLong(1);

				cstmt.close();
				return batchID;

			} catch (SQLException e) {
				throw new RuntimeException(e);
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Call repository procedure in IntegrationLoad package to cancel a load.
	 */
	@Override
	public void cancelLoad(long pLoadID, String pUserName) {
		try {
			DataSource datasource = mDataSource;
			Connection con = datasource.getConnection();
			CallableStatement cstmt = null;
			try {
				// Unlike the other two calls this is a procedure with no return value, so the
				// inputs start at index 1.
				cstmt = con.prepareCall("{call "+pkgPrefix()+"CANCEL_LOAD(?, ?)}");

				cstmt.setLong(1, pLoadID);
				cstmt.setString(2, pUserName);

				cstmt.execute();
				cstmt.close();

			} catch (SQLException e) {
				throw new RuntimeException(e);
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks whether the specified attribute is denied in a web service requests.
	 * 
	 * @param attribute The attribute to check
	 * @return <code>true</code> if the attribute is denied.
	 */
	public static boolean isAttributeDeniedInWsRequest(IViewAttribute<?> attribute) {
		return isAttributeDenied(attribute, WS_REQUEST_DENIED_ATTRIBUTE);
	}

	/**
	 * An attribute is denied if its name is listed, if it is not an expression attribute, or if it
	 * has no data entry column. Only writable columns pass.
	 */
	private static boolean isAttributeDenied(IViewAttribute<?> attribute, Set<String> deniedNames) {
		boolean denied = deniedNames.contains(attribute.getName());
		if (denied) {
			return true;
		}

		if (attribute instanceof IViewExprAttribute) {
			if (((IViewExprAttribute<?>) attribute).getDataEntryColName() == null) {
				// missing data entry column, disallow
				return true;
			}
		} else {
			// deny other attributes 
			return true;
		}
		return false;
	}

	/**
	 * Checks whether this attribute is to be denied/secured in the integration.
	 * 
	 * @param attribute The attribute to check
	 * @return <code>true</code> if the attribute is denied in the integration.
	 */
	public static boolean isAttributeDeniedInIntegration(IViewAttribute<?> attribute) {
		return isAttributeDenied(attribute, INTEG_DENIED_ATTRIBUTE);
	}

	/** 
	 * Inserts the data row into the view's table, or updates it if a record with the same source ID already exists.
	 * @param dialect
	 * @param dataRowValues
	 * @param dataManager
	 * @param loadId
	 * @param branchId
	 * @param view
	 * @param defaultPublisher
	 * @param connection
	 * @param securityProvider
	 */
	public static void doPersistRecords(SQLDialect dialect, Map<String, Object> dataRowValues,
			IDataManager dataManager, long loadId, long branchId, IView view, String defaultPublisher,
			Connection connection,IDataAccessModelSecurityProvider securityProvider) {
		Map<IViewExprAttribute<?>, Object> attrValues = new HashMap<IViewExprAttribute<?>, Object>();		
		//Extract the definition of data row
		final String dataRowSourceID = AttributeNames.sourceIdName(view);

		// The source ID is required before any SQL runs, because it drives both the existence
		// check and the update's WHERE clause.
		if (!dataRowValues.containsKey(dataRowSourceID)) {
			throw new InvalidDataAccessAPIUsageException("DataRow does not contain the PK attributes. Missing :"+view.getEntity().getName()+"."+dataRowSourceID);
		}  
		// The default applies only when the key is absent. An explicit null publisher ID is kept.
		if (AttributeNames.hasPublisherId(view)) {
			String pubIdName = AttributeNames.publisherIdName(view);
			if (! dataRowValues.containsKey(pubIdName)) {
				dataRowValues.put(pubIdName, defaultPublisher);
			}
		}
		// Map.put returns the previous value, so a non-null result means the caller sent
		// ClassName. The caller's map is changed in place here and by the publisher default above,
		// even when the call then throws.
		if (dataRowValues.put("ClassName", view.getEntity().getName()) != null) {
			// classname put along the data by the client is not allowed, we override it
			throw new RuntimeException("Following attribute is not allowed : ClassName");
		}
		// Creator always becomes the current security user, on inserts and on updates alike.
		if (dataRowValues.put("Creator", securityProvider.getUsername()) != null) {
			// creator put along the data by the client is not allowed, we override it
			throw new RuntimeException("Following attribute is not allowed : Creator");
		}
		List<IViewExprAttribute<?>> notPkAttrList = new ArrayList<IViewExprAttribute<?>>();
		List<IViewExprAttribute<?>> lOBAttrList = new ArrayList<IViewExprAttribute<?>>();
		// This loop also checks ClassName, Creator and any defaulted publisher ID just added. They
		// pass only because they are not in INTEG_DENIED_ATTRIBUTE, unlike
		// WS_REQUEST_DENIED_ATTRIBUTE.
		for (String name : dataRowValues.keySet()) {
			IViewAttribute<?> viewAttr = view.getAttribute(name);
			if (isAttributeDeniedInIntegration(viewAttr)) {
				throw new RuntimeException("Following attribute is not allowed : "+name);
			}
			if (! securityProvider.isWriteAuthorized(viewAttr)) {
				throw new RuntimeException("Following attribute is not writable : "+name);
			}						
			// This cast cannot fail: isAttributeDenied rejects every attribute that is not an
			// IViewExprAttribute.
			IViewExprAttribute<?> viewExprAttr = (IViewExprAttribute<?>) viewAttr;
			Object logicalValue = dataRowValues.get(viewExprAttr.getName());
			Object dbValue = DataConversionUtil.logicalToDB(logicalValue);
			// The source ID goes only into attrValues, never into the column lists. It is added
			// first on insert and used only in the WHERE clause on update.
			if (!viewExprAttr.getName().equals(dataRowSourceID)) {
				// don't want to update a PK
				if (viewExprAttr.getDataTypeInfo().getLogicalType().isLOB()) {
					lOBAttrList.add(viewExprAttr);
				} else {
					notPkAttrList.add(viewExprAttr);
				}
			}
			attrValues.put(viewExprAttr, dbValue);
		}
		// LOB attributes are moved after all other attributes, so in both the insert and the
		// update they are listed and bound last.
		notPkAttrList.addAll(lOBAttrList);
		// prepares the query to check record existence
		String tableName = view.getFromClause().getTableName();
		// don't send the query with inlined PK value but bind them, since they can have weird chars
		// that would be interpreted and escaped otherwise.
		String stmtStr = null;
		Map<String, Object> bindings = new HashMap<String, Object>();
		// The existence check goes through the data manager's view query, while the write itself
		// runs on the given connection.
		Query queryForPK = new Query(view);
		queryForPK.setCondition(dataRowSourceID+" = :SOURCE_ID") ;
		queryForPK.addBinding("SOURCE_ID", dataRowValues.get(dataRowSourceID));


		if (AttributeNames.hasPublisherId(view)){
			String pubIdName = AttributeNames.publisherIdName(view);
			// With a publisher ID, the existence check matches on source ID and publisher
			// together.
			queryForPK.setCondition(queryForPK.getCondition()+(" and ")+pubIdName+" = :PUB_ID ");
			queryForPK.addBinding("PUB_ID", dataRowValues.get(pubIdName));
		}
		// check record existence
		boolean useInsert =  dataManager.getRowCount(queryForPK) == 0;

		// gets the PK attributes
		IViewExprAttribute<?> pkAttribute = ((IViewExprAttribute<?>) view.getAttribute(dataRowSourceID));    
		// do the insert/uodate
		if (useInsert) {
			// prepare the list of columns (attributes) to insert
			List<IViewExprAttribute<?>> allAttributes = new ArrayList<IViewExprAttribute<?>>();
			// first the PK
			allAttributes.add(pkAttribute);
			// add other attributes
			allAttributes.addAll(notPkAttrList);

			// now add load id
			IViewExprAttribute<?> loadIdAttr = (IViewExprAttribute<?>) view.getAttribute("LoadID");
			// LoadID and BranchID are in INTEG_DENIED_ATTRIBUTE, so the row can never hold them
			// and they cannot appear twice in the column list.
			allAttributes.add(loadIdAttr);
			attrValues.put(loadIdAttr, loadId);
			// now add databranch
			IViewExprAttribute<?> branchIdAttr = (IViewExprAttribute<?>) view.getAttribute("BranchID");
			allAttributes.add(branchIdAttr);
			attrValues.put(branchIdAttr, branchId);

			// build the list of column and parameters as strings 
			StringBuilder colListTxt = new StringBuilder(), bindingListTxt= new StringBuilder();
			// Each bind parameter is named after its data entry column and keyed the same way in
			// bindings. Two attributes sharing a column would share one binding.
			for (int i=0; i<allAttributes.size(); i++) {
				IViewExprAttribute<?> viewAttrWithCol = allAttributes.get(i);
				if (i!=0) {
					colListTxt.append(", ");
					bindingListTxt.append(", ");
				}
				colListTxt.append(viewAttrWithCol.getDataEntryColName());
				bindingListTxt.append(":").append(viewAttrWithCol.getDataEntryColName());
				// add the binding with the value
				bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
			}

			// the creation date is set by the database
			IViewExprAttribute<?> dateAttr = (IViewExprAttribute<?>) view.getAttribute("CreationDate");

			// This is always true here, since the list holds at least the source ID, LoadID and
			// BranchID.
			if (!allAttributes.isEmpty()){
				colListTxt.append(", ");
				bindingListTxt.append(", ");
			}
			colListTxt.append(dateAttr.getDataEntryColName());
			// The creation date is an inlined SQL function rather than a bind parameter, so it has
			// no entry in bindings.
			bindingListTxt.append(dialect.currentTimestampFunction());

			StringBuilder insertStmt=new StringBuilder();

			insertStmt.append("insert into ");
			insertStmt.append(tableName);
			insertStmt.append(" (\n\t");
			insertStmt.append(colListTxt.toString());
			insertStmt.append("\n) values(\n\t");
			insertStmt.append(bindingListTxt.toString());
			insertStmt.append("\n)");
			stmtStr = insertStmt.toString();
		}else {// update the existing one
			// generate the update query
			StringBuilder sb = new StringBuilder();
			sb.append("update ");
			sb.append(tableName).append(" S\n");

			sb.append("set\n\t");
			// ClassName and Creator are always in the row, so the SET list is never empty. LoadID,
			// BranchID and CreationDate are not updated.
			for (int i=0; i<notPkAttrList.size(); i++) {
				IViewExprAttribute<?> viewAttrWithCol = notPkAttrList.get(i);
				if (i!=0) {
					sb.append(",\n\t");
				}
				sb.append(viewAttrWithCol.getDataEntryColName()).append(" = :").append(viewAttrWithCol.getDataEntryColName());
				// add the binding with the value
				bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
			}
			sb.append("\nwhere\n\t");
			StringBuilder whereBuilder = new StringBuilder();
			whereBuilder.append(pkAttribute.getDataEntryColName()).append(" = :").append(pkAttribute.getDataEntryColName());
			bindings.put(pkAttribute.getDataEntryColName(), attrValues.get(pkAttribute));
			if (AttributeNames.hasPublisherId(view)) {
				IViewExprAttribute<?> pubIdAttr = (IViewExprAttribute<?>) view.getAttribute(AttributeNames.publisherIdName(view));
				whereBuilder.append(" and ").append(pubIdAttr.getDataEntryColName()).append(" = :W_PUB_ID");
				bindings.put("W_PUB_ID", attrValues.get(pubIdAttr));
			}

			// bindings for load and branch filters of the view's where clause
			bindings.put("V_LOADID", loadId);
			// These are bound for the view's WHERE clause appended below. They must match the
			// parameter names that clause uses.
			bindings.put("V_DATABRANCH", branchId);

			if (view.getWhereClause() != null) {
				// This is always true, since the source ID condition was just added.
				if (whereBuilder.length() > 0) {
					// some condition already is in the WHERE clause
					whereBuilder.append(" and ");
				}
				// The view's WHERE clause is appended as raw SQL after the source ID condition.
				whereBuilder.append(view.getWhereClause());
			}
			sb.append(whereBuilder.toString());
			stmtStr = sb.toString();
		}
		// execute the statement
		SQLStmt sqlStmt = new SQLStmt(connection, stmtStr);
		try {
			for (Entry<String, Object> binding : bindings.entrySet()) {
				sqlStmt.setParamValue(binding.getKey(), binding.getValue());
			}
			// The debug log includes every bound value, including row data.
			if (IDataManager.LOGGER.isDebugEnabled()) {
				StringBuilder logStr = new StringBuilder();
				logStr.append("Persist query:\n");
				logStr.append("SQL:\n").append(stmtStr);
				logStr.append("\n");
				logStr.append("Bindings: ");
				for (Entry<String, Object> binding : bindings.entrySet()) {
					logStr.append(binding.getKey()).append("=").append(binding.getValue()).append(", ");
				}
				IDataManager.LOGGER.debug(logStr.toString());
			}
			sqlStmt.executeUpdate();
		} finally {
			// Closing in finally releases the statement even when a binding or the execution
			// fails. The connection belongs to the caller and stays open.
			sqlStmt.close();
		}
	}
	
	/** 
	 * Throws an exception unless one of the user's roles is granted integration web service access in the model.
	 * @param user 
	 * @param model 
	 */
	public static void assertDataLocationWritePermission(IDrararaPlatformUser user, IModel model) {
		Set<String> roles = user.getDrararaRoles();
		List<IModelPrivGrant> privGrants = model.getModelPrivGrants();
		for (IModelPrivGrant iModelPrivGrant : privGrants) {
			// Any one grant with integration web service access for any of the user's roles is
			// enough. With no grants the call always throws.
			if (iModelPrivGrant.isIntegrationWebServiceAuthorized() && roles.contains(iModelPrivGrant.getRoleName())) {
                return;
			}
		}
		throw new RuntimeException("Permission Denied access to this service must be granted in Model Priviledges Grant ");
	}
}
