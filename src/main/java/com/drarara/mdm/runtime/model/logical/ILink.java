package com.drarara.mdm.runtime.model.logical;

import java.util.List;

/**
 * A link between two entity shapes of a model diagram.
 */
public interface ILink {

	IEntityShape getFromEntityShape();

	IEntityShape getToEntityShape();

	List<int[]> getBendPoints();

	Integer getWidth();

	boolean isAbsoluteBendPoints();
}
