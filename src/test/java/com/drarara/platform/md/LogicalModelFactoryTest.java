/*
 * Builds a small design model in memory and turns it into a runtime logical model with
 * LogicalModelFactory, then checks its name, entities, reference, form, application and edition
 * ID. smallModel names the model and sets PostgreSQL as its database type, then adds one string
 * type, two entities that use it, a reference between them, a form on Customer and a labelled
 * application. The next-gen access service given to the factory answers only getModel, with an
 * empty model. Each of its other methods throws UnsupportedOperationException, so the test fails
 * if the full build calls one of them.
 */
package com.drarara.platform.md;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.metamodel.ModelObject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.metadata.builtin.BuiltInDataProvider;
import com.drarara.platform.md.metadata.mda.MetaModelFactory;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Builds the runtime logical model of a small design edition (two entities with a reference, a
 * form, an application) through LogicalModelFactory.
 */
class LogicalModelFactoryTest {

	/**
	 * Built once when the class loads, and shared by every ObjMgr that smallModel creates.
	 */
	private static final MetaModel META = new MetaModelFactory().createMetaModel();

	/** An edition with no next-gen workflow definitions. */
	private static final NextGenModelAccessService NO_WORKFLOWS = new NextGenModelAccessService() {
		@Override
		public com.drarara.mdm.metamodel.domain.Model getModel(String modelName, long branchId, long editionId) {
			// Answers every name, branch and edition with a newly constructed, empty domain model.
			return new com.drarara.mdm.metamodel.domain.Model();
		}

		@Override
		public void putModel(String modelName, long branchId, long editionId, com.drarara.mdm.metamodel.domain.Model model, String performer) {
			// Writes, deletes and key or object lookups all throw, so a build that tried to store
			// or enumerate next-gen objects would fail the test rather than pass silently.
			throw new UnsupportedOperationException();
		}

		@Override
		public int deleteModel(String modelName, long branchId, long editionId) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Set<String> getFcoKeys(String modelName, long branchId, long editionId, String collectionName) {
			throw new UnsupportedOperationException();
		}

		@Override
		public <T extends ModelObject> T getFco(String modelName, long branchId, long editionId, String collectionName, String keyValue) {
			throw new UnsupportedOperationException();
		}
	};

	static Model smallModel() {
		// Each call gets its own ObjMgr, so a model made by one test shares no objects with
		// another.
		ObjMgr objMgr = new ObjMgr(META, new BuiltInDataProvider(META), false,
				new RealmID("com.drarara.mda.domain.modeldesign", "logical-test"));
		Model model = new Model(objMgr);
		// The name is set as a raw property through the ObjMgr; the test expects it back from the
		// logical model's getName().
		objMgr.setPropVal(model, "Name", "CustomerHub");
		model.configureNewModel(DatabaseType.POSTGRESQL);
		// One string type of length 80, used by the attributes of both entities.
		UserDefinedType shortText = model.addStringUserDefinedType("ShortText", 80);
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		customer.addAtomicAttribute("CustomerName", shortText);
		Entity contact = model.addBasicEntityUuidGeneratedId("Contact");
		contact.addAtomicAttribute("Email", shortText);
		// The only reference in the model, so the logical model's getReferences() is expected to
		// have size 1.
		model.addReference(contact, customer);
		customer.addForm("CustomerForm");
		Application app = model.addApplication("CustomerApp");
		app.setLabel("Customers");
		return model;
	}

	@Test
	void fullBuildGivesEntitiesReferenceFormAndApplication() {
		Model model = smallModel();
		// Null for the first two factory arguments; a FULL build with branch 0 and edition 1, the
		// edition that the last assertion reads back from the model ID.
		ModelImpl logical = LogicalModelFactory.completeFactory(null, null, NO_WORKFLOWS)
				.buildModel(model, LogicalModelFactory.BuildType.FULL, 0L, 1L);

		assertEquals("CustomerHub", logical.getName());
		// Compared as sets, so the order in which the logical model lists its entities does not
		// matter.
		assertEquals(Set.of("Customer", "Contact"),
				logical.getEntities().stream().map(IEntity::getName).collect(Collectors.toSet()));
		assertEquals(1, logical.getReferences().size());
		assertNotNull(logical.getEntity("Customer").getForm("CustomerForm"));
		assertEquals("CustomerApp", logical.getApplication("CustomerApp").getName());
		assertEquals(1L, logical.getModelID().getModelEditionID());
	}
}
