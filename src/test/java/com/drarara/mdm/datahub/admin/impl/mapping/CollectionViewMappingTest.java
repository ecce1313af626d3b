package com.drarara.mdm.datahub.admin.impl.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.datahub.admin.model.BuiltInType;
import com.drarara.mdm.datahub.admin.model.CollectionView;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DatabaseType;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.EntityType;
import com.drarara.mdm.datahub.admin.model.IdGenerationType;
import com.drarara.mdm.datahub.admin.model.ModelConfiguration;
import com.drarara.mdm.datahub.admin.model.PKAttribute;
import com.drarara.mdm.datahub.admin.model.QualifiedName;
import com.drarara.mdm.datahub.admin.model.TableColumn;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A data hub model deployment maps an entity's collection view, with its table layout and columns,
 * into the logical model instead of refusing it.
 */
class CollectionViewMappingTest {

	@Test
	void mapsTheCollectionViewsOfTheEntitiesWithTheirTableColumns() {
		final DataHubModel source = new DataHubModel();
		source.setQualifiedName(new QualifiedName("CustomerHub"));
		final ModelConfiguration configuration = new ModelConfiguration();
		configuration.setType(DatabaseType.POSTGRESQL);
		source.setModelConfiguration(configuration);
		final Entity customer = new Entity();
		customer.setQualifiedName(new QualifiedName("CustomerHub.Customer"));
		customer.setPhysicalTableName("CUSTOMER");
		customer.setEntityType(EntityType.BASIC);
		final PKAttribute id = new PKAttribute();
		id.setQualifiedName(new QualifiedName("CustomerHub.Customer.CustomerID"));
		id.setPhysicalColName("CUSTOMER_ID");
		id.setAbstractAtomicType(BuiltInType.UUID);
		id.setIdGenerationType(IdGenerationType.UUID);
		customer.setPkAttributes(List.of(id));
		final CollectionView view = new CollectionView();
		view.setQualifiedName(new QualifiedName("CustomerHub.Customer.AllCustomers"));
		view.setDefaultValue(true);
		final TableColumn second = new TableColumn();
		second.setQualifiedName(new QualifiedName("CustomerHub.Customer.AllCustomers.Identifier"));
		second.setPosInParent(2);
		second.setComponentName("text");
		second.setValue("CustomerID");
		final TableColumn first = new TableColumn();
		first.setQualifiedName(new QualifiedName("CustomerHub.Customer.AllCustomers.Class"));
		first.setPosInParent(1);
		first.setComponentName("text");
		first.setValue("ClassName");
		view.setTableColumns(List.of(second, first));
		customer.setCollections(List.of(view));
		source.setEntities(List.of(customer));

		final ModelImpl model = new LogicalModelFactory(new NashornDesignTimeComponentRegistryService(new ByteArrayInputStream(
				("var registry = {formFieldComponentsDescriptors: [], FormFieldComponentPropertyType: {" + Arrays.stream(
						FormFieldComponentPropertyType.values()).map(t -> t.name() + ": '" + t.name() + "'").collect(Collectors.joining(", "))
						+ "}};").getBytes(StandardCharsets.UTF_8))),
				null).buildModel(source, UUID.randomUUID(), 0, 1);

		final com.drarara.mdm.runtime.model.logical.CollectionView mapped = model.getEntity("Customer").getDefaultCollection();
		assertNotNull(mapped);
		assertEquals("AllCustomers", mapped.getName());
		assertEquals(List.of("Class", "Identifier"),
				mapped.getTableInfo().getTableColumns().stream().map(c -> c.getName()).toList());
	}
}
