/*
 * Populates a view that presents an entity's consolidated records. Through ViewBuilderSupport it
 * adds the golden ID, a fixed set of built-ins, user data, foreign-key attributes and many-to-one
 * navigations to each referenced entity's GD view. Instead of column mappings, the SQL mapping
 * describes how each attribute is consolidated from the entity's UM view. ViewType becomes a
 * literal, foreign DN and complex attributes are left out, and the rest follow the entity's
 * survivorship rules. The mapping step must come last because it walks the attributes already in
 * the view.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ConsolidatedViewSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor.AttributeResolutionDescriptor;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class UgViewBuilder implements ViewBuilder {
    private final IEntity entity;
    private final ViewBuilderSupport vbs;
    private final View view;
    private final DBType dbType;

    public UgViewBuilder(final IBuiltInMetadataRegistry builtInMetadataRegistry, final View view,
            final Map<String, View> allEmptyViews, final DBType dbType) {
        this.view = view;
        this.dbType = dbType;
        this.entity = view.getEntity();
        this.vbs = new ViewBuilderSupport(builtInMetadataRegistry, view, allEmptyViews);
    }

    @Override
    public void populateView() {
        addIdAttributes();
        vbs.addBuiltinAttribute("ClassName");
        vbs.addBuiltinAttribute("MastersCount");
        vbs.addBuiltinAttribute("ConfidenceScore");
        vbs.addBuiltinAttribute("ConfidenceScoreType");
        vbs.addBuiltinAttribute("ConfirmationStatus");
        vbs.addBuiltinAttribute("SuggestedMergeID");
        vbs.addBuiltinAttribute("ViewType");

        vbs.addUserDataAttributes();

        addManyToOneNodes();
        configureSqlMapping();
    }

    /**
     * The golden ID uses the entity's PK name and type and is the view's only identifier.
     * Multi-publisher entities also get a gold PK attribute of the same type that is not marked as
     * an identifier.
     */
    private void addIdAttributes() {
        final PkViewAttribute goldenIdAttribute = vbs.addPkViewAttribute(vbs.pkAttributeName(),
                vbs.pkAttribute().getDataTypeInfo());
        vbs.setIdAttributes(goldenIdAttribute);
        if (entity.isMultiPub()) {
            vbs.addPkViewAttribute(vbs.goldPkAttributeName(), vbs.pkAttribute().getDataTypeInfo());
        }
    }

    private void addManyToOneNodes() {
        for (final IReference reference : entity.getReferencedRefs()) {

            final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
            // Every reference gets a foreign-ID attribute, whatever the target entity's matching
            // mode.
            final ForeignViewAttribute fidViewAttribute = vbs
                    .addFidForeignViewAttributeWithFColumn(foreignAttribute);

            // Populate PUB ID and Source Id for Fz entities only.
            if (foreignAttribute.getToEntity().isFuzzyMatched()) {
                vbs.addPublisherIdForeignViewAttribute(foreignAttribute);
                vbs.addSourceIdForeignViewAttribute(foreignAttribute);
            }

            // The join pairs this view's foreign-ID attribute with the referenced PK attribute of
            // the target's GD view.
            vbs.addManyToOneNode(reference, DataAccessViewType.GD,
                    new JoinPredicate(fidViewAttribute.getName(),
                            vbs.referencedPkAttributeName(foreignAttribute)));
        }
    }

    protected void configureSqlMapping() {
        // Rows are ordered by ascending golden ID unless a query asks otherwise.
        vbs.setDefaultOrderBy(OrderByExpression.asc(vbs.pkAttributeName()));

        // Runs over every attribute added by populateView; nulls from createAttributeConsolidation
        // (the foreign DN and complex ones) are dropped.
        ImmutableSet<AttributeResolutionDescriptor> attributesConsolidation =
                view.getAttributes().stream()
                        .map(this::createAttributeConsolidation)
                        .filter(Objects::nonNull)
                        .collect(GuavaCollectors.toImmutableSet());

        // The descriptor reads from the entity's UM view and passes the PK name along with the
        // same name prefixed by Gold_, e.g. ID and Gold_ID.
        ConsolidatedViewSqlMapping sqlMapping = ConsolidatedViewSqlMapping.create(ViewConsolidationDescriptor.create(
                entity.getEntityName(),
                DataAccessViewType.UM,
                vbs.pkAttributeName(),
                "Gold_" + vbs.pkAttributeName(),
                attributesConsolidation));

        view.setView2SqlMapping(sqlMapping);
    }

    @Nullable
    private AttributeResolutionDescriptor createAttributeConsolidation(final IViewAttribute<?> attribute) {
        // ViewType is checked first and becomes a dialect-quoted literal of this view's type name
        // rather than a consolidated value.
        if (attribute.getName().equals("ViewType")) {
            return AttributeResolutionDescriptor.createFromSqlLiteral(attribute.getName(),
                    dbType.getDialect().toStringLiteral(view.getDataAccessViewType().name()));
        }
        if (isSemqlResolved(attribute)) {
            return null;
        }

        ConsolidationRule consolidationRule = consolidationRule(attribute);
        return AttributeResolutionDescriptor.createConsolidated(attribute.getName(),
                consolidationRule);
    }

    /**
     * True for foreign DN and complex view attributes, which therefore get no consolidation
     * descriptor.
     */
    private boolean isSemqlResolved(final IViewAttribute<?> attribute) {
        if (attribute instanceof IForeignDNViewAttribute || attribute instanceof IComplexViewAttribute) {
            return true;
        }
        return false;
    }

    /**
     * Three cases: with no survivorship rule for the attribute, ranked by source ID; with a rule
     * that has a consolidation rule, that rule; with a rule but no consolidation rule,
     * consolidated as a null value.
     */
    private ConsolidationRule consolidationRule(final IViewAttribute<?> viewAttribute) {
        Optional<SurvivorshipRule> survivorShipRule = view.getEntity().getSurvivorshipRuleSet()
                .findSurvivorshipRule(viewAttribute.getAttribute());
        if (survivorShipRule.isPresent()) {
            return survivorShipRule.flatMap(SurvivorshipRule::getConsolidationRule)
                    .orElse(ConsolidationRule.consolidateAsNullValue());
        } else {
            return ConsolidationRule.rankedBySourceId();
        }
    }
}
