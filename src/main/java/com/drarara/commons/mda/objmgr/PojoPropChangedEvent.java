package com.drarara.commons.mda.objmgr;

import java.beans.PropertyChangeEvent;

/**
 * Reports the change of a bean property of a managed object.
 */
public class PojoPropChangedEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	public PojoPropChangedEvent(Object pSource, String pPropertyName, Object pOldValue, Object pNewValue) {
		super(pSource, pPropertyName, pOldValue, pNewValue);
	}
}
