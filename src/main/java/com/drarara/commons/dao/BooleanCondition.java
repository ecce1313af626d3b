package com.drarara.commons.dao;

/**
 * A filter that keeps every object (TRUE) or none (FALSE).
 */
public enum BooleanCondition implements IFilterDefinition {
    TRUE,
    FALSE
}
