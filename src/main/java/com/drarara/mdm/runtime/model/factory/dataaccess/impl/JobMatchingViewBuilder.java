/*
 * Builds the job-matching view of an entity: populateViewAttributes adds identifier, built-in,
 * user, relation and lineage attributes, and configureSqlMapping picks the source table and the
 * default sort. Which identifiers and joins are added depends on whether the entity is basic,
 * ID-matched or fuzzy-matched. For relations, it also depends on the kind of the entity at the
 * other end. Basic entities read a GD_ table sorted by primary key; all others read an MI_ table
 * sorted by publisher and source ID.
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
import com.drarara.mdm.runtime.model.dataaccess.impl.MatchingConfig;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.AttributeSqlMapping;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

/**
 * Build a View from an entity for matching operations
 */
public class JobMatchingViewBuilder extends AbstractViewBuilder {

	/**
	 * Alias given to FromClause.table and to every column mapping in this builder, so all mapped
	 * columns resolve against the single table chosen in configureSqlMapping.
	 */
	public static final String S = "S";

	/**
	 * @param builtInMetadataRegistry the built-in metadata registry
	 * @param view                    the view to build
	 * @param allEmptyViews           access to other views
	 * @param dbType                  the database type to use
	 */
	public JobMatchingViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	/**
	 * Only fuzzy-matched entities get the match-group, exclusion and suggested-merge attributes;
	 * the branch ID is added last, after the relation and lineage nodes.
	 */
	@Override
	protected void populateViewAttributes() {
		addIdAttributes();
		addBuiltinAttribute(S, "ClassName");

		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		addBuiltinAttribute(S, "BatchID");

		if (entity.isFuzzyMatched()) {
			addBuiltinAttributes(S, "MatchGroupID");
			addDeprecatedBuiltinAttribute("OldMatchGroupID", "0");
			addBuiltinAttributes(S, "ExclusionGroupID",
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
		addLineageNodes();
		addBranchIdAttribute();
	}

	/**
	 * Identifiers depend on entity kind: ID-matched uses PublisherID with the gold key,
	 * fuzzy-matched uses PublisherID with SourceID plus the old and confirmed gold keys, and basic
	 * uses its own primary-key column. An entity of none of these kinds gets no identifier
	 * attributes.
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

			// The name is built from the primary-key attribute name, so a key named ProductID
			// gives OldGold_ProductID.
			addPkViewAttribute("OldGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_OLDSDPK"));
			addPkViewAttribute("ConfirmedGold_" + pkAttributeName(),
					AttributeSqlMapping.column(S, "B_CONFIRMEDSDPK"));

			setIdAttributes(publisherIdViewAttribute, sourceIdAttribute);
		} else if (entity.isBasic()) {
			final PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
			setIdAttributes(pkViewAttribute);
		}
	}

	/**
	 * Joins each referenced relation according to the target's kind. Basic targets match the
	 * foreign ID to their primary key. For ID-matched targets of a multi-publisher entity, when
	 * MatchingConfig allows, the join also requires the same PublisherID and matches the Gold_
	 * key; otherwise it goes to the target's GI view. Fuzzy targets match the foreign publisher
	 * and source IDs.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			if (foreignAttribute.getToEntity().isBasic()) {
				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				addManyToOneNode(reference, new JoinPredicate(fidViewAttribute.getName(),
						referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isIdMatched()) {
				if (entity.isMultiPub() && MatchingConfig.useSamePublisherMiForReferencedIdMatched()) {
					final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
							foreignAttribute);
					addManyToOneNode(reference,
							new JoinPredicate("PublisherID",
									"PublisherID"),
							new JoinPredicate(fidViewAttribute.getName(),
									"Gold_" + referencedPkAttributeName(foreignAttribute)));
				} else {
					final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
							foreignAttribute);
					addManyToOneNode(reference, DataAccessViewType.GI, new JoinPredicate(fidViewAttribute.getName(),
							referencedPkAttributeName(foreignAttribute)));
				}
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				// The foreign ID attribute is still added, although this join uses only the
				// publisher and source ID attributes.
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
	 * Joins each referencing relation according to this entity's kind: its primary key (basic) or
	 * gold key (ID-matched) is matched against the referrer's FID_ attribute, e.g. FID_Customer
	 * for a foreign attribute named Customer. Fuzzy-matched entities use PublisherID_<name> and
	 * SourceID_<name> instead.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			if (entity.isBasic()) {
				addOneToManyNode(reference,
						new JoinPredicate(pkAttributeName(), "FID_" + foreignAttribute.getName()));
			} else if (entity.isIdMatched()) {
				addOneToManyNode(reference,
						new JoinPredicate(goldPkAttributeName(), "FID_" + foreignAttribute.getName()));
			} else if (entity.isFuzzyMatched()) {
				final String targetPublisherIDAttributeName = "PublisherID_"
						+ foreignAttribute.getName();
				final String targetSourceIDAttributeName = "SourceID_"
						+ foreignAttribute.getName();
				// A basic referencing entity has no JOB_MATCHING view: it is joined from its GD view.
				addOneToManyNode(reference,
						reference.getFromEntity().isBasic() ? DataAccessViewType.GD : DataAccessViewType.JOB_MATCHING,
						new JoinPredicate("PublisherID",
								targetPublisherIDAttributeName),
						new JoinPredicate("SourceID",
								targetSourceIDAttributeName));
			}
		}
	}

	/**
	 * Lineage exists only for multi-publisher entities. The golden and integration golden links
	 * join gold key to primary key, while the master link joins publisher and source ID and is the
	 * only public one.
	 */
	private void addLineageNodes() {
		if (entity.isMultiPub()) {
			addLinageToOne("GoldenRecord", DataAccessViewType.GD,
					Visibility.INTERNAL, new JoinPredicate(goldPkAttributeName(), pkAttributeName()));

			addLinageToOne("MasterRecord", DataAccessViewType.MD,
					Visibility.PUBLIC,
					new JoinPredicate("PublisherID",
							"PublisherID"),
					new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));

			addLinageToOne("IntegrationGoldenRecord", DataAccessViewType.GI,
					Visibility.INTERNAL, new JoinPredicate(goldPkAttributeName(), pkAttributeName()));
		}

	}

	/**
	 * A physical name CUSTOMER gives GD_CUSTOMER for a basic entity and MI_CUSTOMER otherwise;
	 * neither case adds a where clause.
	 */
	@Override
	protected void configureSqlMapping() {
		if (entity.isBasic()) {
			final FromClause fromClause = FromClause.table("GD_" + entity.getPhysicalName(), S);
			configureSqlMappingInformation(fromClause, null);
			setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
		} else {
			final FromClause fromClause = FromClause.table("MI_" + entity.getPhysicalName(), S);
			configureSqlMappingInformation(fromClause, null);
			setDefaultOrderBy(OrderByExpression.asc("PublisherID"),
					OrderByExpression.asc(sourceIdAttribute()));
		}
	}

}
