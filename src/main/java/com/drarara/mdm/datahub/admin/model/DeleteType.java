/*
 * Hard or soft delete; DeleteAction defaults to HARD_DELETE.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DeleteType {
    HARD_DELETE,
    SOFT_DELETE,
}
