/*
 * Immutable query parameters for browsing through a named transition, with optional overrides for
 * the filter expression and the sort criteria; each has method reports whether its override is
 * present.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import javax.annotation.Nullable;

@AutoValue
public abstract class TransitionQueryConfig implements QueryConfig {

    public static Builder builder() {
        return new AutoValue_TransitionQueryConfig.Builder();
    }

    /**
     * Shortcut for the case with no overrides, where both override properties stay null.
     */
    public static TransitionQueryConfig create(String transitionName) {
        return builder().transitionName(transitionName).build();
    }

    /**
     * Returns the transition name to use for browsing.
     * Never {@code null}.
     *
     * @return the transition name to use for browsing
     */
    public abstract String getTransitionName();

    @Nullable
    public abstract String getFilterExpressionOverride();

    public boolean hasFilterExpressionOverride() {
        return StringUtils.hasText(getFilterExpressionOverride());
    }

    @Nullable
    public abstract SortCriteria getSortCriteriaOverride();

    /**
     * Any non-null sort override counts as present, whereas the filter override must also pass
     * StringUtils.hasText.
     */
    public boolean hasSortCriteriaOverride() {
        return getSortCriteriaOverride() != null ? true : false;
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder transitionName(String transitionName);

        public abstract Builder filterExpressionOverride(@Nullable String filterExpressionOverride);

        public abstract Builder sortCriteriaOverride(SortCriteria sortCriteriaOverride);

        public abstract TransitionQueryConfig build();
    }
}
