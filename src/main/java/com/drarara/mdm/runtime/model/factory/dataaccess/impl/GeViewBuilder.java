/*
 * Builds the view of golden-record constraint errors by reading the entity's GE_ table joined to
 * its GD_ table on the primary key column. Each row is identified by the record's primary key plus
 * ConstraintName and ConstraintType, so one record can appear once per violated constraint. User
 * data and foreign-ID attributes come from the joined GD row, while batch ID and class name come
 * from GE. Three internal to-one links lead to the golden, error-filtered golden and integration
 * golden records.
 */
package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.TableOrSubSelect;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Map;

class GeViewBuilder extends AbstractViewBuilder {

	private static final String GE = "GE";
	private static final String GD = "GD";

	public GeViewBuilder(IBuiltInMetadataRegistry builtInMetadataRegistry, View view,
			Map<String, View> allEmptyViews, DBType dbType) {
		super(builtInMetadataRegistry, view, allEmptyViews, dbType);
	}

	@Override
	protected void populateViewAttributes() {
		addIdAttributes();

		addBuiltinAttribute(GE, "BatchID");
		addBuiltinAttribute(GE, "ClassName");

		addViewTypeAttribute();

		// User data is taken from the joined GD row, not from the GE table.
		addUserDataAttributes(GD);

		addForeignViewAttributes();

		addLinageToOne("GoldenRecord", DataAccessViewType.GD, Visibility.INTERNAL,
				new JoinPredicate(pkAttributeName(), pkAttributeName()));
		addLinageToOne("RecordWithError", DataAccessViewType.GDWE, Visibility.INTERNAL,
				new JoinPredicate(pkAttributeName(), pkAttributeName()));
		addLinageToOne("IntegrationGoldenRecord", DataAccessViewType.GI, Visibility.INTERNAL,
				new JoinPredicate(pkAttributeName(), pkAttributeName()));
		addBranchIdAttribute();
	}

	private void addIdAttributes() {
		PkViewAttribute pkViewAttribute = addPkAttributeWithPkCol(GE);
		BuiltInViewAttribute constraintNameAttribute = addBuiltinAttribute(GE, "ConstraintName");
		BuiltInViewAttribute constraintTypeAttribute = addBuiltinAttribute(GE, "ConstraintType");

		setIdAttributes(pkViewAttribute, constraintNameAttribute, constraintTypeAttribute);
		if (entity.isMultiPub()) {
			addGoldPkAttributeForMultipub(GE);
		}
	}

	private void addForeignViewAttributes() {
		for (IReference reference : entity.getReferencedRefs()) {
			IForeignAttribute foreignAttribute = reference.getForeignAttribute();
			// Basic or ID-matched targets expose only the foreign ID, and fuzzy-matched targets
			// add publisher and source IDs. A target that matches none of these adds no attribute
			// at all.
			if (foreignAttribute.getToEntity().isBasic() || foreignAttribute.getToEntity().isIdMatched()) {
				addFidForeignViewAttributeWithFColumn(GD, foreignAttribute);
			} else if (foreignAttribute.getToEntity().isFuzzyMatched()) {
				addFidForeignViewAttributeWithFColumn(GD, foreignAttribute);
				addPublisherIdForeignViewAttribute(GD, foreignAttribute);
				addSourceIdForeignViewAttribute(GD, foreignAttribute);
			}
		}
	}

    @Override
	protected void configureSqlMapping() {
        FromClause fromClause = 
			FromClause.create( TableOrSubSelect.table("GE_" + entityPhysicalName()), "GE",
								JoinClause.innerJoin( TableOrSubSelect.table("GD_" + entityPhysicalName()), GD, GE + "." + pkAttributeColumnName() + " = " + GD + "." + pkAttributeColumnName() ) );
		configureSqlMappingInformation( fromClause, null );
		// Sort order follows the three-part identity set in addIdAttributes.
		setDefaultOrderBy(OrderByExpression.asc(pkAttributeName()), OrderByExpression.asc("ConstraintName"),
				OrderByExpression.asc("ConstraintType"));
	}
}
