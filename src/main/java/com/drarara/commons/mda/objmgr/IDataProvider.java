package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.metadata.RefDef;

import java.util.Collection;

/**
 * The source an object manager loads its objects from.
 */
public interface IDataProvider {

	/** @return the object of the class (or a subclass) with this ID, or null. */
	ObjInst getObjInst(Class<?> pClass, IDValue pIDValue);

	/** @return the objects of the class and its subclasses matching the filter (all for a null filter). */
	Collection<ObjInst> getObjInsts(Class<?> pClass, AbstractFilter pFilter);

	/** @return the objects that reference the given ID through the reference. */
	Collection<ObjInst> getReferencingObjInsts(RefDef pRefDef, IDValue pTargetID);
}
