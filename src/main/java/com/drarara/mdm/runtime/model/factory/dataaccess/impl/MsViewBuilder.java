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
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ConsolidatedViewSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * View builder for Consolidated Suggested Merge view (MS).
 * 
 */
public class MsViewBuilder implements ViewBuilder {
	/**
	 * This builder delegates to ViewBuilderSupport instead of extending AbstractViewBuilder, so
	 * view, entity and dbType are kept here for the SQL mapping.
	 */
	private final IEntity entity;
	private final ViewBuilderSupport vbs;
	private final View view;
	private final DBType dbType;

	public MsViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		this.view = view;
		this.dbType = dbType;
		this.entity = view.getEntity();
		this.vbs = new ViewBuilderSupport(builtInMetadataRegistry, view, allEmptyViews);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Populates the view:
	 * <ul>
	 * <li>Adds the ids</li>
	 * <li>Adds the builtin attributes</li>
	 * <li>Adds the user data</li>
	 * <li>Adds the many to one references</li>
	 * </ul>
	 * </p>
	 * 
	 */
	@Override
	public void populateView() {
		// SuggestedMergeID alone is the id, so each row stands for one suggested merge.
		addIdAttributes();

		vbs.addBuiltinAttribute("ClassName");

		vbs.addBuiltinAttribute("SuggestedMergeMastersCount");
		vbs.addBuiltinAttribute("SuggestedMergeConfidenceScore");
		vbs.addBuiltinAttribute("SuggestedMergeConfidenceScoreType");
		// ViewType is never consolidated from MD. createAttributeConsolidation projects it as a
		// literal.
		vbs.addBuiltinAttribute("ViewType");

		vbs.addUserDataAttributes();

		addManyToOneNodes();

		// This must run last, because the SQL mapping is built from every attribute added above.
		configureSqlMapping();
	}

	private void addIdAttributes() {
		final BuiltInViewAttribute suggMergeIdAttr = vbs.addBuiltinAttribute("SuggestedMergeID");
		vbs.setIdAttributes(suggMergeIdAttr);
	}

	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final ForeignViewAttribute fidViewAttribute = vbs.addFidForeignViewAttributeWithFColumn(foreignAttribute);
			// Only basic entities that reference a fuzzy-matched target also get the publisher and
			// source id foreign attributes. The join itself always goes to GD on the FID
			// attribute.
			if (entity.isBasic() && foreignAttribute.getToEntity().isFuzzyMatched()) {
				vbs.addPublisherIdForeignViewAttribute(foreignAttribute);
				vbs.addSourceIdForeignViewAttribute(foreignAttribute);
			}
			vbs.addManyToOneNode(reference, DataAccessViewType.GD,
					new JoinPredicate(fidViewAttribute.getName(), vbs.referencedPkAttributeName(foreignAttribute)));
		}
	}

	protected void configureSqlMapping() {
		vbs.setDefaultOrderBy(OrderByExpression.asc("SuggestedMergeID"));

		// Attributes resolved through SemQL return null and are dropped, so they get no
		// consolidation descriptor.
		final ImmutableSet<ViewConsolidationDescriptor.AttributeResolutionDescriptor> attributesConsolidation = view
				.getAttributes().stream()
				.map(this::createAttributeConsolidation).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		// The view is consolidated from MD rows by SuggestedMergeID.
		final ConsolidatedViewSqlMapping sqlMapping = ConsolidatedViewSqlMapping
				.create(ViewConsolidationDescriptor.create(entity.getEntityName(), DataAccessViewType.MD,
						"SuggestedMergeID",
						"SuggestedMergeID", attributesConsolidation));
		view.setView2SqlMapping(sqlMapping);
	}

	/**
	 * Create the consolidation description along with the projection SqlLiteral for a
	 * view attribute. This is only necessary for all consolidated attributes added from
	 * the master M* but not for the one that are just a resolution of a semql resolving
	 * into attributes from the master (i.e. complex attributes and dn foreign
	 * attributes).
	 */
	@Nullable
	private ViewConsolidationDescriptor.AttributeResolutionDescriptor createAttributeConsolidation(
			IViewAttribute<?> attribute) {
		// The value is this view's type name as a dialect string literal, e.g. the name of the MS
		// constant quoted for the target database.
		if (attribute.getName().equals("ViewType")) {
			return ViewConsolidationDescriptor.AttributeResolutionDescriptor.createFromSqlLiteral(attribute.getName(),
					dbType.getDialect().toStringLiteral(this.view.getDataAccessViewType().name()));
		}

		// Returns null for SemQL-resolved attributes. The caller filters these out.
		if (isSemqlResolved(attribute)) {
			return null;
		} else {
			final ConsolidationRule consolidationRule = consolidationRule(attribute);
			return ViewConsolidationDescriptor.AttributeResolutionDescriptor.createConsolidated(attribute.getName(),
					consolidationRule);
		}
	}

	/**
	 *
	 * @param attribute to test
	 * @return true if the view attribute is resolved using a SEMQL Edge or Complex on the master.
	 */
	private boolean isSemqlResolved(IViewAttribute<?> attribute) {
		// Foreign DN and complex attributes are resolved through SemQL on the master rather than
		// consolidated.
		if (attribute instanceof IForeignDNViewAttribute || attribute instanceof IComplexViewAttribute) {
			return true;
		}
		return false;
	}

	/**
	 * Computes the consolidation rule for the projection.
	 *
	 * @param viewAttribute the view attribute to consolidate
	 * @return the consolidation rule.
	 */
	private ConsolidationRule consolidationRule(IViewAttribute<?> viewAttribute) {
		// Consolidation rule detection.
		final Optional<SurvivorshipRule> survivorShipRule = view.getEntity().getSurvivorshipRuleSet()
				.findSurvivorshipRule(viewAttribute.getAttribute());

		ConsolidationRule resultRule;
		// A survivorship rule with no consolidation rule gives NULL. Only a missing survivorship
		// rule falls back to ranking by source id.
		if (survivorShipRule.isPresent()) {
			/*
			 * The SurvivorshipRule exists. Take the attached ConsolidationRule or by default, consolidate with
			 * NULL value.
			 */
			resultRule = survivorShipRule.flatMap(SurvivorshipRule::getConsolidationRule)
					.orElse(ConsolidationRule.consolidateAsNullValue());
		} else {
			/*
			 * Default. If no SurvivorshipRule exist, the attribute is ranked by source id attribute (RANK("SourceID")).
			 */
			resultRule = ConsolidationRule.rankedBySourceId();
		}

		return resultRule;
	}
}
