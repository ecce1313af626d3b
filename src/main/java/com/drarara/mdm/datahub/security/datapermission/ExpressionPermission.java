package com.drarara.mdm.datahub.security.datapermission;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Optional;

/**
 * A READ or WRITE permission on an expression within a data access context, optionally tied to one
 * record.
 */
@AutoValue
public abstract class ExpressionPermission extends DataPermission{
	/**
	 * A type of expression permission.
	 */
	public static enum ExpressionPermissionType{
		READ,
		WRITE;
	}
	
	/**
	 * @return The type of the permission.
	 */
	public abstract ExpressionPermissionType permissionType();
	
	/**
	 * @return The data access context being accessed.
	 */
	public abstract DataAccessContext context();
	
	/**
	 * @return the expression being checked for permission
	 */
	public abstract String expression();
	
	/**
	 * @return If the expression is evaluated for an existing record this will be the ID of the record attempting to be accessed.
	 * Otherwise it will be {@link Optional#empty()}
	 */
	public abstract Optional<RecordID> recordId();
	
	@Override
	public final String toString(){
		// With a record, the text includes the record ID map, e.g. "READ for expression [E] on
		// record X[id: {...}]". Without one, it names only the entity.
		if(recordId().isPresent()){
			return permissionType().name()+" for expression ["+expression()+"] on record "+context().getEntity().nameString()+"[id: "+recordId().get().asMap().toString()+"]";
		} else {
			return permissionType().name()+" for expression ["+expression()+"] on entity "+context().getEntity().nameString();
		}
	}
	
	/**
	 * All arguments are required. Pass Optional.empty(), not null, for an entity-level permission.
	 */
	public static ExpressionPermission create(
			ExpressionPermissionType permissionType, 
			DataAccessContext context, 
			String expression,
			Optional<RecordID> recordId){
		
		return new AutoValue_ExpressionPermission(
				permissionType,
				context,
				expression,
				recordId);
	}
}
