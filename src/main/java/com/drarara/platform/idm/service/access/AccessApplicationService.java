package com.drarara.platform.idm.service.access;

import com.drarara.platform.idm.core.xdmrole.AccessMode;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;

/**
 * Tells what the connected user may do: the access mode that the user's roles grant on a platform
 * privilege, and whether the user holds a role.
 */
public interface AccessApplicationService {

    /** The highest access mode that the connected user's roles grant; DENIED without a connected user. */
    AccessMode getAccessMode(PrivilegeType privilege);

    /** Whether the connected user holds that role; false without a connected user. */
    boolean isInRole(String role);
}
