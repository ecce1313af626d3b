/*
 * Builds the master-data view of an entity over its MD_ table, sorted by PublisherID then source
 * ID. populateViewAttributes adds identifiers, built-ins, user data, relation nodes, lineage, and
 * the branch and edition attributes; configureSqlMapping sets the FROM clause. Relations whose
 * ID-matched side is the target or this entity are delegated to an IdMatchedReferenceSupport bound
 * to this builder, while basic and fuzzy-matched cases are joined here directly. Basic entities
 * get no identifier attributes and no one-to-many nodes.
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
 * Populate a View from an entity for Master data
 */
public class MdViewBuilder extends AbstractViewBuilder {

	/**
	 * Alias shared by the MD_ FROM clause and every column mapping of this view.
	 */
	public static final String S = "S";

	/**
	 * Helper constructed with this builder; it builds the joins for ID-matched targets and for
	 * one-to-many nodes of an ID-matched entity.
	 */
	private final IdMatchedReferenceSupport idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);

	/**
	 * @param builtInMetadataRegistry the built-in metadata registry
	 * @param view                    the view to build
	 * @param allEmptyViews           access to other views
	 * @param dbType                  the database type to use
	 */
	public MdViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	/**
	 * Match-group and suggested-merge attributes are added only for fuzzy-matched entities; the
	 * branch and edition attributes come after all relation and lineage nodes.
	 */
	@Override
	protected void populateViewAttributes() {
		addIdAttributes();
		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttribute(S, "BatchID");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);

		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S, "MatchGroupID",
					"ExclusionGroupID", "ConfirmationStatus",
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
		addLineages();

		addBranchIdAttribute();
		addFromEditionAttribute();
		addToEditionAttribute();
	}


	/**
	 * Only ID-matched and fuzzy-matched entities get identifiers. ID-matched entities use
	 * PublisherID plus the gold key. Fuzzy-matched entities use PublisherID plus SourceID, with
	 * OldGold_ and ConfirmedGold_ keys read from B_OLDSDPK and B_CONFIRMEDSDPK.
	 */
	private void addIdAttributes() {
		if (entity.isIdMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S,
					"PublisherID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			final PkViewAttribute goldPkViewAttribute = addGoldPkAttributeForMultipub(S);
			setIdAttributes(publisherIdViewAttribute, goldPkViewAttribute);

		} else if (entity.isFuzzyMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S,
					"PublisherID");
			final BuiltInViewAttribute sourceIdAttribute = addBuiltinAttribute(S,
					"SourceID");
			addPkAttributeWithPubIdSourceIdConcat(S);
			addGoldPkAttributeForMultipub(S);

			addPkViewAttribute("OldGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_OLDSDPK"));
			addPkViewAttribute("ConfirmedGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_CONFIRMEDSDPK"));

			setIdAttributes(publisherIdViewAttribute, sourceIdAttribute);
		}
	}

	/**
	 * Basic targets are joined through their GD view on the foreign ID. ID-matched targets go
	 * through the helper with the GD and MD views and the Gold_ prefix. Fuzzy targets are joined
	 * on the foreign publisher and source IDs.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			if (foreignAttribute.getToEntity().isBasic()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				DataAccessViewType targetViewType = DataAccessViewType.GD;
				addManyToOneNode(reference, targetViewType, new JoinPredicate(fidViewAttribute.getName(),
						referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isIdMatched()) {
				// Adds the foreign ID attribute before delegating; the helper receives only the
				// reference, the two view types and the prefix.
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
				idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference,
						DataAccessViewType.GD, DataAccessViewType.MD, "Gold_");
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
                addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
                ForeignViewAttribute publisherIdForeignViewAttribute = addPublisherIdForeignViewAttribute(S,
                        foreignAttribute);
                ForeignViewAttribute sourceIdForeignViewAttribute = addSourceIdForeignViewAttribute(S,
                        foreignAttribute);

                addManyToOneNode(reference,
                        new JoinPredicate(publisherIdForeignViewAttribute.getName(),
                                "PublisherID"),
                        new JoinPredicate(sourceIdForeignViewAttribute.getName(),
                                "SourceID"));
			}
		}
	}

	/**
	 * The target view is GD when the referencing entity is basic and MD otherwise, and it applies
	 * to both branches below. A basic entity here matches neither branch, so its referencing
	 * relations add nothing.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final DataAccessViewType targetView;
			if (reference.getFromEntity().isBasic()) {
				targetView = DataAccessViewType.GD;
			} else {
				targetView = DataAccessViewType.MD;
			}
			if (entity.isIdMatched()) {
				idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(reference, targetView, "Gold_");
			} else if (entity.isFuzzyMatched()) {
				final String targetPublisherIDAttributeName = "PublisherID_"
						+ foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_"
						+ foreignAttribute.getName();
				addOneToManyNode(reference, targetView,
						new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
						new JoinPredicate("SourceID", targetSourceIDAttributeName));
			}
		}
	}

	/**
	 * The golden record and source records links are public and added for every entity, and master
	 * history records are added only when master history is kept. The integration golden and
	 * master links are internal. Golden links join gold key to primary key; the others join
	 * PublisherID and source ID.
	 */
	private void addLineages() {
		addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.PUBLIC,
				new JoinPredicate(goldPkAttributeName(), pkAttributeName()));
		if (entity.isHistorizeMaster()) {
			addLinageToMany("MasterHistoryRecords", DataAccessViewType.MH,
					Visibility.PUBLIC, new JoinPredicate("PublisherID",
							"PublisherID"),
					new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
		}
		addLinageToMany("SourceRecords", DataAccessViewType.SD, Visibility.PUBLIC,
				new JoinPredicate("PublisherID",
						"PublisherID"),
				new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
		addLinageToOne("IntegrationGoldenRecord", DataAccessViewType.GI, Visibility.INTERNAL,
				new JoinPredicate(goldPkAttributeName(), pkAttributeName()));
		addLinageToOne("IntegrationMasterRecord", DataAccessViewType.MI, Visibility.INTERNAL,
				new JoinPredicate("PublisherID",
						"PublisherID"),
				new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
	}

	/**
	 * A physical name CUSTOMER gives MD_CUSTOMER; no where clause is applied for any entity kind.
	 */
	@Override
	protected void configureSqlMapping() {
		final FromClause fromClause = FromClause.table("MD_" + entity.getPhysicalName(), S);
		configureSqlMappingInformation(fromClause, null);
		setDefaultOrderBy(OrderByExpression.asc("PublisherID"),
				OrderByExpression.asc(sourceIdAttribute()));
	}

}
