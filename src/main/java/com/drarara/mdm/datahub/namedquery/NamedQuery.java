package com.drarara.mdm.datahub.namedquery;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * A named query compiled for one data location and one root view type (see
 * {@code bridge.NamedQueryFactory}). Entities are indexed by their query key and the view type they
 * are reached in, since one query entity can be reached through navigations ending in different
 * views.
 */
@AutoValue
public abstract class NamedQuery {

    public abstract String name();

    public abstract DataLocationName dataLocationName();

    public abstract DataAccessViewType rootViewType();

    public abstract String rootEntityKey();

    public abstract FilterCondition filterCondition();

    public abstract SortCriteria sortCriteria();

    public abstract int defaultLimit();

    public abstract Map<EntityKeyAndViewType, Entity> entityIndex();

    public abstract Collection<BindingParam> params();

    public abstract Builder toBuilder();

    /**
     * @throws IllegalArgumentException if the query holds no entity with this key in this view
     */
    public Entity getEntity(final String entityKey, final DataAccessViewType viewType) {
        Preconditions.checkNotNull(entityKey);
        Preconditions.checkNotNull(viewType);
        final Entity entity = entityIndex().get(EntityKeyAndViewType.create(entityKey, viewType));
        Preconditions.checkArgument(entity != null, "No entity [%s] for view type %s in query %s", entityKey, viewType, name());
        return entity;
    }

    /** The root entity of the query, in its root view type. */
    public Entity rootEntity() {
        return getEntity(rootEntityKey(), rootViewType());
    }

    public static Builder builder() {
        return new AutoValue_NamedQuery.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder name(String name);

        public abstract Builder dataLocationName(DataLocationName dataLocationName);

        public abstract Builder rootViewType(DataAccessViewType rootViewType);

        public abstract Builder rootEntityKey(String rootEntityKey);

        public abstract Builder filterCondition(FilterCondition filterCondition);

        public abstract Builder sortCriteria(SortCriteria sortCriteria);

        public abstract Builder defaultLimit(int defaultLimit);

        /**
         * The map may hold null values for entities that are not valid in a view: these entries
         * are dropped by {@link #build()}.
         */
        public abstract Builder entityIndex(Map<EntityKeyAndViewType, Entity> entityIndex);

        public abstract Builder params(Collection<BindingParam> params);

        abstract NamedQuery _build();

        /**
         * Builds the query with an immutable copy of the entity index (entries without an entity
         * removed) and of the parameters.
         */
        public NamedQuery build() {
            final NamedQuery query = _build();
            final ImmutableMap.Builder<EntityKeyAndViewType, Entity> index = ImmutableMap.builder();
            query.entityIndex().forEach((key, entity) -> {
                if (entity != null) {
                    index.put(key, entity);
                }
            });
            entityIndex(index.build());
            params(ImmutableList.copyOf(query.params()));
            return _build();
        }
    }

    @AutoValue
    public abstract static class EntityKeyAndViewType {
        public abstract String entityKey();

        public abstract DataAccessViewType viewType();

        public static EntityKeyAndViewType create(final String entityKey, final DataAccessViewType viewType) {
            return new AutoValue_NamedQuery_EntityKeyAndViewType(entityKey, viewType);
        }
    }

    @AutoValue
    public abstract static class Entity {

        public abstract String entityKey();

        public abstract EntityName entityName();

        public abstract ImmutableList<Property> properties();

        public abstract Builder toBuilder();

        public static Builder builder() {
            return new AutoValue_NamedQuery_Entity.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder entityKey(String entityKey);

            public abstract Builder entityName(EntityName entityName);

            public abstract Builder properties(List<Property> properties);

            public abstract Entity build();
        }

        /**
         * One output property. Its {@link #context()} is a {@link ValueContext}, a
         * {@link SingleRecordContext} or a {@link MultiRecordsContext}, after its {@link #type()}.
         */
        @AutoValue
        public abstract static class Property {

            public enum Type {
                VALUE, SINGLE_RECORD, MULTI_RECORDS
            }

            public abstract String name();

            public abstract Type type();

            public abstract Context context();

            public static Property createValueProperty(final String name, final ValueContext context) {
                return new AutoValue_NamedQuery_Entity_Property(name, Type.VALUE, context);
            }

            public static Property createSingleRecordProperty(final String name, final SingleRecordContext context) {
                return new AutoValue_NamedQuery_Entity_Property(name, Type.SINGLE_RECORD, context);
            }

            public static Property createMultiRecordsProperty(final String name, final MultiRecordsContext context) {
                return new AutoValue_NamedQuery_Entity_Property(name, Type.MULTI_RECORDS, context);
            }

            /** What a property needs to be computed. */
            public interface Context {
            }

            /** A value computed by a SemQL expression on the record of the entity. */
            @AutoValue
            public abstract static class ValueContext implements Context {
                public abstract String semQLExpression();

                /** The attributes of {@link #semQLExpression()} with their positions in it. */
                public abstract ImmutableList<PositionedAttribute<? extends SemQLAttributeExpression>> positionedAttributes();

                public static Builder builder() {
                    return new AutoValue_NamedQuery_Entity_Property_ValueContext.Builder();
                }

                @AutoValue.Builder
                public abstract static class Builder {
                    public abstract Builder semQLExpression(String semQLExpression);

                    public abstract Builder positionedAttributes(List<PositionedAttribute<? extends SemQLAttributeExpression>> positionedAttributes);

                    public abstract ValueContext build();
                }
            }

            /**
             * The record referenced by the source record. {@link #targetEntityIdPaths()} are the
             * paths, from the source record, of the ID attributes of the target record.
             */
            @AutoValue
            public abstract static class SingleRecordContext implements Context {
                public abstract String targetEntityKey();

                public abstract DataAccessViewType targetViewType();

                public abstract String targetEntityRefName();

                public abstract ExpressionSet targetEntityIdPaths();

                public abstract FilterCondition filterCondition();

                /**
                 * The name, in the target entity, of the ID attribute that one of the {@link #targetEntityIdPaths()}
                 * reaches: the last element of the path ("A.B.C.ID" gives "ID").
                 */
                public String toTargetEntityAttribute(String idPath) {
                    return idPath.substring(idPath.lastIndexOf('.') + 1);
                }

                /** The filter condition is {@link FilterCondition#TRUE} unless set. */
                public static Builder builder() {
                    return new AutoValue_NamedQuery_Entity_Property_SingleRecordContext.Builder()
                            .filterCondition(FilterCondition.TRUE);
                }

                @AutoValue.Builder
                public abstract static class Builder {
                    public abstract Builder targetEntityKey(String targetEntityKey);

                    public abstract Builder targetViewType(DataAccessViewType targetViewType);

                    public abstract Builder targetEntityRefName(String targetEntityRefName);

                    public abstract Builder targetEntityIdPaths(ExpressionSet targetEntityIdPaths);

                    public abstract Builder filterCondition(FilterCondition filterCondition);

                    public abstract SingleRecordContext build();
                }
            }

            /** The records that reference the source record through {@link #targetEntityPath()}. */
            @AutoValue
            public abstract static class MultiRecordsContext implements Context {
                public abstract String targetEntityKey();

                public abstract DataAccessViewType targetViewType();

                public abstract String targetEntityPath();

                public abstract FilterCondition filterCondition();

                public abstract SortCriteria sortCriteria();

                /** The filter is {@link FilterCondition#TRUE} and the sort empty unless set. */
                public static Builder builder() {
                    return new AutoValue_NamedQuery_Entity_Property_MultiRecordsContext.Builder()
                            .filterCondition(FilterCondition.TRUE)
                            .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA);
                }

                @AutoValue.Builder
                public abstract static class Builder {
                    public abstract Builder targetEntityKey(String targetEntityKey);

                    public abstract Builder targetViewType(DataAccessViewType targetViewType);

                    public abstract Builder targetEntityPath(String targetEntityPath);

                    public abstract Builder filterCondition(FilterCondition filterCondition);

                    public abstract Builder sortCriteria(SortCriteria sortCriteria);

                    public abstract MultiRecordsContext build();
                }
            }
        }
    }

    /** A parameter of the query. A parameter without default value is mandatory. */
    @AutoValue
    public abstract static class BindingParam {

        public enum Type {
            BOOLEAN, NUMBER, STRING, DATE, TIMESTAMP, UUID;

            public LogicalDataType toLogicalDataType() {
                switch (this) {
                case BOOLEAN:
                    return LogicalDataType.BOOLEAN;
                case NUMBER:
                    return LogicalDataType.DECIMAL;
                case STRING:
                    return LogicalDataType.STRING;
                case DATE:
                    return LogicalDataType.DATE;
                case TIMESTAMP:
                    return LogicalDataType.TIMESTAMP;
                case UUID:
                    return LogicalDataType.UUID;
                default:
                    throw new IllegalStateException("Unknown parameter type " + this);
                }
            }
        }

        public abstract String name();

        public abstract String bindingName();

        public abstract Type type();

        public abstract Optional<String> defaultValue();

        public static Builder builder() {
            return new AutoValue_NamedQuery_BindingParam.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {
            public abstract Builder name(String name);

            public abstract Builder bindingName(String bindingName);

            public abstract Builder type(Type type);

            public abstract Builder defaultValue(@Nullable String defaultValue);

            public abstract BindingParam build();
        }
    }
}
