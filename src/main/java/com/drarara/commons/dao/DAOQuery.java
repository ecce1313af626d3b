/*
 * Holds the three optional parts of a DAO read, each fixed once built; a null part means no
 * filter, the default order or every row.
 */
package com.drarara.commons.dao;

import com.drarara.commons.dao.impl.OrderBy;

import javax.annotation.Nullable;

/**
 * What a DAO reads: a filter, an order and a page, each optional.
 */
public class DAOQuery {

    private final IFilterDefinition filter;
    private final OrderBy orderBy;
    private final PageCriteria pageCriteria;

    public DAOQuery(@Nullable IFilterDefinition filter) {
        this(filter, null, null);
    }

    public DAOQuery(@Nullable IFilterDefinition filter, @Nullable OrderBy orderBy) {
        this(filter, orderBy, null);
    }

    /**
     * The shorter constructors delegate here with null for the parts they omit; PageCriteria
     * checks its own bounds, so nothing is checked here.
     */
    public DAOQuery(@Nullable IFilterDefinition filter, @Nullable OrderBy orderBy, @Nullable PageCriteria pageCriteria) {
        this.filter = filter;
        this.orderBy = orderBy;
        this.pageCriteria = pageCriteria;
    }

    @Nullable
    public IFilterDefinition getFilter() {
        return filter;
    }

    @Nullable
    public OrderBy getOrderBy() {
        return orderBy;
    }

    @Nullable
    public PageCriteria getPageCriteria() {
        return pageCriteria;
    }
}
