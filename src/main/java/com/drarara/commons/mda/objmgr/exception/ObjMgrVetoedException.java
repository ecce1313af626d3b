package com.drarara.commons.mda.objmgr.exception;

/**
 * Thrown when the object manager refuses a change: a change to a read-only manager, or the
 * removal of an object that another object must keep referencing.
 */
public class ObjMgrVetoedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjMgrVetoedException(String pMessage) {
		super(pMessage);
	}
}
