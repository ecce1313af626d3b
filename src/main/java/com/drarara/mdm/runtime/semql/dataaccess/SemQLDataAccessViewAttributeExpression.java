/*
 * A scalar SemQL attribute expression bound to one view attribute (plain, built-in or
 * complex-atomic), reached through a chain of parent path expressions. Its helpers walk that
 * parent chain. They recover the SemQL text that comes before the attribute, collect the
 * navigations that lead to its view, and check whether the chain holds only view-attribute
 * expressions.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.ArrayList;
import java.util.List;

public class SemQLDataAccessViewAttributeExpression extends BaseSemQLAttributeExpression
		implements SemQLDataAccessAttributeExpression {

	/**
	 * The attribute this expression resolves to; its view, not the parent path's, is what getView
	 * returns.
	 */
	private final IViewAttribute<?> viewAttribute;

	SemQLDataAccessViewAttributeExpression(SemQLDataAccessPath parentPathAttr,
			IViewAttribute<? extends IAttribute> viewAttribute) {
		super(parentPathAttr, viewAttribute.getSimpleName(), AttributeExpressionType.SCALAR,
				viewAttribute.isDeprecated());
		this.viewAttribute = viewAttribute;
	}

	SemQLDataAccessViewAttributeExpression(SemQLDataAccessPath pParentPathAttr, IBuiltInViewAttribute builtinViewAttribute) {
		super(pParentPathAttr, builtinViewAttribute.getSimpleName(), AttributeExpressionType.SCALAR,
				builtinViewAttribute.isDeprecated());
		this.viewAttribute = builtinViewAttribute;
	}

	SemQLDataAccessViewAttributeExpression(SemQLDataAccessViewAttributeExpression pParentSemQLViewAttribtue,
			IComplexAtomicViewAttribute pViewAttribute) {
		super(pParentSemQLViewAttribtue, pViewAttribute.getSimpleName(), AttributeExpressionType.SCALAR, pViewAttribute.isDeprecated());
		this.viewAttribute = pViewAttribute;
	}

	public IViewAttribute<?> getViewAttribute() {
		return viewAttribute;
	}

	/**
	 * Returns the path to the View / Complex Atomic View Attribute, excluding the
	 * Attribute itself, as a semql string.
	 */
	public String getPathToViewPrefix() {
		// Drops the attribute name and one dot from the end of the full text. For example,
		// 'Customer.Address.City' (21 chars) with name 'City' keeps 21 - 5 = 16 chars,
		// 'Customer.Address'. This relies on the text ending with a dot and the name.
		String qualifiedName = this.getSemQLText();
		if (qualifiedName.length() > getViewAttribute().getName().length()) {
			return qualifiedName.substring(0, qualifiedName.length() - (getViewAttribute().getName().length() + ".".length()));
		}

		// Text no longer than the name means the attribute is unqualified, so the prefix is empty.
		return "";
	}

	/**
	 * Returns the chain of navigations leading to the enclosing View. Throws an {@link IllegalStateException} in case of path including a To Parent
	 * @throws IllegalStateException if the path includes a To Parent
	 */
	public List<IViewNavigation> getManyToOneNodePath() throws IllegalStateException {
		List<IViewNavigation> list = new ArrayList<>();
		// Navigation nodes are added in the order of the parent list; any other kind of step is
		// skipped.
		for (SemQLAttributeExpression attrInPath : getParentExpressionsList()) {
			// A ParentRecord step has no navigation node, so the whole path is rejected instead of
			// returning a partial chain.
			if (attrInPath instanceof SemQLDataAccessToParent) {
				throw new IllegalStateException("SemQLDataAccessToParent not supported");
			}
			if (attrInPath instanceof SemQLDataAccessNodePath) {
				IViewNavigation navNode = ((SemQLDataAccessNodePath) attrInPath).getNavigationNode();
				list.add(navNode);
			}
		}
		return list;
	}

	@Override
	public IView getView() {
		return viewAttribute.getView();
	}

	/**
	 * Returns true if this view attribute is not qualified with an associated View
	 */
	public boolean isRootViewAttribute() {
		SemQLAttributeExpression currentAttr = this;
		// Climbs to the top of the chain. A complex-atomic attribute nested under another view
		// attribute still counts as root, while any navigation or ParentRecord step makes it
		// qualified.
		while (currentAttr != null) {
			if (!(currentAttr instanceof SemQLDataAccessViewAttributeExpression)) {
				return false;
			}
			currentAttr = currentAttr.getParentExpression();
		}
		return true;
	}

}
