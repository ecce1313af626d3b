package com.drarara.commons.dao;

import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;

/**
 * Combines caller queries with the base conditions of a repository.
 */
public final class DAOQueryUtil {

    private DAOQueryUtil() {
    }

    /**
     * The query restricted to the base filter. The query's own order keys come first and the base
     * order keys after them; the page is kept.
     */
    public static DAOQuery applyBaseFilter(DAOQuery query, IFilterDefinition baseFilter, OrderBy baseOrderBy) {
        final IFilterDefinition filter = query.getFilter() == null ? baseFilter : new AndFilter(baseFilter, query.getFilter());
        final OrderBy orderBy;
        if (query.getOrderBy() == null) {
            orderBy = baseOrderBy;
        } else {
            orderBy = new OrderBy();
            for (OrderByProp prop : query.getOrderBy().getProps()) {
                orderBy.addProp(prop);
            }
            if (baseOrderBy != null) {
                for (OrderByProp prop : baseOrderBy.getProps()) {
                    orderBy.addProp(prop);
                }
            }
        }
        return new DAOQuery(filter, orderBy, query.getPageCriteria());
    }
}
