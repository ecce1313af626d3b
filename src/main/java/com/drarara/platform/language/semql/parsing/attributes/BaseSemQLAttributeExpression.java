/*
 * Implements an attribute tree node that stores its parent, name, type and deprecation flag, and
 * computes its dotted path text once, when the node is built. That stored text feeds getSemQLText,
 * equals, hashCode and toString. getParentExpressionsList rebuilds the chain to the root on each
 * call by following parent links.
 */
package com.drarara.platform.language.semql.parsing.attributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Attribute expression with a parent, a name and a type. Two expressions are equal when they are of
 * the same class, with the same path text and type.
 */
public class BaseSemQLAttributeExpression implements SemQLAttributeExpression {

	private final SemQLAttributeExpression parentExpression;
	private final String attributeName;
	private final AttributeExpressionType attributeType;
	private final boolean deprecated;
	private final String semQLText;

	public BaseSemQLAttributeExpression(final SemQLAttributeExpression parentExpression, final String attributeName,
			final AttributeExpressionType attributeType) {
		this(parentExpression, attributeName, attributeType, false);
	}

	public BaseSemQLAttributeExpression(final SemQLAttributeExpression parentExpression, final String attributeName,
			final AttributeExpressionType attributeType, final boolean deprecated) {
		this.parentExpression = parentExpression;
		// The name and the type must not be null; a null fails here with a NullPointerException
		// naming the field. A null parent marks a root.
		this.attributeName = Objects.requireNonNull(attributeName, "attributeName");
		this.attributeType = Objects.requireNonNull(attributeType, "attributeType");
		this.deprecated = deprecated;
		// The path is built from the parent's text at construction. For example, a parent with
		// text Customer and the name Name give Customer.Name, while a root keeps its bare name.
		this.semQLText = parentExpression == null ? attributeName
				: parentExpression.getSemQLText() + SemQLAttrExpressionUtil.ATTRIBUTE_SEPARATOR + attributeName;
	}

	@Override
	public String getAttributeName() {
		return attributeName;
	}

	@Override
	public AttributeExpressionType getAttributeType() {
		return attributeType;
	}

	@Override
	public SemQLAttributeExpression getParentExpression() {
		return parentExpression;
	}

	@Override
	public List<SemQLAttributeExpression> getParentExpressionsList() {
		final List<SemQLAttributeExpression> list = new ArrayList<>();
		// Walks up through the parent links until reaching null, collecting the nodes leaf first;
		// for Customer.Name that gives Name and then Customer.
		for (SemQLAttributeExpression e = this; e != null; e = e.getParentExpression()) {
			list.add(e);
		}
		// The list is reversed so that the root comes first and this node last, as the interface
		// promises.
		Collections.reverse(list);
		return list;
	}

	@Override
	public String getSemQLText() {
		return semQLText;
	}

	@Override
	public boolean isDeprecated() {
		return deprecated;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Classes are compared exactly, so an instance of a subclass never equals a base instance
		// that has the same path.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		final BaseSemQLAttributeExpression other = (BaseSemQLAttributeExpression) obj;
		return semQLText.equals(other.semQLText) && attributeType == other.attributeType;
	}

	@Override
	public int hashCode() {
		// Only the text is hashed. Nodes that differ only in type share a hash, which still agrees
		// with equals.
		return semQLText.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [" + semQLText + ", " + attributeType + "]";
	}
}
