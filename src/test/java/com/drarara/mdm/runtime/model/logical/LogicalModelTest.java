/*
 * Assembles a small logical model by hand through the Impl classes and then reads it back only
 * through the I-interfaces. The model has two entities, a mandatory reference between them, a form
 * with a tab and a section, and an application with a folder tree. buildModel wires both
 * directions of every link itself: attribute to entity, reference ends, foreign attribute, and the
 * model's entity and reference lists. The lookups in the tests rely on those setters having been
 * called. Each test gets a freshly built model from the BeforeEach method.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.google.common.collect.ImmutableList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Builds a model the way the model factories do (a customer referencing a country, a form and an
 * application) and reads it back through the interfaces that the data UI uses.
 */
class LogicalModelTest {

	private IModel model;

	@BeforeEach
	void buildModel() {
		final ModelImpl modelImpl = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);

		// Country is the referenced side. Its only attribute is the primary key CountryCode, which
		// the foreign attribute points at below.
		final EntityImpl country = new EntityImpl(modelImpl, "Country", "COUNTRY", EntityType.BASIC, false, null);
		country.addDeclaredAttribute(pk(country, "CountryCode"));
		final EntityImpl customer = new EntityImpl(modelImpl, "Customer", "CUSTOMER", EntityType.BASIC, true, "customer.svg");
		customer.addDeclaredAttribute(pk(customer, "CustomerID"));
		final AtomicAttributeImpl name = new AtomicAttributeImpl(customer, "Name", "NAME");
		name.setLogicalDataType(LogicalDataType.STRING);
		name.setLength(128);
		// Being mandatory makes Name yield the first MANDATORY validation expected in
		// validationsComeFromTheMandatoryAndForeignAttributes.
		name.setMandatory(true);
		customer.addDeclaredAttribute(name);
		// The foreign attribute is added before the reference exists. It is linked to the
		// reference and to Country's key further down.
		final ForeignAttributeImpl countryAttribute = new ForeignAttributeImpl(customer, "COUNTRY", "Country");
		customer.addDeclaredAttribute(countryAttribute);

		final List<IEntity> entities = ImmutableList.of(country, customer);
		modelImpl.setEntities(entities, entities);
		// Both entities get no super entity and empty lists rather than null for sub-entities,
		// unique keys, check constraints, plugin validators and enrichers.
		for (final EntityImpl entity : ImmutableList.of(country, customer)) {
			entity.setSuperEntity(null);
			entity.setSubEntities(new ArrayList<>());
			entity.setUniqueKeys(new ArrayList<>());
			entity.setCheckConstraints(new ArrayList<>());
			entity.setPluginValidators(new ArrayList<>());
			entity.setEnrichers(new ArrayList<>());
		}

		// The reference goes from Customer (role Customers) to Country (role Country) and is
		// mandatory. This flag is the only mandatory setting touching the Country attribute, yet
		// the tests expect a MANDATORY validation on Country next to the FOREIGN one.
		final ReferenceImpl reference = new ReferenceImpl("CustomerCountry", "FK_CUSTOMER_COUNTRY");
		reference.setFromEntity(customer);
		reference.setFromRoleName("Customers");
		reference.setToEntity(country);
		reference.setToRoleName("Country");
		reference.setMandatory(true);
		// The foreign attribute and the reference point at each other, and the reference is
		// registered on both entities and on the model. entitiesAndTheirReferenceAreReadBack reads
		// each of these links back.
		countryAttribute.setReference(reference);
		countryAttribute.setReferencedPKAttribute(country.getPKAttribute());
		reference.setForeignAttribute(countryAttribute);
		customer.addDeclaredReferencedRef(reference);
		country.addDeclaredReferencingRef(reference);
		modelImpl.setReferences(ImmutableList.of(reference));

		// This is the only form added, and the tests get it back from getDefaultForm.
		final Form form = customer.addForm("CustomerForm", true);
		final FormTab mainTab = form.addFormTab("Main");
		mainTab.addChildFormField("Name").valueExpression("Name");
		// The Country field sits inside a section of the tab, so getFormFields must descend
		// through sections to list it after Name.
		mainTab.addChildSection("Location").addChildFormField("Country").valueExpression("Country.CountryCode");

		final ApplicationImpl application = modelImpl.addApplication("CustomerApp", ApplicationSortStrategy.LABEL,
				DashboardScope.APPLICATION, true);
		application.setPrimaryColor("#0066cc");
		// A root folder with one child folder, Customers, which makes two actions in all: the
		// count actionWithAllContainedActions returns.
		final FolderAction rootFolder = FolderAction.builder()
				.applicationName("CustomerApp").name("Root").imageAlign(ImageAlign.MIDDLE_CENTER)
				.imageMode(ImageMode.CONTAIN).useCustomLabel(false).folderPath("/")
				.childActions(ImmutableList.of(FolderAction.builder()
						.applicationName("CustomerApp").name("Customers").imageAlign(ImageAlign.MIDDLE_CENTER)
						.imageMode(ImageMode.CONTAIN).useCustomLabel(false).folderPath("/Customers")
						.childActions(ImmutableList.of()).build()))
				.build();
		// The second argument names the default action and must match an action in the tree.
		// unknownNamesAreReported shows that Suppliers is rejected with IllegalArgumentException.
		application.initApplicationActions(rootFolder, "Customers");
		model = modelImpl;
	}

	/**
	 * Builds a manually assigned string primary key of length 128 whose physical name is the
	 * upper-cased logical name, e.g. CustomerID becomes CUSTOMERID.
	 */
	private static PKAttributeImpl pk(EntityImpl entity, String name) {
		return new PKAttributeImpl(entity, name, name.toUpperCase(), IdGenerationDescriptor.manual(), null, 128, null, null,
				LogicalDataType.STRING, null);
	}

	@Test
	void entitiesAndTheirReferenceAreReadBack() {
		final IEntity customer = model.getEntity(EntityName.valueOf("Customer"));
		// Unique names carry a kind prefix: Customer becomes Entity.Customer.
		assertEquals("Entity.Customer", customer.getPrefixedUniqueName());
		assertEquals("CUSTOMER", customer.getPhysicalName());
		assertEquals("CustomerID", customer.getPKAttribute().getName());
		assertEquals(IDGeneratorType.MANUAL, customer.getPKAttribute().getIDGeneratorType());

		final IReference reference = customer.getReferencedRefs().get(0);
		assertSame(model.getEntity("Country"), reference.getToEntity());
		final IForeignAttribute foreignAttribute = customer.getForeignAttributes().get(0);
		assertSame(reference, foreignAttribute.getReference());
		assertEquals("CountryCode", foreignAttribute.getReferencedPKAttribute().getName());
		// Both entities are BASIC, so filtering by BASIC keeps the one foreign attribute and
		// FUZZY_MATCHED keeps none.
		assertEquals(ImmutableList.of(foreignAttribute), customer.getForeignAttributes(EntityType.BASIC));
		assertTrue(customer.getForeignAttributes(EntityType.FUZZY_MATCHED).isEmpty());
		assertSame(reference, model.getEntity("Country").getReferencingRefs().get(0));
	}

	@Test
	void validationsComeFromTheMandatoryAndForeignAttributes() {
		final IEntity customer = model.getEntity("Customer");
		final List<ValidationId> validationIds = customer.getValidations().stream()
				.map(IDTDataValidation::getValidationId).collect(Collectors.toList());
		// Order matters: the mandatory validations come in attribute declaration order (Name, then
		// Country), then the foreign one. The lookup of index 2 below relies on this.
		assertEquals(ImmutableList.of(
				ValidationId.create(ValidationId.ConstraintType.MANDATORY, "Name"),
				ValidationId.create(ValidationId.ConstraintType.MANDATORY, "Country"),
				ValidationId.create(ValidationId.ConstraintType.FOREIGN, "Country")), validationIds);
		assertEquals("FOREIGN", customer.getValidation(validationIds.get(2)).getConstraintType());
	}

	@Test
	void theFormListsItsFieldsInEveryContainer() {
		final Form form = model.getEntity("Customer").getDefaultForm();
		assertEquals("CustomerForm", form.getName());
		assertEquals(ImmutableList.of("Name", "Country"),
				form.getFormFields().stream().map(FormField::getName).collect(Collectors.toList()));
		assertEquals("Country.CountryCode", form.getFormTab("Main").getFormSection("Location").getAllFormFields().get(0).getValueExpression());
		assertSame(form, model.getEntity("Customer").getForm("CustomerForm"));
	}

	@Test
	void theApplicationOpensWithItsDefaultAction() {
		final IApplication application = model.getApplication(ApplicationName.valueOf("CustomerApp"));
		assertEquals("#0066cc", application.getPrimaryColor());
		assertEquals("Customers", application.getDefaultAction().name());
		// Two actions: the root folder itself plus its Customers child.
		assertEquals(2, application.getRootFolderAction().actionWithAllContainedActions().size());
		assertTrue(application.isVisible());
	}

	@Test
	void unknownNamesAreReported() {
		// Lookups by an unknown name throw rather than return null.
		assertThrows(NoSuchEntityException.class, () -> model.getEntity("Supplier"));
		assertThrows(NoSuchApplicationException.class, () -> model.getApplication("Sales"));
		final ApplicationImpl application = (ApplicationImpl) model.getApplication("CustomerApp");
		assertThrows(IllegalArgumentException.class,
				() -> application.initApplicationActions(application.getRootFolderAction(), "Suppliers"));
	}
}
