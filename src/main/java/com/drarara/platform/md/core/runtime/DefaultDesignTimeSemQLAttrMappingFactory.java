/*
 * Builds a design-time SemQL context for a model. First a light logical model is built for
 * SEMQL_VALIDATION from the branch and edition numbers of the model's own edition ID. A built-in
 * metadata registry, a data-access model and a SemQL model are then derived from that logical
 * model. The monitor is polled after each costly step, and a cancel request throws
 * OperationCanceledException. When an entity is supplied, its SemQL attribute mapping is added to
 * the context.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;

import java.util.Optional;

public class DefaultDesignTimeSemQLAttrMappingFactory implements DesignTimeSemQLContextFactory {
	private BuiltInMetadataRegistryFactory builtInMetadataRegistryFactory;
	private DataAccessModelFactory dataAccessModelFactory;
	private SemQLModelFactory semQLModelFactory;

	public DefaultDesignTimeSemQLAttrMappingFactory(BuiltInMetadataRegistryFactory builtInMetadataRegistryFactory, DataAccessModelFactory dataAccessModelFactory, SemQLModelFactory semQLModelFactory) {
		this.builtInMetadataRegistryFactory = builtInMetadataRegistryFactory;
		this.dataAccessModelFactory = dataAccessModelFactory;
		this.semQLModelFactory = semQLModelFactory;
	}

	@Override
	public GenericDesignTimeSemQLContext generateDesignTimeSemQLContext(Model model, Optional<Entity> entity, ISemProgressMonitor pMonitorForCancel) {
		ModelEditionId modelEditionID = model.getModelEditionId();
		long branchid = modelEditionID.branchNumber();
		long editionid = modelEditionID.editionNumber();

		// Branch and edition numbers come from the model's own ModelEditionId, so the logical
		// model is built for that edition's data.
		IModel rtModel = LogicalModelFactory.lightFactory().buildModel(model, LogicalModelFactory.BuildType.SEMQL_VALIDATION, branchid, editionid);
		// Checking between steps lets a cancel request stop work before the next build starts,
		// instead of only after all three.
		if (pMonitorForCancel.isCanceled()) {
			throw new OperationCanceledException();
		}
		IBuiltInMetadataRegistry builtinMetadataRegistry = builtInMetadataRegistryFactory.createBuiltinMetadataRegistry();
		IDataAccessModel dataAccessModel = dataAccessModelFactory.createDataAccessModel(rtModel);
		if (pMonitorForCancel.isCanceled()) {
			throw new OperationCanceledException();
		}
		SemQLAttributeProviderRegistry semQLModel = semQLModelFactory.createSemQLModel(rtModel);
		if (pMonitorForCancel.isCanceled()) {
			throw new OperationCanceledException();
		}

		// Stays null when the Optional is empty, so the returned context then carries no attribute
		// mapping.
		SemQLAttrMapping attrMapping = null;
		if (entity.isPresent()) {
			// The runtime entity is matched by the design-time entity's name, so both models must
			// use the same entity name.
			IEntity runtimeEntity = rtModel.getEntity(entity.get().getName());
			attrMapping = semQLModel.getSemQLAttrMapping(runtimeEntity);
		}
		return new GenericDesignTimeSemQLContext(rtModel, builtinMetadataRegistry, semQLModel, dataAccessModel, attrMapping);
	}
}
