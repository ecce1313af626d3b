/*
 * Enumerates three navigation modes as plain constants, without fields or methods.
 */
package com.drarara.mdm.datahub.admin.model;

public enum NavigationMode {
    BUSINESS_OBJECT_VIEW,
    MODAL_FORM,
    NOT_NAVIGABLE
}
