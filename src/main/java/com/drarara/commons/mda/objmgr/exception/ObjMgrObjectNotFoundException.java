package com.drarara.commons.mda.objmgr.exception;

import com.drarara.commons.mda.objmgr.IDValue;

/**
 * Thrown when no object of a class has the requested ID.
 */
public class ObjMgrObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjMgrObjectNotFoundException(Class<?> pClass, IDValue pIDValue) {
		super("No " + pClass.getSimpleName() + " with ID " + pIDValue);
	}
}
