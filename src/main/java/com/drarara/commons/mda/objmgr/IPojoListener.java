package com.drarara.commons.mda.objmgr;

/**
 * Receives the bean property changes of the objects of an object manager.
 */
public interface IPojoListener {

	void pojoPropChanged(PojoPropChangedEvent pEvent);
}
