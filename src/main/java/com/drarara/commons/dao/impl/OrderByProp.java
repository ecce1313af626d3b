package com.drarara.commons.dao.impl;

/**
 * One sort key of a DAO query: a mapped property and its direction.
 */
public final class OrderByProp {

    private final String propName;
    private final boolean ascending;

    private OrderByProp(String propName, boolean ascending) {
        this.propName = propName;
        this.ascending = ascending;
    }

    public static OrderByProp asc(String propName) {
        return new OrderByProp(propName, true);
    }

    public static OrderByProp desc(String propName) {
        return new OrderByProp(propName, false);
    }

    public String getPropName() {
        return propName;
    }

    public boolean isAscending() {
        return ascending;
    }
}
