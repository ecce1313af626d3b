package com.drarara.mdm.api.domain.query;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

import java.util.Map;

/**
 * The expressions a REST caller asks for: a base set of the view's attributes ($baseExprs), less
 * the excluded expressions ($expr=$exclude:...), plus aliased expressions ($expr=alias:expr).
 * DataModelService.resolveExpressionsToQuery turns it into the aliased expressions to select.
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class QueryExpressionSet {

    /**
     * The attributes a query starts from before exclusions and additions.
     */
    public enum BaseExpressionSet {
        /** No attribute. */
        NONE,
        /** The ID attributes (and the golden ID when the view has one). */
        ID,
        /** The ID attributes plus the user-defined attributes. */
        USER_ATTRS,
        /** All public attributes of the view except the foreign display names. */
        VIEW_ATTRS
    }

    public abstract BaseExpressionSet getBaseExpressionSet();

    public abstract ExpressionSet getExcludedExpressionSet();

    public abstract AliasedExpressionSet getAliasedExpressionSet();

    /**
     * Base USER_ATTRS, nothing excluded, no aliased expression.
     */
    public static Builder builder() {
        return new AutoValue_QueryExpressionSet.Builder()
                .baseExpressionSet(BaseExpressionSet.USER_ATTRS)
                .excludedExpressionSet(ExpressionSet.from())
                .aliasedExpressionSet(AliasedExpressionSet.from());
    }

    /**
     * The base set plus the expressions of the map, keyed by alias; nothing excluded.
     */
    public static QueryExpressionSet create(BaseExpressionSet baseExpressionSet, Map<String, String> aliasedExpressions) {
        return builder()
                .baseExpressionSet(baseExpressionSet)
                .aliasedExpressionSet(AliasedExpressionSet.from(aliasedExpressions))
                .build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder baseExpressionSet(BaseExpressionSet baseExpressionSet);

        public abstract Builder excludedExpressionSet(ExpressionSet excludedExpressionSet);

        public abstract Builder aliasedExpressionSet(AliasedExpressionSet aliasedExpressionSet);

        public abstract QueryExpressionSet build();
    }
}
