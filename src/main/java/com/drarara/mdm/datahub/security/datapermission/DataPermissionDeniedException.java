/*
 * Exception carrying a DeniedDataPermission, raised when the data access layer refuses an
 * operation. Each static factory builds the matching DeniedDataPermission and passes it to create,
 * so the message is always that value's permissionDeniedMessage. View-level factories report no
 * authorized rows. Record-level factories carry the caller's authorized RowScope and the denied
 * record ID.
 */
package com.drarara.mdm.datahub.security.datapermission;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.model.security.RowScope;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataPermissionDeniedException extends DataAccessException {

  private static final long serialVersionUID = 1L;
  
  private final DeniedDataPermission deniedPermission;
  
  /**
   * A null argument fails inside buildMessage with a NullPointerException before checkNotNull
   * runs, because the super call must come first.
   */
  protected DataPermissionDeniedException(DeniedDataPermission deniedPermission){
    super(buildMessage(deniedPermission));
    this.deniedPermission=Preconditions.checkNotNull(deniedPermission);
  }
  
  /**
   * Static because it runs inside the super call, before any field of this instance is set.
   */
  private static String buildMessage(DeniedDataPermission deniedPermission){
    return deniedPermission.permissionDeniedMessage();
  }
  
  /**
   * Lets handlers read the denied permission and the authorized row scope instead of parsing the
   * message text.
   */
  public DeniedDataPermission getDeniedDataAccessPermission() {
    return this.deniedPermission;
  }
  
  public static DataPermissionDeniedException readDeniedForView(
          DataAccessContext dataAccessContext) {
        return create(DeniedDataPermission.readDeniedForView(dataAccessContext));
    }
    
    public static DataPermissionDeniedException exportDeniedForView(
        DataAccessContext viewDac) {
      return DataPermissionDeniedException.create(DeniedDataPermission.exportDeniedForView(viewDac));    }
  
    /**
     * Carries authorizedScope into the message, so a scope that allows some rows yields "is only
     * authorized for records matching [filter]".
     */
    public static DataPermissionDeniedException exportDeniedForRecord(
        DataAccessContext viewDac,
        RowScope authorizedScope,
        RecordID deniedRecordId) {
        return DataPermissionDeniedException.create(DeniedDataPermission.exportDeniedForRecord(viewDac, authorizedScope,deniedRecordId));
    }

    public static DataPermissionDeniedException createDeniedForView(
          DataAccessContext viewDac) {
        return DataPermissionDeniedException.create(DeniedDataPermission.createDeniedForView(viewDac));
    }
    
    public static DataPermissionDeniedException createDeniedForRecord(
            DataAccessContext dataAccessContext,
            RowScope authorizedScope,
            RecordID deniedRecordId) {
          return create(DeniedDataPermission.createDeniedForRecord(dataAccessContext,authorizedScope,deniedRecordId));
      }
    
    public static DataPermissionDeniedException expressionReadDeniedForView(
            DataAccessContext dataAccessContext,
            String expression) {
          return create(DeniedDataPermission.expressionReadDeniedForView(dataAccessContext,expression));
      }
    
    public static DataPermissionDeniedException attributeWriteDeniedForRecord(DataAccessContext dataAccessContext, String attributeName, RowScope authorizedScope,
            RecordID deniedRecordId) {
        return create(DeniedDataPermission.attributeWriteDeniedForRecord(dataAccessContext, attributeName, authorizedScope, deniedRecordId));
		}
  
  /**
   * Single point where instances are made; every named factory in this class routes through it.
   */
  public static DataPermissionDeniedException create(DeniedDataPermission deniedDataAccessPermission) {
    return new DataPermissionDeniedException(deniedDataAccessPermission);
  }


/**
 * Uses a WRITE expression permission with the attribute name as the expression, and no authorized
 * rows.
 */
public static DataPermissionDeniedException attributeWriteDeniedForView(
		DataAccessContext dataAccessContext, String attributeName) {
	return create(DeniedDataPermission.attributeWriteDeniedForView(dataAccessContext, attributeName));
}
}
