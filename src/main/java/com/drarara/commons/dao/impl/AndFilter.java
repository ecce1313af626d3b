package com.drarara.commons.dao.impl;

import com.drarara.commons.dao.IFilterDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the objects that match every filter; with no filter, every object.
 */
public class AndFilter implements IFilterDefinition {

    private final List<IFilterDefinition> filters;

    public AndFilter(IFilterDefinition... filters) {
        this.filters = Collections.unmodifiableList(Arrays.asList(filters));
    }

    public List<IFilterDefinition> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        return "AND" + filters;
    }
}
