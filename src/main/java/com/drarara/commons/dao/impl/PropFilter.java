/*
 * Holds one property comparison, with fields fixed once built, which SQLDao renders as a column
 * test; the two-argument constructor and eq both default to EQUALS.
 */
package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.IPropFilterDefinition;

/**
 * A comparison of a mapped property (a field name) with a value, given in the property's Java
 * type.
 */
public class PropFilter implements IPropFilterDefinition {

    private final String propName;
    private final Operator operator;
    /**
     * May be null: with EQUALS or NOT_EQUALS the comparison then becomes an is null or is not null
     * test.
     */
    private final Object value;

    public PropFilter(String propName, Object value) {
        this(propName, Operator.EQUALS, value);
    }

    public PropFilter(String propName, Operator operator, Object value) {
        this.propName = propName;
        this.operator = operator;
        this.value = value;
    }

    public static PropFilter eq(String propName, Object value) {
        return new PropFilter(propName, Operator.EQUALS, value);
    }

    @Override
    public String getPropName() {
        return propName;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Appears in error messages, for example "status EQUALS OPEN".
        return propName + " " + operator + " " + value;
    }
}
