package com.drarara.mdm.runtime.model.logical;

import java.util.List;

/**
 * An entity of a business object (the business views of the first model versions).
 */
public interface IBOEntity extends IUniquelyNamed {

	String getName();

	IEntity getEntity();

	List<IBOTransition> getTransitions();
}
