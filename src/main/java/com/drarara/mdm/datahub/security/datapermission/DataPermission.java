package com.drarara.mdm.datahub.security.datapermission;

/**
 * All of the data permissions that can be checked by the data access control system.
 */
public abstract class DataPermission {

	/**
	 * Non-public constructor
	 */
	DataPermission(){}
	
	
}
