/*
 * Immutable AutoValue description of a logical database view. It holds the view's logical and
 * physical names, the entity it exposes, a view type, an optional filter expression and an ordered
 * list of columns. Each Column pairs an alias with the SemQL expression that computes it. Views
 * and columns are assembled through their nested builders, and only filterExpression may be left
 * unset.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class LDatabaseView {

    public abstract String name();

    public abstract String physicalName();

    @Nullable
    public abstract String filterExpression();

    public abstract ViewType viewType();

    public abstract String entityName();

    public abstract List<Column> columns();

    public static Builder builder() {
        return new AutoValue_LDatabaseView.Builder();
    }

    /**
     * View kinds, used as the listed codes.
     */
    public enum ViewType {
        AE,
        GD,
        GDWE,
        GE,
        GH,
        GI,
        GX,
        MD,
        MH,
        MI,
        MX,
        SA,
        SAWE,
        SD,
        SDWE,
        SE,
        DU
    }

    /**
     * One output column of the view; build throws unless both alias and semQLExpression are set.
     */
    @AutoValue
    public static abstract class Column {
        public abstract String alias();

        public abstract String semQLExpression();

        public static Builder builder() {
            return new AutoValue_LDatabaseView_Column.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {
            public abstract Builder alias(String alias);

            public abstract Builder semQLExpression(String semQLExpression);

            public abstract Column build();
        }
    }

    /**
     * Leaving filterExpression uncalled keeps it null. Any other unset property makes build throw.
     */
    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder name(String name);

        public abstract Builder physicalName(String physicalName);

        public abstract Builder filterExpression(String filterExpression);

        public abstract Builder viewType(ViewType type);

        public abstract Builder entityName(String entityName);

        public abstract Builder columns(List<Column> columns);

        public abstract LDatabaseView build();
    }
}
