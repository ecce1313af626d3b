/*
 * Describes a plug-in validator declared on an entity: its plug-in id, named parameters, inputs,
 * thread pool size, retry count and error behavior. getParam looks up one parameter by name and
 * declares NoSuchPluginParamException for a name that matches none.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;
import java.util.List;

public interface IPluginValidator extends IUniquelyNamed {

	IEntity getDeclaringEntity();

	String getName();

	IDTDataValidation.IntegrationJobValidationConfig getValidationIntegrationJobConfig();

	int getThreadPoolSize();

	String getPluginID();

	List<IPluginParam> getParams();

	IPluginParam getParam(String pName) throws NoSuchPluginParamException;

	List<IPluginInput> getInputs();

	int getErrorMaxRetry();

	OnErrorBehavior getOnErrorBehavior();
}
