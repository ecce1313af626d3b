package com.drarara.commons.dao;

/**
 * A comparison of one mapped property with a value.
 */
public interface IPropFilterDefinition extends IFilterDefinition {

    enum Operator {
        /** Equal; with a null value, the property is null. */
        EQUALS,
        /** Different; with a null value, the property is not null. */
        NOT_EQUALS,
        /** Lower than or equal. */
        LTE
    }

    String getPropName();

    Operator getOperator();

    Object getValue();
}
