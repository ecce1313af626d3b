/*
 * Lists the two delete kinds; DeleteAction defaults to HARD_DELETE.
 */
package com.drarara.platform.md.domain.model;

public enum DeleteType {
    HARD_DELETE,
    SOFT_DELETE
}
