/*
 * A typed model variable with a provider name, a query string and a value to use on error.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IModelVariable extends IUniquelyNamed {

	String getName();

	DataType getType();

	Object getOnErrorValue();

	String getProviderName();

	String getQueryString();
}
