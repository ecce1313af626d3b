/*
 * Defines the SD4L data access view: rows of the entity's SD_ table, aliased S, restricted to one
 * load by the :V_LOADID bind parameter. What the view exposes depends on the entity type. Basic
 * entities are keyed by their PK, id-matched ones by PublisherID and a gold PK, fuzzy-matched ones
 * by PublisherID and SourceID, and any other type throws. Navigations are chosen by the type of
 * the entity on the other end, and id-matched cases are handed to an IdMatchedReferenceSupport
 * that is given this builder. Lineage links lead to GD and, for matched entities, to MD.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModelOptions;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class Sd4lViewBuilder extends AbstractViewBuilder {

	private static final String S = "S"; // staging

	/**
	 * Helper bound to this builder at construction; it builds the navigations that involve
	 * id-matched entities.
	 */
	private final IdMatchedReferenceSupport idMatchedReferenceSupport;

	public Sd4lViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, //
			View view, Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
		this.idMatchedReferenceSupport = new IdMatchedReferenceSupport(this);
	}

	@Override
	protected void populateViewAttributes() {
		// Runs before anything else is added, so an unsupported entity type throws before any
		// attribute is registered.
		addIdAndPkAttributes();
		addBuiltinAttribute(S, "LoadID");
		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		addBuiltinAttribute(S, "OriginalBatchID");
		// OperationID is given INTERNAL visibility explicitly, unlike the other built-ins added
		// here.
		addBuiltinAttribute(S, "OperationID", Visibility.INTERNAL);
		if (entity.isEnableDelete()) {
			addBuiltinAttributes(S, "DeleteDate", "DeleteAuthor", "DeleteOperation", "DeletePath");
		}
		addViewTypeAttribute();

		// Add user data attributes
		addUserDataAttributes(S);

		addManyToOneNodes();
		addOneToManyNodes();

		addLineageGoldenRecord();
		addLineageMasterRecord();
		// The branch id attribute is skipped only for basic entities.
		if (!entity.isBasic()) {
			addBranchIdAttribute();
		}
	}

	private void addIdAndPkAttributes() {
		// Basic: the PK alone is the id. Id-matched: PublisherID plus the gold PK, with a master
		// PK concatenated from publisher id and source id also registered. Fuzzy-matched:
		// PublisherID plus SourceID, again with the concatenated PK.
		if (entity.isBasic()) {
			// PK
			final PkViewAttribute goldPkViewAttribute = addPkAttributeWithPkCol(S);
			setIdAttributes(goldPkViewAttribute);
		} else if (entity.isIdMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
			addPkAttributeWithPubIdSourceIdConcat(S); // Master table PK

			final PkViewAttribute goldPkViewAttribute = addGoldPkAttributeForMultipub(S);

			setIdAttributes(publisherIdViewAttribute, goldPkViewAttribute);
		} else if (entity.isFuzzyMatched()) {
			final BuiltInViewAttribute publisherIdViewAttribute = addBuiltinAttribute(S, "PublisherID");
			final BuiltInViewAttribute sourceIdViewAttribute = addBuiltinAttribute(S, "SourceID");
			addPkAttributeWithPubIdSourceIdConcat(S);

			setIdAttributes(publisherIdViewAttribute, sourceIdViewAttribute);
		} else {
			// Reached for any entity that is neither basic, id-matched nor fuzzy-matched; the view
			// cannot be built.
			throw new RuntimeException("Unexpected entity type: " + entity.getEntityType());
		}
	}

	private void addManyToOneNodes() {
		for (final IReference reference : entity.getReferencedRefs()) {
			final IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// The join strategy follows the referenced entity's type. Basic targets join the SA4LK
			// view on FID and PK, id-matched targets are handed to the helper, and fuzzy-matched
			// targets join SD4LK on publisher id and source id. A target of any other type gets no
			// attribute and no navigation.
			if (foreignAttribute.getToEntity().isBasic()) {

				final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S,
						foreignAttribute);
				addManyToOneNode(foreignAttribute.getReference(), //
						DataAccessViewType.SA4LK, //
						new JoinPredicate(fidViewAttribute.getName(), referencedPkAttributeName(foreignAttribute)));
			} else if (foreignAttribute.getToEntity().isIdMatched()) {
				// FID is not joined here
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

				// Both view type arguments are SD4LK; the helper builds the join itself.
				idMatchedReferenceSupport.addFromMasterManyToOneToIdMatched(reference, //
						DataAccessViewType.SD4LK, DataAccessViewType.SD4LK);

			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				// FID is not joined here
				addFidForeignViewAttributeWithFColumn(S, foreignAttribute);

				final ForeignViewAttribute publisherIdForeignAttribute = addPublisherIdForeignViewAttribute(S,
						foreignAttribute);
				final ForeignViewAttribute sourceIdForeignAttribute = addSourceIdForeignViewAttribute(S,
						foreignAttribute);
				// Two predicates: the foreign publisher id attribute matches PublisherID and the
				// foreign source id attribute matches SourceID of the SD4LK row.
				addManyToOneNode(foreignAttribute.getReference(), //
						DataAccessViewType.SD4LK, //
						new JoinPredicate(publisherIdForeignAttribute.getName(), "PublisherID"),
						new JoinPredicate(sourceIdForeignAttribute.getName(), "SourceID"));
			}
		}
	}

	// Careful: in this method, reference is inverted
	private void addOneToManyNodes() {
		for (final IReference reference : entity.getReferencingRefs()) {
			// With this option set, reverse navigations join basic and id-matched cases on PK or
			// gold PK against the child's FID; fuzzy-matched parents still join on publisher id
			// and source id.
			if (DataAccessModelOptions.useLooseNavigationReverse()) {
				addOneToManyNodeForLooseReverse(reference);
			} else {
				final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

				// target view depends on the type of the referencing entity
				final DataAccessViewType targetViewType = reference.getFromEntity().isBasic()
						? DataAccessViewType.SA4LK
						: DataAccessViewType.SD4LK;

				// A basic entity matches neither branch, so without the loose option it gets no
				// one-to-many navigations.
				if (entity.isIdMatched()) {
					idMatchedReferenceSupport.addFromMasterIdMatchedOneToMany(//
							reference, //
							targetViewType, //
							"Gold_");
				} else if (entity.isFuzzyMatched()) {
					final String targetPublisherIDAttributeName = publisherIdForeignViewAttributeName(foreignAttribute);
					final String targetSourceIDAttributeName = sourceIdForeignViewAttributeName(foreignAttribute);

					// The children's foreign publisher id and source id attributes must equal this
					// row's PublisherID and SourceID.
					addOneToManyNode(reference, targetViewType,
							new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
							new JoinPredicate("SourceID", targetSourceIDAttributeName));
				}
			}
		}
	}

	private void addOneToManyNodeForLooseReverse(final IReference reference) {
		final IForeignAttribute foreignAttribute = reference.getForeignAttribute();

		// The referencing entity's type is tested first: a basic child always joins this row's PK
		// against its FID, whatever this entity's type.
		if (reference.getFromEntity().isBasic()) {
			addOneToManyNode(reference, //
					DataAccessViewType.SA4LK, //
					new JoinPredicate(pkAttributeName(), fidForeignViewAttributeName(foreignAttribute)));
		} else if (entity.isIdMatched()) {
			// For an id-matched parent, the child's FID is matched against the gold PK attribute,
			// named with the Gold_ prefix; for example, a PK attribute CustomerID gives
			// Gold_CustomerID.
			addOneToManyNode(reference, //
					DataAccessViewType.SD4LK, //
					new JoinPredicate("Gold_" + pkAttributeName(), fidForeignViewAttributeName(foreignAttribute)));
		} else if (entity.isFuzzyMatched()) {
			final String targetPublisherIDAttributeName = publisherIdForeignViewAttributeName(foreignAttribute);
			final String targetSourceIDAttributeName = sourceIdForeignViewAttributeName(foreignAttribute);

			addOneToManyNode(reference, DataAccessViewType.SD4LK,
					new JoinPredicate("PublisherID", targetPublisherIDAttributeName),
					new JoinPredicate("SourceID", targetSourceIDAttributeName));
		}
	}

	private void addLineageGoldenRecord() {
		// Fuzzy-matched entities get no GoldenRecord link here; id-matched ones reach GD through
		// the gold PK, and basic ones through the PK itself.
		if (entity.isBasic()) {
			addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.PUBLIC,
					new JoinPredicate(pkAttributeName(), pkAttributeName()));
		} else if (entity.isIdMatched()) {
			addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.PUBLIC,
					new JoinPredicate("Gold_" + pkAttributeName(), pkAttributeName()));
		}
	}

	private void addLineageMasterRecord() {
		// MasterRecord joins MD on PublisherID and the source id attribute; basic entities get no
		// MasterRecord link.
		if (entity.isFuzzyMatched() || entity.isIdMatched()) {
			addLinageToOne("MasterRecord", DataAccessViewType.MD, Visibility.PUBLIC,
					new JoinPredicate("PublisherID", "PublisherID"),
					new JoinPredicate(sourceIdAttribute(), sourceIdAttribute()));
		}
	}

	@Override
	protected void configureSqlMapping() {
		final FromClause fromClause = FromClause.table("SD_" + entity.getPhysicalName(), S);

		// Named bind parameter: queries on this view must supply V_LOADID, and only rows of that
		// load are visible.
		final String whereClause = "S.B_LOADID = :V_LOADID";

		configureSqlMappingInformation(fromClause, whereClause);

		// Basic entities sort by PK ascending; both matched types sort by PublisherID and then by
		// source id, so all rows of one publisher stay together, ordered by source id.
		if (entity.isBasic()) {
			// PK
			setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
		} else if (entity.isIdMatched()) {
			// PUBLISHER ID - SOURCE ID
			setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(sourceIdAttribute()));
		} else {
			// PUBLISHER ID - SOURCE ID
			setDefaultOrderBy(OrderByExpression.asc("PublisherID"), OrderByExpression.asc(sourceIdAttribute()));
		}
	}
}
