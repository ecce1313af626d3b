package com.drarara.platform.idm.core.config.idp;

/**
 * How the password attribute compared by an LDAP provider is hashed.
 */
public enum LdapPasswordHashType {
    PLAINTEXT,
    SHA,
    SSHA,
    MD5,
    SMD5
}
