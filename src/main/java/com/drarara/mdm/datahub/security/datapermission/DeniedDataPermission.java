/*
 * Pairs a denied DataPermission with the RowScope the caller may still use, and turns the pair
 * into a readable message. Static factories fix the permission kind. View-wide denials use a
 * ViewPermission or ExpressionPermission with no record ID and RowScope.NO_ROWS. Record-level
 * denials add the record ID and the caller's authorized scope. Every path goes through the private
 * create, which builds the concrete immutable value.
 */
package com.drarara.mdm.datahub.security.datapermission;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.datapermission.ExpressionPermission.ExpressionPermissionType;
import com.drarara.mdm.datahub.security.datapermission.ViewPermission.ViewPermissionType;
import com.drarara.mdm.runtime.model.security.RowScope;

import java.util.Optional;

/**
 * A data access permission that has been determined to be denied by the data access control system.
 */
@AutoValue
public abstract class DeniedDataPermission {
	
	/**
	 * @return the {@link DataPermission} that was denied.
	 */
	public abstract DataPermission deniedPermission();

	/**
	 * @return the scope of rows the user is authorized to access. May be
	 *         {@link RowScope#NO_ROWS}.
	 */
	public abstract RowScope authorizedRowScope();
	
	/**
	 * @return the human-readable permission denied message for this denied data
	 *         permission
	 */
	public String permissionDeniedMessage(){
		// Example: an EXPORT on a record with scope filter F gives "EXPORT on record <entity>[id:
		// <map>] is only authorized for records matching [F]". When the scope allows no rows, the
		// message ends in "is not authorized".
		if(authorizedRowScope().authorizedForSomeRows()){
			return deniedPermission().toString()+" is only authorized for records matching ["+authorizedRowScope().getFilter()+"]";
		} else {
			return deniedPermission().toString()+" is not authorized";
		}
	}
	
	/**
	 * The concrete value's constructor throws NullPointerException if either argument is null.
	 */
	private static DeniedDataPermission create(
			DataPermission deniedPermission,
			RowScope authorizedScope) {
		return new AutoValue_DeniedDataPermission(
				deniedPermission,
				authorizedScope);
	}
	
	public static DeniedDataPermission readDeniedForView(
			DataAccessContext dataAccessContext) {
		// Whole-view denials carry no record ID, so the message names the entity rather than a
		// record, and the scope is fixed at NO_ROWS.
		return create(ViewPermission.create(ViewPermissionType.READ, dataAccessContext, Optional.empty()), RowScope.NO_ROWS);
	}
	
	public static DeniedDataPermission exportDeniedForView(
			DataAccessContext viewDac) {
		return create(ViewPermission.create(ViewPermissionType.EXPORT, viewDac, Optional.empty()), RowScope.NO_ROWS);
	}
	
	public static DeniedDataPermission exportDeniedForRecord(
			DataAccessContext viewDac,
			RowScope authorizedScope,
			RecordID deniedRecordId) {
			// Optional.of throws NullPointerException on a null deniedRecordId, so record-level
			// factories need a real ID.
			return create(ViewPermission.create(ViewPermissionType.EXPORT, viewDac, Optional.of(deniedRecordId)), authorizedScope);
	}

	public static DeniedDataPermission createDeniedForView(
			DataAccessContext viewDac) {
		return create(ViewPermission.create(ViewPermissionType.CREATE, viewDac, Optional.empty()), RowScope.NO_ROWS);
	}
	
	public static DeniedDataPermission createDeniedForRecord(
      DataAccessContext dataAccessContext,
      RowScope authorizedScope,
      RecordID deniedRecordId) {
    return create(
        ViewPermission.create(ViewPermissionType.CREATE, dataAccessContext, Optional.of(deniedRecordId)),
        authorizedScope);
  }
	
	public static DeniedDataPermission expressionReadDeniedForView(
	      DataAccessContext dataAccessContext,
	      String expression) {
	    return create(ExpressionPermission.create(ExpressionPermissionType.READ, dataAccessContext, expression, Optional.empty()), RowScope.NO_ROWS);
	  }
	
	/**
	 * Same READ expression permission as the view form, but tied to one record and the caller's
	 * scope.
	 */
	public static DeniedDataPermission expressionReadDeniedForRecord(
			DataAccessContext dataAccessContext,
			String expression, 
			RowScope authorizedScope, 
			RecordID deniedRecordId){
		return create(ExpressionPermission.create(ExpressionPermissionType.READ, dataAccessContext, expression, Optional.of(deniedRecordId)), authorizedScope);
	}
	
	public static DeniedDataPermission attributeWriteDeniedForRecord(
			DataAccessContext dataAccessContext,
			String attributeName, 
			RowScope authorizedScope, 
			RecordID deniedRecordId){
		// Attribute writes reuse ExpressionPermission with type WRITE and the attribute name in
		// the expression slot, so the message reads "WRITE for expression [name] on record ...".
		return create(ExpressionPermission.create(ExpressionPermissionType.WRITE, dataAccessContext, attributeName, Optional.of(deniedRecordId)), authorizedScope);
	}
	
	public static DeniedDataPermission attributeWriteDeniedForView(
			DataAccessContext dataAccessContext,
			String attributeName) {
		return create(ExpressionPermission.create(ExpressionPermissionType.WRITE, dataAccessContext, attributeName, Optional.empty()), RowScope.NO_ROWS);
	}
	
	public static DeniedDataPermission deleteDeniedForView(
			DataAccessContext dac){
		// Same shape as the other view-wide denials, with type DELETE.
		return create(ViewPermission.create(ViewPermissionType.DELETE, dac, Optional.empty()), RowScope.NO_ROWS);
	}
	
	public static DeniedDataPermission deleteDeniedForRecord(
			DataAccessContext dac,
			RowScope authorizedScope,
			RecordID deniedRecordId){
		return create(ViewPermission.create(ViewPermissionType.DELETE, dac, Optional.of(deniedRecordId)),authorizedScope);
	}
}
