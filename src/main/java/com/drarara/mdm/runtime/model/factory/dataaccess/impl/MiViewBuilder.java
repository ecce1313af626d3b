/*
 * Fills a data access view over the table "MI_" plus the entity's physical name, aliased S, and
 * sorts it by PublisherID and then the source id. Ids are set only for id-matched or fuzzy-matched
 * entities. Built-in, user data and reference attributes follow, then four lineage links, and the
 * branch id attribute comes last. Outgoing and incoming references become join nodes into GD, GI,
 * MD or MI views, and id-matched cases are delegated to an IdMatchedReferenceSupport bound to this
 * builder.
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
 * View builder for Integration layer entity.
 */
public class MiViewBuilder extends AbstractViewBuilder {

	// CHECKSTYLE:OFF invisible literal
	public static final String S = "S";
	// CHECKSTYLE:ON

	private final IdMatchedReferenceSupport idMatchedReferenceSupport;

	/**
	 * The helper takes this builder, which can only be passed once super has returned.
	 */
	public MiViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
		this.idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);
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
		addIdAttributes();

		addBuiltinAttribute(S, "ClassName");

		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		// Unlike the MH builder, rows here carry a single BatchID rather than FromBatchID and
		// ToBatchID.
		addBuiltinAttribute(S, "BatchID");

		// Fuzzy-matched entities also get match, confidence and suggested-merge built-ins,
		// including OldMatchGroupID and the ConfidenceScore pair.
		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S,
					"MatchGroupID",
					"OldMatchGroupID",
					"ExclusionGroupID",
					"ConfidenceScore",
					"ConfidenceScoreType",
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
		// Lineage joins refer by name to PublisherID and the gold PK, which addIdAttributes adds
		// only for id-matched and fuzzy-matched entities.
		addLineageNodes();
		addBranchIdAttribute();
	}

	/**
	 * No batch attribute is part of the id here. Id-matched rows are identified by publisher and
	 * gold key, fuzzy-matched rows by publisher and source id, and any other entity gets no id
	 * attributes from this method.
	 */
	private void addIdAttributes() {
		if (entity.isIdMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			final PkViewAttribute goldPkViewAttribute = addGoldPkAttributeForMultipub(S);

			setIdAttributes(publisherIdViewAttribute, goldPkViewAttribute);
		} else if (entity.isFuzzyMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
			final BuiltInViewAttribute sourceIdAttribute = addBuiltinAttribute(S, "SourceID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			addGoldPkAttributeForMultipub(S);
			// For example, a PK named CustomerID gives OldGold_CustomerID on column B_OLDSDPK.
			addPkViewAttribute("OldGold_" + pkAttributeName(), AttributeSqlMapping.column(S, "B_OLDSDPK"));
			addPkViewAttribute("ConfirmedGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_CONFIRMEDSDPK"));
			setIdAttributes(publisherIdViewAttribute, sourceIdAttribute);
		}
	}

	/**
	 * For each outgoing reference, a basic target joins the foreign id to its PK in GD, and an
	 * id-matched target is delegated with GI and MI as views. A fuzzy-matched target joins on
	 * publisher and source id, and any other target adds nothing.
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

				this.idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference, DataAccessViewType.GI,
						DataAccessViewType.MI, "Gold_");
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
				final ForeignViewAttribute publisherIdForeignViewAttribute = addPublisherIdForeignViewAttribute(
						S, foreignAttribute);
				final ForeignViewAttribute sourceIdForeignViewAttribute = addSourceIdForeignViewAttribute(S,
						foreignAttribute);
				// This node is built with the overload that takes no target view type, so that
				// method decides its target.
				addManyToOneNode(reference, new JoinPredicate(publisherIdForeignViewAttribute.getName(), "PublisherID"),
						new JoinPredicate(sourceIdForeignViewAttribute.getName(), "SourceID"));
			}
		}
	}

	/**
	 * Only id-matched and fuzzy-matched entities get one-to-many nodes; for a basic entity,
	 * incoming references add nothing here, though targetView is still computed.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

			DataAccessViewType targetView;
			{
				if (reference.getFromEntity().isBasic()) {
					targetView = DataAccessViewType.GD;
				} else {
					targetView = DataAccessViewType.MI;
				}
			}
			if (entity.isIdMatched()) {
				this.idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(reference, targetView, "Gold_");
			} else if (entity.isFuzzyMatched()) {
				// These are names on the referencing side, for example PublisherID_Customer for a
				// foreign attribute named Customer.
				final String targetPublisherIDAttributeName = "PublisherID_" + foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_" + foreignAttribute.getName();
				addOneToManyNode(reference, targetView,
						new JoinPredicate("PublisherID", targetPublisherIDAttributeName), new JoinPredicate(
								"SourceID", targetSourceIDAttributeName));
			}
		}
	}

	/**
	 * GoldenRecord (GD) and IntegrationGoldenRecord (GI) join the gold PK to the target's PK.
	 * MasterRecord (MD, the only public link) and the to-many SourceRecords (SD) join on
	 * PublisherID and the source id attribute.
	 */
	private void addLineageNodes() {
		addLinageToOne("GoldenRecord", DataAccessViewType.GD,
				Visibility.INTERNAL,
				new JoinPredicate(goldPkAttributeName(), pkAttributeName()));
		addLinageToOne("MasterRecord", DataAccessViewType.MD,
				Visibility.PUBLIC,
				new JoinPredicate("PublisherID", "PublisherID"),
				new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
		addLinageToMany("SourceRecords", DataAccessViewType.SD,
				Visibility.INTERNAL,
				new JoinPredicate("PublisherID", "PublisherID"), new JoinPredicate(
						sourceIdAttribute(), sourceIdAttribute()));
		addLinageToOne("IntegrationGoldenRecord", DataAccessViewType.GI,
				Visibility.INTERNAL,
				new JoinPredicate(goldPkAttributeName(), pkAttributeName()));
	}

	@Override
	protected void configureSqlMapping() {
		// A physical name CUSTOMER yields the table MI_CUSTOMER, aliased S as in every column
		// mapping above.
		final FromClause fromClause = FromClause.table("MI_" + entity.getPhysicalName(), S);
		configureSqlMappingInformation(fromClause, null);
		setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(sourceIdAttribute()));
	}
}
