package com.drarara.platform.idm.core.config.idp;

/**
 * The properties of a user profile that an identity provider can fill: the personal information
 * and the language and time zone of the display settings.
 */
public enum ProfileProperty {
    FIRST_NAME,
    LAST_NAME,
    EMAIL_ADDRESS,
    PRIMARY_PHONE,
    SECONDARY_PHONE,
    JOB_TITLE,
    DEPARTMENT,
    COMPANY_NAME,
    ADDRESS,
    CITY,
    COUNTRY,
    POSTAL_CODE,
    LANGUAGE,
    TIMEZONE
}
