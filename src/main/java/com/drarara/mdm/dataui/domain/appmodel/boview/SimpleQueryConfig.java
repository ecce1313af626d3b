/*
 * Immutable parameters for a multi-record query: a multi-records expression, a default sort, an
 * optional filter expression, a data access context and a global record limit. The builder presets
 * an empty sort and the no-limit cap. Its build() checks that the limit is strictly positive
 * before handing off to the generated autoBuild().
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import javax.annotation.Nullable;

@AutoValue
public abstract class SimpleQueryConfig implements QueryConfig {

    /**
     * Integer.MAX_VALUE serves as the value meaning no cap, since no int limit can exceed it.
     */
    public static final int NO_LIMIT = Integer.MAX_VALUE;

    public static Builder builder() {
        return new AutoValue_SimpleQueryConfig.Builder()
                .defaultSort(SortCriteria.create(/*no args*/))
                .noLimit();
    }

    public abstract String getMultiRecordsExpression();

    public abstract SortCriteria getDefaultSort();

    @Nullable
    public abstract String getFilterExpression();

    /**
     * Reports presence through StringUtils.hasText rather than a plain null check.
     */
    public boolean hasFilterExpression() {
        return StringUtils.hasText(getFilterExpression());
    }

    public abstract DataAccessContext getDataAccessContext();

    /**
     * Returns the global limit.
     *
     * @return the global max number of records
     */
    public abstract int getGlobalLimit();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder multiRecordsExpression(String multiRecordsExpression);

        public abstract Builder defaultSort(SortCriteria defaultSortCriteria);

        public abstract Builder filterExpression(String filterExpression);

        public abstract Builder dataAccessContext(DataAccessContext dataAccessContext);

        public abstract Builder globalLimit(int globalLimit);

        /*package*/ abstract int getGlobalLimit();

        /*package*/ abstract SortCriteria getDefaultSort();

        /*package*/ abstract SimpleQueryConfig autoBuild();

        public SimpleQueryConfig build() {
            // The check reads the limit from the builder before any object exists, so
            // globalLimit(0) or a negative value throws IllegalStateException.
            Preconditions.checkState(getGlobalLimit() > 0, "Property 'globalLimit' must be strictly positive.");
            return autoBuild();
        }

        /**
         * Sets the global limit to {@value NO_LIMIT}.
         *
         * @return this builder for chaining
         */
        public Builder noLimit() {
            return globalLimit(NO_LIMIT);
        }
    }
}
