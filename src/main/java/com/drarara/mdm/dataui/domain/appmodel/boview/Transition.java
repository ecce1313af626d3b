/*
 * Immutable description of a named transition from an entity object to a target entity object. The
 * target is reached through a multi-records expression and can optionally be narrowed by a filter
 * expression.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.lang.StringUtils;

import javax.annotation.Nullable;

@AutoValue
public abstract class Transition {
    /**
     * No defaults are preset, so the name, multi-records expression and target must each be set
     * before build(); only the filter expression may stay null.
     */
    public static Builder builder() {
        return new AutoValue_Transition.Builder();
    }

    public abstract String getName();
    public abstract String getMultiRecordsExpression();
    public abstract String getTargetEntityObject();

    @Nullable
    public abstract String getFilterExpression();

    public boolean hasFilterExpression() {
        return StringUtils.hasText(getFilterExpression());
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);
        public abstract Builder multiRecordsExpression(String multiRecordsExpression);
        public abstract Builder filterExpression(String filterExpression);
        public abstract Builder targetEntityObject(String targetEntityObject);

        public abstract Transition build();
    }
}
