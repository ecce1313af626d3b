package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.IFilterDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the objects that match at least one filter; with no filter, none.
 */
public class OrFilter implements IFilterDefinition {

    private final List<IFilterDefinition> filters;

    public OrFilter(IFilterDefinition... filters) {
        this.filters = Collections.unmodifiableList(Arrays.asList(filters));
    }

    public List<IFilterDefinition> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        return "OR" + filters;
    }
}
