/*
 * Fills a data access view over the table named "MH_" plus the entity's physical name, aliased S,
 * and sorts it by PublisherID and then the source id attribute. The id attributes come first,
 * chosen by whether the entity is id-matched or fuzzy-matched. Built-in, user data and reference
 * attributes follow, then one to-one lineage link to the MD view. Outgoing and incoming references
 * become join nodes whose columns depend on how the entities at both ends are matched, and
 * id-matched cases go to an IdMatchedReferenceSupport bound to this builder.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

/**
 * View builder for MH views.
 *
 */
public class MhViewBuilder extends AbstractViewBuilder {

	// CHECKSTYLE:OFF invisible literal
	public static final String S = "S";
	// CHECKSTYLE:ON

	private final IdMatchedReferenceSupport idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);

	/**
	 * The idMatchedReferenceSupport field initializer runs only after this super call returns, so
	 * the helper is not yet set while the superclass constructor executes.
	 */
	public MhViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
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
	 * <li>Adds the lineages</li>
	 * </ul>
	 * </p>
	 *
	 */
	@Override
	protected void populateViewAttributes() {
		// Ids go in first; for fuzzy-matched entities this registers PublisherID and SourceID, the
		// names the later join predicates use.
		addIdAttributes();

		addBuiltinAttribute(S, "ToBatchID");
		addBuiltinAttribute(S, "ClassName");

		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		// Match and suggested-merge built-ins exist only for fuzzy-matched entities.
		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S,
					"MatchGroupID",
					"ExclusionGroupID",
					"ConfirmationStatus",
					"HasSuggestedMerge",
					"SuggestedMergeID",
					"SuggestedMergeConfidenceScore",
					"SuggestedMergeConfidenceScoreType",
					"SuggestedMergeMastersCount");
		}
		addViewTypeAttribute();
		addUserDataAttributes(S);
		addManyToOneNodes();
		addOneToManyNodes();

		// Links each row to the MD view where PublisherID is equal and the source id attribute is
		// equal, using the same attribute name on both sides.
		addLinageToOne("CurrentMasterRecord", DataAccessViewType.MD, Visibility.PUBLIC,
				new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(sourceIdAttribute(),
						sourceIdAttribute()));
	}

	/**
	 * FromBatchID is added for every entity, but the other ids and the setIdAttributes call happen
	 * only for id-matched or fuzzy-matched entities, so any other entity ends up with FromBatchID
	 * alone and no id attributes set here.
	 */
	private void addIdAttributes() {
		final BuiltInViewAttribute fromBatchId = addBuiltinAttribute(S, "FromBatchID");
		if (entity.isIdMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			final PkViewAttribute goldPkViewAttribute = addGoldPkAttributeForMultipub(S);

			setIdAttributes(fromBatchId, publisherIdViewAttribute, goldPkViewAttribute);
		} else if (entity.isFuzzyMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
			final BuiltInViewAttribute sourceIdAttribute = addBuiltinAttribute(S, "SourceID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			addGoldPkAttributeForMultipub(S);
			// Both extra keys are named from the PK attribute. For example, a PK named CustomerID
			// gives OldGold_CustomerID on B_OLDSDPK and ConfirmedGold_CustomerID on
			// B_CONFIRMEDSDPK.
			addPkViewAttribute("OldGold_" + pkAttributeName(), AttributeSqlMapping.column(S, "B_OLDSDPK"));
			addPkViewAttribute("ConfirmedGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_CONFIRMEDSDPK"));
			setIdAttributes(fromBatchId, publisherIdViewAttribute, sourceIdAttribute);
		}
	}

	/**
	 * The referenced entity decides each outgoing join. A basic target joins the foreign id to its
	 * PK in GD, an id-matched target is delegated, and a fuzzy-matched target joins on publisher
	 * and source id in MD. Any other target adds nothing.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			if (foreignAttribute.getToEntity().isBasic()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);

				final DataAccessViewType targetViewType = DataAccessViewType.GD;

				addManyToOneNode(reference, targetViewType,
						new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isIdMatched()) {
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

				this.idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference, DataAccessViewType.GD,
						DataAccessViewType.MD, "Gold_");
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
				final ForeignViewAttribute publisherIdForeignViewAttribute = addPublisherIdForeignViewAttribute(
						S, foreignAttribute);
				final ForeignViewAttribute sourceIdForeignViewAttribute = addSourceIdForeignViewAttribute(S,
						foreignAttribute);
				addManyToOneNode(reference, DataAccessViewType.MD,
						new JoinPredicate(publisherIdForeignViewAttribute.getName(), "PublisherID"),
						new JoinPredicate(sourceIdForeignViewAttribute.getName(), "SourceID"));
			}
		}
	}

	/**
	 * Each incoming reference targets GD when the referencing entity is basic and MD otherwise,
	 * while the join columns depend on how this entity is matched.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

			DataAccessViewType targetView;
			{
				if (reference.getFromEntity().isBasic()) {
					targetView = DataAccessViewType.GD;
				} else {
					targetView = DataAccessViewType.MD;
				}
			}
			if (entity.isBasic()) {
				// For example, PK CustomerID and foreign attribute Customer give the join
				// Gold_CustomerID = FID_Customer.
				addOneToManyNode(reference, targetView,
						new JoinPredicate("Gold_" + entity.getPKAttribute().getName(), "FID_"
								+ foreignAttribute.getName()));
			} else if (entity.isIdMatched()) {
				this.idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(reference, targetView, "Gold_");
			} else if (entity.isFuzzyMatched()) {
				// These are per-reference names on the referencing side, for example
				// PublisherID_Customer and SourceID_Customer for a foreign attribute named
				// Customer.
				final String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
				addOneToManyNode(reference, targetView,
						new JoinPredicate("PublisherID", targetPublisherIDAttributeName), new JoinPredicate(
								"SourceID", targetSourceIDAttributeName));
			}
		}
	}

	@Override
	protected void configureSqlMapping() {
		// Every column mapping in this class uses alias S, so the table alias must match it; a
		// physical name CUSTOMER yields the table MH_CUSTOMER.
		final FromClause fromClause = FromClause.table("MH_" + entity.getPhysicalName(), S);
		configureSqlMappingInformation(fromClause, null);
		setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(sourceIdAttribute()));
	}
}
