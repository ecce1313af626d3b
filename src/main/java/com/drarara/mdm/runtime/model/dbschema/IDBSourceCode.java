package com.drarara.mdm.runtime.model.dbschema;

/**
 * A stored code object (function, procedure, package, package body or type).
 */
public interface IDBSourceCode {

	/**
	 * Constant names match those of the function XML schema's SourceCodeType.
	 */
	enum SourceCodeType {
		FUNCTION, PROCEDURE, PACKAGE, PACKAGE_BODY, TYPE
	}

	String getSourceCodeName();

	String getPhysicalName();

	SourceCodeType getType();

	String getCode();

	/**
	 * @return true when execution is granted to everyone.
	 */
	boolean isPublic();
}
