package com.drarara.platform.idm.core.config.idp;

/**
 * What users may do with a profile property in their own profile.
 */
public enum UserAccessMode {
    READ_WRITE,
    READ_ONLY,
    HIDDEN
}
