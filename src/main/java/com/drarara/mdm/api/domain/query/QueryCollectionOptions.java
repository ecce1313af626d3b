package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

/**
 * Options of a collection query: expressions, filter ($f), sort ($orderBy) and the page
 * ($offset, $limit). Unset, the filter keeps every record, there is no sort and the page starts
 * at offset 0.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class QueryCollectionOptions {

    public abstract QueryExpressionSet getQueryExpressionSet();

    public abstract FilterCondition getFilterCondition();

    public abstract SortCriteria getSortCriteria();

    public abstract long getOffset();

    public abstract int getLimit();

    public static Builder builder() {
        return new AutoValue_QueryCollectionOptions.Builder()
                .queryExpressionSet(QueryExpressionSet.builder().build())
                .filterCondition(FilterCondition.TRUE)
                .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA)
                .offset(0);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder queryExpressionSet(QueryExpressionSet queryExpressionSet);

        public abstract Builder filterCondition(FilterCondition filterCondition);

        public abstract Builder sortCriteria(SortCriteria sortCriteria);

        public abstract Builder offset(long offset);

        public abstract Builder limit(int limit);

        public abstract QueryCollectionOptions build();
    }
}
