package com.drarara.mdm.runtime.model.integration;

import java.util.List;

import com.drarara.mdm.runtime.model.logical.IModelJob;

/**
 * A legacy integration job of a model job: one integration task per entity.
 */
public interface IIntegrationJob {

	IModelJob getModelJob();

	List<IIntegrationTask> getTasks();
}
