/*
 * Builds a small logical model by hand: one basic Customer entity with a string primary key and a
 * string Name attribute. It turns that model into a data access model with a factory that reads
 * built-in attributes from the shipped template. The source authoring view of Customer is then
 * expected to hold the template's batch attributes alongside the declared ones, each with its
 * logical type.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.google.common.collect.ImmutableList;

/**
 * The data access model of a deployed logical model: its views carry the built-in attributes of
 * the built-in metadata template, here the batch attributes of the source authoring view.
 */
class DataAccessModelFactoryTest {

	@Test
	void theSourceAuthoringViewExposesTheBatchOfEachRecord() {
		final ModelImpl model = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);
		final EntityImpl customer = new EntityImpl(model, "Customer", "CUSTOMER", EntityType.BASIC, false, null);
		customer.addDeclaredAttribute(new PKAttributeImpl(customer, "CustomerID", "CUSTOMER_ID", IdGenerationDescriptor.manual(),
				null, 128, null, null, LogicalDataType.STRING, null));
		final AtomicAttributeImpl name = new AtomicAttributeImpl(customer, "Name", "NAME");
		name.setLogicalDataType(LogicalDataType.STRING);
		name.setLength(80);
		customer.addDeclaredAttribute(name);
		final List<IEntity> entities = ImmutableList.of(customer);
		// The same list is passed for both of the model's entity lists.
		model.setEntities(entities, entities);
		customer.setSuperEntity(null);
		// Every relation of the entity is set explicitly, either to null or to an empty list. The
		// factory therefore sees a complete entity with no super entity, sub-entities, unique
		// keys, check constraints, validators or enrichers.
		customer.setSubEntities(new ArrayList<>());
		customer.setUniqueKeys(new ArrayList<>());
		customer.setCheckConstraints(new ArrayList<>());
		customer.setPluginValidators(new ArrayList<>());
		customer.setEnrichers(new ArrayList<>());

		// The template registry factory supplies the built-in attributes that the views add to
		// each entity.
		final IDataAccessModel dataAccessModel = new DefaultDataAccessModelFactory(new TemplateMetadataRegistryFactory())
				.createDataAccessModel(model);

		final IView sa = dataAccessModel.getView(EntityName.valueOf("Customer"), DataAccessViewType.SA);
		// BatchDate comes from the template, not from the entity, and its logical type is
		// timestamp.
		assertEquals(LogicalDataType.TIMESTAMP, sa.getAttribute("BatchDate").getDataTypeInfo().getLogicalType());
		assertNotNull(sa.getAttribute("BatchSubmitter"));
		assertNotNull(sa.getAttribute("LoadStatus"));
		// Declared attributes keep the type given on the model, here string for Name.
		assertEquals(LogicalDataType.STRING, sa.getAttribute("Name").getDataTypeInfo().getLogicalType());
	}
}
