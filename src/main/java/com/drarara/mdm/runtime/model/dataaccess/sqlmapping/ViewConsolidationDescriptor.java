/*
 * Describes how a consolidated view of an entity is built from a source view. It records the
 * entity, the source view type, a grouping attribute with its source-side counterpart, and how
 * each output attribute is resolved. An attribute is resolved in one of two ways: a consolidation
 * rule is applied to a source attribute, or a fixed SQL literal expression is used. create indexes
 * the attribute descriptors by their names, and getAttributeConsolidation looks one up and rejects
 * unknown names.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class ViewConsolidationDescriptor {
    /**
     * Which nullable properties are set depends on the resolution type, and only the factory
     * methods below set them. A consolidated attribute has a rule and a source name but no
     * literal. A literal attribute has only the literal.
     */
    @AutoValue
    public static abstract class AttributeResolutionDescriptor {

        public static enum AttributeResolutionType {
            FROM_SQL_LITERAL,
            CONSOLIDATED_FROM_SOURCE_ATTRIBUTE
        }

        public abstract AttributeResolutionType getConsolidationType();

        public abstract String getAttributeName();

        /**
         * Null for FROM_SQL_LITERAL descriptors.
         */
        public @Nullable abstract ConsolidationRule getConsolidationRule();

        public @Nullable abstract String getSourceAttributeName();

        /**
         * Null for CONSOLIDATED_FROM_SOURCE_ATTRIBUTE descriptors.
         */
        public @Nullable abstract String getSqlLiteralExpression();

        /**
         * All three arguments are required, so a null one throws NullPointerException before
         * anything is built.
         */
        public static AttributeResolutionDescriptor createConsolidated(String attributeName, ConsolidationRule consolidationRule, String sourceViewAttributeName) {
            checkNotNull(attributeName);
            checkNotNull(consolidationRule);
            checkNotNull(sourceViewAttributeName);
            // The generated constructor takes values in the order the abstract getters are
            // declared, so this argument list must follow that order.
            return new AutoValue_ViewConsolidationDescriptor_AttributeResolutionDescriptor(
                AttributeResolutionType.CONSOLIDATED_FROM_SOURCE_ATTRIBUTE,
                attributeName,
                consolidationRule,
                sourceViewAttributeName,
                null
            );
        }

        /**
         * The source attribute takes the same name as the consolidated one. For example,
         * createConsolidated("price", rule) reads "price" from the source view.
         */
        public static AttributeResolutionDescriptor createConsolidated(String attributeName, ConsolidationRule consolidationRule) {
            return createConsolidated(attributeName, consolidationRule, attributeName);
        }

        public static AttributeResolutionDescriptor createFromSqlLiteral(String attributeName, String sqlLiteralExpression) {
            checkNotNull(attributeName);
            checkNotNull(sqlLiteralExpression);
            return new AutoValue_ViewConsolidationDescriptor_AttributeResolutionDescriptor(
                AttributeResolutionType.FROM_SQL_LITERAL,
                attributeName,
                null,
                null,
                sqlLiteralExpression
            );
        }
    }

    public abstract EntityName getEntityName();

    public abstract DataAccessViewType getSourceViewType();

    public abstract String getGroupingAttributeName();

    public abstract String getGroupingSourceAttributeName();

    public abstract ImmutableMap<String, AttributeResolutionDescriptor> getAttributesConsolidation();

    public static ViewConsolidationDescriptor create(
        EntityName entityName,
        DataAccessViewType sourceViewType,
        String groupingAttributeName,
        String groupingSourceAttributeName,
        Iterable<AttributeResolutionDescriptor> attributesConsolidation) {
        // Maps.uniqueIndex throws IllegalArgumentException if two descriptors share an attribute
        // name, and keeps the iteration order of the input.
        final ImmutableMap<String, AttributeResolutionDescriptor> attributesConsolidition =
            Maps.uniqueIndex(attributesConsolidation, AttributeResolutionDescriptor::getAttributeName);
        return new AutoValue_ViewConsolidationDescriptor(
            entityName,
            sourceViewType,
            groupingAttributeName,
            groupingSourceAttributeName,
            attributesConsolidition
        );
    }

    /**
     * checkArgument throws IllegalArgumentException for a name that is not in the map, so the
     * lookup below never returns null.
     */
    public AttributeResolutionDescriptor getAttributeConsolidation(String consolidatedAttributeName) {
        checkArgument(getAttributesConsolidation().containsKey(consolidatedAttributeName));
        return getAttributesConsolidation().get(consolidatedAttributeName);
    }
}
