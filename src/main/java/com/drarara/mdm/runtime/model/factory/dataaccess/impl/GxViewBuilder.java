/*
 * Builds a view over the entity's GX_ table with no row filter. Records are identified by batch ID
 * together with primary key, and carry delete attributes, class name, auditing and user data.
 * Reference nodes in both directions target GD views, joining foreign ID attributes to referenced
 * primary keys. Unlike the other builders, it adds no lineage links.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class GxViewBuilder extends AbstractViewBuilder {

	private static final String S = "S";

	public GxViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view, Map<String, View> allEmptyViews,
			DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();
		// The delete attributes named in AttributeNames.DELETE_ATTRIBUTES are added with the S
		// alias, right after the ID attributes.
		addBuiltinAttributes(S, AttributeNames.DELETE_ATTRIBUTES);
		addBuiltinAttribute(S, "ClassName");
		addBuiltinAttributes(S, AUDITING_ATTRIBUTES);
		addViewTypeAttribute();
		addUserDataAttributes(S);
		addManyToOneNodes();
		addOneToManyNodes();
	}

	private void addIdAttributes() {
		// Both parts of the key are created before setIdAttributes receives them, batch ID first;
		// the gold primary key added for multi-publisher entities is not part of the ID.
		final BuiltInViewAttribute batchId = addBuiltinAttribute(S, "BatchID");
		final PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(S);
		setIdAttributes(batchId, pkViewAttribute);
		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(S);
		}
	}

	/**
	 * Each referenced entity gets a FID attribute joined to its primary key in the GD view; fuzzy
	 * matched targets also gain publisher and source ID attributes.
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

	/**
	 * Each referencing entity is reached through its GD view, joining this view's referenced
	 * primary key to that entity's FID attribute.
	 */
	private void addOneToManyNodes() {
		for (IReference reference : entity.getReferencingRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			addOneToManyNode(reference, DataAccessViewType.GD, new JoinPredicate(referencedPkAttributeName(foreignAttribute),
					fidForeignViewAttributeName(foreignAttribute)));
		}
	}

	@Override
	protected void configureSqlMapping() {
		// Source is GX_ plus the entity's physical name under alias S; with a null filter every
		// row is read, ordered by primary key.
		FromClause fromClause = FromClause.table("GX_" + entityPhysicalName(), S);
		configureSqlMappingInformation(fromClause, null);
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()));
	}
}
