package com.drarara.platform.security;

import java.util.Set;

/**
 * A user of the platform: the user name, the platform roles the user holds and the checks of the
 * platform privileges these roles grant.
 */
public interface IDrararaPlatformUser {

	/** The role that grants every platform privilege. */
	String ADMIN_ROLE = "drararaAdmin";

	/** Platform privileges checked on operations of the model design and data locations. */
	enum PlatformPriv {
		MD_MODEL_DESIGN,
		DL_DATA_LOCATION
	}

	/** Access levels, from the lowest to the highest; a higher level includes the lower ones. */
	enum PlatformAccessType {
		NONE,
		READ,
		READ_WRITE;

		public boolean includes(PlatformAccessType pRequired) {
			return compareTo(pRequired) >= 0;
		}
	}

	String getUsername();

	/** The platform roles of the user (never null). */
	Set<String> getDrararaRoles();

	boolean isAdmin();

	/** The access level that the user's roles grant on that privilege. */
	PlatformAccessType getAccessType(PlatformPriv pPriv);

	/**
	 * @throws PermissionDeniedException unless the user has at least the access level on that privilege
	 */
	void checkPermission(PlatformPriv pPriv, PlatformAccessType pAccessType) throws PermissionDeniedException;

	/**
	 * @throws PermissionDeniedException unless the user holds the admin role
	 */
	void checkAdmin() throws PermissionDeniedException;
}
