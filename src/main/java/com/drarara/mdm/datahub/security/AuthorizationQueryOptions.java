package com.drarara.mdm.datahub.security;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

/**
 * Specifies the attribute and filter conditions for which a "security" predicate needs to be
 * retrieved in order to enforce read and write authorization rules.
 *
 */
@AutoValue
public abstract class AuthorizationQueryOptions {

    /**
     * SemQL predicates for which authorization rules should retrieved.
     * SemQL predicates are either Drarara conditions or Drarara value expressions.
     */
    public abstract ExpressionSet expressionsForReadAuthorizations();

    /**
     * Attributes for which the user needs write authorization
     */
    public abstract ExpressionSet attributesForWriteAuthorizations();

    /**
     * Both sets start as ExpressionSet.from(), so build() succeeds even when a caller sets only
     * one of them or neither. A later setter call replaces the set rather than adding to it.
     */
    public static Builder builder() {
        return new AutoValue_AuthorizationQueryOptions.Builder()
                .expressionsForReadAuthorizations(ExpressionSet.from())
                .attributesForWriteAuthorizations(ExpressionSet.from());
    }

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Replaces the whole read set; null is rejected at once.
         */
        public abstract Builder expressionsForReadAuthorizations(ExpressionSet expressionsForReadAuthorizations);

        public abstract Builder attributesForWriteAuthorizations(ExpressionSet attributesForWriteAuthorizations);

        public abstract AuthorizationQueryOptions build();
    }

}
