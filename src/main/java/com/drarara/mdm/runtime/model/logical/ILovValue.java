/*
 * One coded value of an ILov, with its image and a link back to the list that holds it.
 */
package com.drarara.mdm.runtime.model.logical;

public interface ILovValue extends IUniquelyNamed {

	String getImageUrl();

	String getCode();

	ILov getLov();

}
