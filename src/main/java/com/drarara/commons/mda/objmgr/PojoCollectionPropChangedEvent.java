package com.drarara.commons.mda.objmgr;

/**
 * Reports that an element was added to or removed from a collection property of a managed
 * object.
 */
public class PojoCollectionPropChangedEvent extends PojoPropChangedEvent {

	private static final long serialVersionUID = 1L;

	private final transient Object mElement;
	private final boolean mAddition;

	public PojoCollectionPropChangedEvent(Object pSource, String pPropertyName, Object pElement, boolean pAddition) {
		super(pSource, pPropertyName, pAddition ? null : pElement, pAddition ? pElement : null);
		mElement = pElement;
		mAddition = pAddition;
	}

	public Object getElement() {
		return mElement;
	}

	public boolean isAddition() {
		return mAddition;
	}
}
