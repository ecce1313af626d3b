package com.drarara.mdm.runtime.model.logical.exception;

/**
 * Thrown when a model element looks up a child by its identifier and finds none.
 */
public abstract class AbstractNoSuchElementException extends RuntimeException {

	private final Object parent;
	private final Class<?> childClass;
	private final String childIdentifier;

	protected AbstractNoSuchElementException(Object parent, Class<?> childClass, String childIdentifier) {
		super("No " + childClass.getSimpleName() + " [" + childIdentifier + "] in " + parent);
		this.parent = parent;
		this.childClass = childClass;
		this.childIdentifier = childIdentifier;
	}

	public Object getParent() {
		return parent;
	}

	public Class<?> getChildClass() {
		return childClass;
	}

	public String getChildIdentifier() {
		return childIdentifier;
	}
}
