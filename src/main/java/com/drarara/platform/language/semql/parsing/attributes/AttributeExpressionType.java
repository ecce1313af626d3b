package com.drarara.platform.language.semql.parsing.attributes;

/** What an attribute expression stands for: a value, or a step to one or to many records. */
public enum AttributeExpressionType {
	SCALAR, TO_ONE_PATH, TO_MANY_PATH;

	public boolean isPath() {
		return this != SCALAR;
	}
}
