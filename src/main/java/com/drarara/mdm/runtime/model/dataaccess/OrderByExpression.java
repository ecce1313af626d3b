/*
 * An immutable sort key of one view attribute name plus a direction, created only through the asc
 * and desc factories.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public class OrderByExpression {

	private final String viewAttributeName;

	private final boolean ascending;

	private OrderByExpression(final String viewAttributeName, final boolean ascending) {
		this.viewAttributeName = viewAttributeName;
		this.ascending = ascending;
	}

	public String getAttributeName() {
		return this.viewAttributeName;
	}

	public boolean isDescending() {
		return !this.ascending;
	}

	public boolean isAscending() {
		return !isDescending();
	}

	/**
	 * Renders the name alone when ascending and appends " desc" otherwise, so desc("NAME") prints
	 * "NAME desc" and asc("NAME") prints "NAME".
	 */
	@Override
	public String toString() {
		return this.viewAttributeName + (isDescending() ? " desc" : "");
	}

	public static OrderByExpression asc(final String attributeName) {
		return new OrderByExpression(attributeName, true);
	}

	public static OrderByExpression desc(final String attributeName) {
		return new OrderByExpression(attributeName, false);
	}

}
