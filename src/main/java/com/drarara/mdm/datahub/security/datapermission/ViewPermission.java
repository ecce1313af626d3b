package com.drarara.mdm.datahub.security.datapermission;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

/**
 * Permission for one action on an entity view, either for the whole entity or for a single record.
 */
@AutoValue
public abstract class ViewPermission extends DataPermission{
	/**
	 * A type of entity view permission.
	 */
	public static enum ViewPermissionType{
		CREATE,
		DELETE,
		REMOVE,
		CHECKOUT,
		EXPORT,
		READ;
	}
	
	/**
	 * @return The type of the permission.
	 */
	public abstract ViewPermissionType permissionType();
	
	/**
	 * @return The data access context being accessed.
	 */
	public abstract DataAccessContext context();
	
	/**
	 * @return If the view is accessed for a particular record this will be the ID of the record attempting to be accessed.
	 * Otherwise it will be {@link Optional#empty()}
	 */
	public abstract Optional<RecordID> recordId();
	
	@Override
	public final String toString(){
		// This text starts every message built by DeniedDataPermission.permissionDeniedMessage(),
		// so wording changes show up there.
		if(recordId().isPresent()){
			return permissionType().name()+" on record "+context().getEntity().nameString()+"[id: "+recordId().get().asMap().toString()+"]";
		} else {
			return permissionType().name()+" on entity "+context().getEntity().nameString();
		}
	}
	
	/**
	 * recordId must be non-null; use Optional.empty() for entity-level checks.
	 */
	public static ViewPermission create(
			ViewPermissionType permissionType, 
			DataAccessContext context, 
			Optional<RecordID> recordId){
		
		return new AutoValue_ViewPermission(
				permissionType,
				context,
				recordId);
	}
}
