/*
 * Builds design models in memory on one metamodel created for the class, and checks how the domain
 * objects behave. It covers entities with attributes of a user-defined type, a reference and its
 * generated names, and procedure argument bindings for an array argument. It also covers bend
 * points of a diagram link, plugin validator inputs, candidate views for a reference navigation,
 * and the table and column names the mapper gives to properties named like SQL reserved words.
 * Each test starts from a fresh Model from newModel, so no objects are shared between tests.
 */
package com.drarara.platform.md;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.metadata.builtin.BuiltInDataProvider;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.domain.model.StepperProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.platform.md.metadata.mda.MetaModelFactory;
import com.drarara.platform.md.metadata.mda.ModelMapperFactory;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The design domain model on the design metamodel: a model with entities, attributes and a
 * reference, and the repository columns its mapper gives.
 */
class DesignModelTest {

	/**
	 * Built once and shared by every model and by the mapper test.
	 */
	private static final MetaModel META = new MetaModelFactory().createMetaModel();

	private static Model newModel() {
		// Each call creates a new object manager, so models from different tests hold no common
		// objects.
		return new Model(new ObjMgr(META, new BuiltInDataProvider(META), false,
				new RealmID("com.drarara.mda.domain.modeldesign", "design-test")));
	}

	/** The array argument P_IDS of a new procedure PURGE_CUSTOMERS. */
	private static FunctionArgument arrayArgumentOfAProcedure(Model model) {
		SqlFunction purge = model.addSqlFunction();
		purge.setName("PURGE_CUSTOMERS");
		purge.setProcedure(true);
		FunctionArgument ids = purge.addFunctionArgument("P_IDS");
		// Marking P_IDS as an array lets one procedure call bind it to several expressions, as
		// both procedure tests do.
		ids.setArray(true);
		return ids;
	}

	@Test
	void aModelHoldsItsEntitiesAttributesAndReference() {
		Model model = newModel();
		UserDefinedType shortText = model.addUserDefinedType();
		shortText.setName("ShortText");
		shortText.setLength(80);
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		customer.addAtomicAttribute("CustomerName", shortText);
		Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		contact.addAtomicAttribute("Email", shortText);
		// The reference goes from Contact to Customer, and the test expects the name
		// CustomerHasContact for it.
		Reference reference = model.addReference(contact, customer);

		assertEquals(Set.of("Customer", "Contact"), model.getEntities().stream().map(Entity::getName).collect(Collectors.toSet()));
		AtomicAttribute customerName = model.getEntity("Customer").getAtomicAttribute("CustomerName");
		assertSame(shortText, customerName.getAbstractAtomicType());
		// An entity added with a UUID-generated identifier is expected to get a primary key
		// attribute.
		assertNotNull(model.getEntity("Contact").getPKAttribute());
		assertSame(reference, model.getReferenceRel("CustomerHasContact"));
		assertSame(contact, reference.getFromEntity());
		assertSame(customer, reference.getToEntity());
	}

	@Test
	void aReferenceNamedAgainKeepsItsPhysicalName() {
		Model model = newModel();
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		Reference reference = model.addReference(contact, customer);
		String physicalName = reference.getPhysicalName();

		// Setting the same name again must not regenerate the physical name.
		reference.setName(reference.getName());

		assertEquals(physicalName, reference.getPhysicalName());
	}

	@Test
	void aStepperProcedureKeepsAndListsEachElementOfItsArrayArgumentOnce() {
		Model model = newModel();
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		FunctionArgument ids = arrayArgumentOfAProcedure(model);
		StepperProcedureTrigger trigger = customer.addStepperWithRootCollectionStep("EditCustomer").addStepperProcedureTrigger();
		trigger.setSqlFunction(ids.getSqlFunction());
		// Setting the function is expected to create one binding already, which takes the first
		// element.
		trigger.getStepperProcedureArgBindings().iterator().next().setSemQLExpression("1");
		StepperProcedureArgBinding second = trigger.addArrayStepperProcedureArgBinding(ids);
		second.setSemQLExpression("2");

		// Synchronizing must keep both elements bound to P_IDS and add none, so the serialized
		// form lists them once each, in order.
		trigger.synchronizeArgBindings();

		assertEquals(2, trigger.getStepperProcedureArgBindings().size());
		assertEquals("P_IDS=1, 2", trigger.getSerializedArguments());
	}

	@Test
	void aWorkflowTransitionProcedureKeepsAndListsEachElementOfItsArrayArgumentOnce() {
		Model model = newModel();
		FunctionArgument ids = arrayArgumentOfAProcedure(model);
		WorkflowTransitionProcedure procedure = model.addWorkflow().addWorkflowTransition().addWorkflowTransitionProcedure();
		procedure.setSqlFunction(ids.getSqlFunction());
		// Here both elements are added explicitly, whereas the stepper test got its first binding
		// from setting the function.
		procedure.addWorkflowTransitionProcedureArgBinding(ids).setSemQLExpression("1");
		procedure.addWorkflowTransitionProcedureArgBinding(ids).setSemQLExpression("2");

		procedure.synchronizeArgBindings();

		assertEquals(2, procedure.getWorkflowTransitionProcedureArgBinding().size());
		assertEquals("P_IDS=1, 2", procedure.getSerializedArguments());
	}

	@Test
	void aLinkReadsTheBendPointsOfAStringSetAgain() {
		ExtensionLink link = newModel().addModelDiagram().addExtensionLink();
		link.setBendPoints("REL1;2;3;4");
		assertEquals(1, link.getBendPointsSize());

		// The new string holds two groups split by '*', and X1 of the first reads 5, so the
		// earlier point set is replaced, not extended.
		link.setBendPoints("REL5;6;7;8*9;10;11;12");

		assertEquals(2, link.getBendPointsSize());
		assertEquals(5, link.getX1(0));
	}

	@Test
	void aPluginValidatorMapsAnInputBesideAnInputWithoutAName() {
		PluginValidator validator = newModel().addBasicEntityUuidGeneratedId("Customer").addPluginValidator();
		// An input mapped without a name must not stop a named one being mapped beside it.
		validator.mapInput(null, "1");

		assertEquals("EMAIL", validator.mapInput("EMAIL", "Email").getInputName());
		assertEquals(2, validator.getPluginInputs().size());
	}

	@Test
	void aReferenceNavigationListsTheViewsOfTheReferencedEntityBesideAViewWithoutAnEntity() {
		Model model = newModel();
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		FormField customerField = contact.addForm("ContactForm").addFormField();
		customerField.setReferencedEntity(customer);
		ReferenceAttributeNavigationConfig navigation = contact.addBusinessObjectView("Contacts").getRootBOViewEntity()
				.addReferenceAttributeNavigationConfig();
		navigation.setFormField(customerField);
		BusinessObjectView customers = customer.addBusinessObjectView("Customers");
		// A view whose root has no entity must not break the candidate list nor appear in it.
		customer.addBusinessObjectView("Unfinished").getRootBOViewEntity().setEntity(null);

		// Only the Customers view of the referenced entity is a candidate; List.copyOf allows
		// comparing it in order with a one-element list.
		assertEquals(List.of(customers), List.copyOf(navigation.getBusinessObjectViewCandidates()));
	}

	@Test
	void reservedWordPropertiesGetTheirOwnColumns() {
		ModelMapper mapper = new ModelMapperFactory().createModelMapper(META);
		assertEquals("MD_FORM", mapper.getTableName(Form.class));
		// Default, Limit and Array map to IS_DEFAULT, ITEMS_LIMIT and IS_ARRAY, and InternalID
		// splits into INTERNAL_ID.
		assertEquals("IS_DEFAULT", mapper.getPropDefMapping(Form.class, META.getPropDef(Form.class, "Default")).getRepoColumnName());
		assertEquals("ITEMS_LIMIT", mapper.getPropDefMapping(FormCollection.class, META.getPropDef(FormCollection.class, "Limit")).getRepoColumnName());
		assertEquals("IS_ARRAY", mapper.getPropDefMapping(FunctionArgument.class, META.getPropDef(FunctionArgument.class, "Array")).getRepoColumnName());
		assertEquals("INTERNAL_ID", mapper.getPropDefMapping(Form.class, META.getPropDef(Form.class, "InternalID")).getRepoColumnName());
	}
}
