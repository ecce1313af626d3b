/*
 * Immutable AutoValue definition of a named query. It holds a root entity key, optional filter and
 * sort expressions, a default row limit, the entities the query projects and the binding
 * parameters callers supply. Each Entity lists typed Properties, each with an expression and an
 * optional target entity key, filter and sort. Entities are looked up by key through entityIndex,
 * which the builder's withEntities derives from the same list, so the two agree. Build queries
 * through withEntities rather than setting entities and index separately.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

@AutoValue
public abstract class LNamedQuery implements IUniquelyNamed {

    /**
     * builder() does not apply this constant; it presets only params, so defaultLimit must still
     * be set explicitly.
     */
    public static final int DEFAULT_LIMIT = 100;

    public abstract String name();

    public abstract String rootEntityKey();

    @Nullable
    public abstract String filterExpression();

    @Nullable
    public abstract String sortExpression();

    public abstract int defaultLimit();

    public abstract ImmutableList<Entity> entities();

    /**
     * Keyed by entityKey, not entityName, because withEntities indexes with Entity::entityKey.
     */
    public abstract Map<String, Entity> entityIndex();

    public abstract Collection<BindingParam> params();

    @AutoValue
    public static abstract class Entity {

        public abstract String entityKey();

        public abstract String entityName();

        public abstract ImmutableList<Property> properties();

        public static Builder builder() {
            return new AutoValue_LNamedQuery_Entity.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {
            public abstract Builder entityKey(String entityKey);

            public abstract Builder entityName(String entityName);

            public abstract Builder properties(ImmutableList<Property> properties);

            public abstract Entity build();
        }

        @AutoValue
        public static abstract class Property {

            public enum Type {
                VALUE, SINGLE_RECORD, MULTI_RECORDS
            }

            public abstract String name();

            public abstract Type type();

            public abstract String expression();

            @Nullable
            public abstract String targetEntityKey();

            @Nullable
            public abstract String filterExpression();

            @Nullable
            public abstract String sortExpression();

            public static Builder builder() {
                return new AutoValue_LNamedQuery_Entity_Property.Builder();
            }

            @AutoValue.Builder
            public static abstract class Builder {
                public abstract Builder name(String name);

                public abstract Builder type(Type type);

                public abstract Builder expression(String expression);

                public abstract Builder targetEntityKey(@Nullable String targetEntityKey);

                public abstract Builder filterExpression(@Nullable String filterExpression);

                public abstract Builder sortExpression(@Nullable String sortExpression);

                public abstract Property build();
            }
        }
    } // Entity

    @AutoValue
    public static abstract class BindingParam {

        public enum Type {
            BOOLEAN, NUMBER, STRING, DATE, TIMESTAMP, UUID
        }

        public abstract String name();

        public abstract String bindingName();

        public abstract Type type();

        /**
         * Held as a string for every Type, including NUMBER, DATE and UUID.
         */
        @Nullable
        public abstract String defaultValue();

        public abstract boolean mandatory();

        public static Builder builder() {
            return new AutoValue_LNamedQuery_BindingParam.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {
            public abstract Builder name(String name);

            public abstract Builder bindingName(String bindingName);

            public abstract Builder type(Type type);

            public abstract Builder defaultValue(String defaultValue);

            public abstract Builder mandatory(boolean mandatory);

            public abstract BindingParam build();
        }

    }

    /**
     * The query name doubles as the unique name.
     */
    @Override
    public String getUniqueName() {
        return name();
    }

    /**
     * Adds a fixed prefix: a query named "orders" yields "NamedQuery.orders".
     */
    @Override
    public String getPrefixedUniqueName() {
        return "NamedQuery." + getUniqueName();
    }

    /**
     * The argument is matched against entity keys, since that is how entityIndex is keyed. A null
     * argument throws NullPointerException, and an unknown key throws IllegalArgumentException
     * naming it, so this never returns null.
     */
    public Entity getEntity(final String name) {
        Preconditions.checkNotNull(name);
        Entity entity =  entityIndex().get(name);
        Preconditions.checkArgument(entity != null, "No entity with name [%s] in this query", name);
        return entity;
    }

    /**
     * Presets params to an empty list so queries without parameters need not set it. Name, root
     * key, limit, entities and index must still be set, or build throws.
     */
    public static Builder builder() {
        return new AutoValue_LNamedQuery.Builder().params(Collections.emptyList());
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder name(String name);

        public abstract Builder rootEntityKey(String rootEntityKey);

        public abstract Builder filterExpression(@Nullable String filterExpression);

        public abstract Builder sortExpression(@Nullable String sortExpression);

        public abstract Builder defaultLimit(int defaultLimit);

        /**
         * Package-private together with entityIndex, so outside code fills both through
         * withEntities and keeps the index consistent with the list.
         */
        abstract Builder entities(List<Entity> entities);

        abstract Builder entityIndex(Map<String, Entity> entityIndex);

        public abstract Builder params(Collection<BindingParam> params);

        /**
         * Maps.uniqueIndex builds an ImmutableMap keyed by entityKey and throws
         * IllegalArgumentException on a repeated key, which is rethrown here as
         * IllegalStateException. For example, two entities both keyed "customer" fail, while three
         * distinct keys give a three-entry index. The clash detected is on entityKey, whatever the
         * message says. A null entity or key makes uniqueIndex throw NullPointerException, which
         * passes straight through.
         */
        public Builder withEntities(List<Entity> entities) {
            ImmutableMap<String, Entity> index;
            try {
                index = Maps.uniqueIndex(entities, Entity::entityKey);
            } catch (IllegalArgumentException ignore) {
                throw new IllegalStateException("Unable to build entity index (two entities probably have the same name)");
            }
            return entities(entities).entityIndex(index);
        }

        public abstract LNamedQuery build();
    }

}
