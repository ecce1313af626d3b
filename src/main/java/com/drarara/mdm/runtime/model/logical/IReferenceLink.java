package com.drarara.mdm.runtime.model.logical;

/**
 * The link of a reference on a model diagram, from the shape of the referencing entity.
 */
public interface IReferenceLink extends ILink {

	IReference getReference();
}
