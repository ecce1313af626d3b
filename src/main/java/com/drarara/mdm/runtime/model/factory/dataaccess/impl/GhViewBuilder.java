/*
 * Builds a view over the entity's GH_ table with no row filter, so every stored row is returned.
 * Attributes cover the composite ID, the upper batch bound, class name, auditing and user data,
 * followed by reference nodes. A CurrentGoldenRecord link ties each row to the GD record with the
 * same primary key. configureSqlMapping sets the source table and primary key ordering.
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
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class GhViewBuilder extends AbstractViewBuilder {

	private static final String S = "S";

	public GhViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();

		// Only the upper batch bound is added here, because FromBatchID is already created inside
		// addIdAttributes.
		addBuiltinAttribute(S, "ToBatchID");

		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		addViewTypeAttribute();
		addUserDataAttributes(S);
		addManyToOneNodes();
		addOneToManyNodes();
		// Joins primary key to primary key, so every row, whatever its batch, links to the single
		// GD record for that key.
		addLinageToOne("CurrentGoldenRecord", DataAccessViewType.GD,
				Visibility.PUBLIC, new JoinPredicate(pkAttributeName(), pkAttributeName()));
	}

	private void addIdAttributes() {

		// History records are identified by their from batch ID and primary key.
		BuiltInViewAttribute batchid = addBuiltinAttribute(S, "FromBatchID");
		PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);

		// The batch attribute is passed first, so it leads the composite ID; the gold primary key
		// added for multi-publisher entities is not part of the ID.
		setIdAttributes(batchid, pkViewAttribute);

		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(S);
		}
	}

	/**
	 * Each referenced entity gets a FID attribute joined to its primary key, and the node
	 * explicitly targets the GD view type; fuzzy matched targets also get publisher and source ID
	 * attributes.
	 */
	private void addManyToOneNodes() {
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			final ForeignViewAttribute fidViewAttribute = addFidForeignViewAttributeWithFColumn(S, foreignAttribute);
			if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addPublisherIdForeignViewAttribute(S, foreignAttribute);
				addSourceIdForeignViewAttribute(S, foreignAttribute);
			}
			addManyToOneNode(reference, DataAccessViewType.GD, new JoinPredicate(fidViewAttribute.getName(),
					referencedPkAttributeName(foreignAttribute)));
		}
	}

	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// Referencing entities are reached through their GD view, joining this view's
			// referenced primary key to their FID attribute.
			addOneToManyNode(reference, DataAccessViewType.GD, new JoinPredicate(referencedPkAttributeName(foreignAttribute),
					fidForeignViewAttributeName(foreignAttribute)));
		}
	}

	@Override
	protected void configureSqlMapping() {
		final FromClause fromClause = FromClause.table("GH_" + entityPhysicalName(), S);
		// No param filter.
		configureSqlMappingInformation(fromClause, null);
		// Ordering is by primary key alone, so the order of one key's rows across batches is not
		// fixed by this clause.
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
	}
}
