package com.drarara.mdm.datahub.services.delete;

/**
 * How deleted records are deleted. LEGLESS_DELETE marks the golden records left without master
 * record by a master deletion; callers cannot request it.
 */
public enum DeleteType {
    HARD_DELETE,
    SOFT_DELETE,
    LEGLESS_DELETE
}
