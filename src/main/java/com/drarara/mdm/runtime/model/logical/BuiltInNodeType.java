/*
 * Kinds of built-in nodes: cancel, end, start and submit.
 */
package com.drarara.mdm.runtime.model.logical;

public enum BuiltInNodeType {
	CANCEL,
	END,
	START,
	SUBMIT
}
