/*
 * Helps build checkout SQL for a view. It chooses which view attribute names go into the source
 * and target SELECT lists, converts sort criteria into SQL order-by criteria, and generates
 * database-specific aliases. The two select-list methods return names in the view's attribute
 * order. The alias generator changes a set owned by the caller.
 */
package com.drarara.mdm.datahub.services.authoring.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.query.datamgr.OrderByCriterion;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DataCheckoutSupport {

	/**
	 * Names of the bind variables for the page size and the page offset.
	 */
	static final String PAGE_LIMIT_BINDING = "V_PAGE_LIMIT";
	static final String PAGE_OFFSET_BINDING = "V_PAGE_OFFSET";
	

	/**
	 * Delegates entirely to OrderByCriterion.fromSortCriteria, with no extra filtering.
	 */
	static List<OrderByCriterion> toSqlGenOrderBy(SortCriteria sortCriteria) {
		return OrderByCriterion.fromSortCriteria(sortCriteria);
	}

	/**
	 * Get the list of alias expressions to be used in the SELECT statement for the view.
	 * 
	 * Complex attributes and foreign display name attributes are skipped.
	 *  
	 * @param view The view
	 * @return the alias expressions
	 */
	static List<String> getCheckoutSourceSelectExpressions(IView view) {
		List<IViewAttribute<? extends IAttribute>> attributes = view.getAttributes();
		List<String> selExprs = new ArrayList<String>();
		for (IViewAttribute<? extends IAttribute> iViewAttribute : attributes) {
			// An attribute is kept when both checks fail, so every kind other than complex and
			// foreign display-name attributes passes, including atomic and foreign ones.
			if (!(iViewAttribute instanceof IComplexViewAttribute)) {
				if (!(iViewAttribute instanceof IForeignDNViewAttribute)) {
					selExprs.add(iViewAttribute.getName());
				}
			}
		}
		return selExprs;
	}

	static List<String> getCheckoutTargetSelectExpressions(IView view) {
		List<IViewAttribute<? extends IAttribute>> attributes = view.getAttributes();
		List<String> selExprs = new ArrayList<String>();
		for (IViewAttribute<? extends IAttribute> iViewAttribute : attributes) {
			// Unlike the source list, this is an allow-list: only complex atomic, atomic and
			// foreign attributes are kept, and any other attribute kind is dropped.
			if (iViewAttribute instanceof IComplexAtomicViewAttribute || iViewAttribute instanceof IAtomicViewAttribute || iViewAttribute instanceof IForeignViewAttribute) {				
				selExprs.add(iViewAttribute.getName());
			}
		}
		return selExprs;
	}
	
	static String generateAlias(DBType dbType, String exp, Set<String> usedAliases) {		
		// The enum constant's name selects the database naming rules, and the set of aliases
		// already in use is passed along to the converter.
		String alias = NameUtil.convertAnyNameToDBName(dbType.name(), exp, usedAliases);
		// Records the new alias in the caller's set, so a later call that shares the same set
		// counts it as taken.
		usedAliases.add(alias);
		return alias;
	}

}
