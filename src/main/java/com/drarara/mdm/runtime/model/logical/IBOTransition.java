package com.drarara.mdm.runtime.model.logical;

/**
 * A transition of a business object from an entity to another along a reference.
 */
public interface IBOTransition extends IUniquelyNamed {

	IReference getReference();

	IBOEntity getSourceBOEntity();

	IBOEntity getTargetBOEntity();
}
