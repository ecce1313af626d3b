/*
 * Runs two entity validators from the validation registry on a model built in memory, with no
 * repository. validateEntity puts a ValidationRuntimeModelsProvider for the model into a fresh
 * context. Among the FULL-scope entity validators, it keeps only the primary-key and physical-name
 * validators and appends their reports into one. One test removes the generated primary key and
 * sets a bad table name, then expects both message IDs, an error and the English text. The other
 * keeps the key, sets a plain table name and expects no message at all.
 */
package com.drarara.platform.md;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.ValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.metadata.builtin.BuiltInDataProvider;
import com.drarara.platform.md.metadata.mda.MetaModelFactory;
import com.drarara.platform.md.metadata.mda.ValidationRegistryFactory;
import com.drarara.platform.md.validation.validators.EntityPKAttributeValidator;
import com.drarara.platform.md.validation.validators.PhysicalObjectNameValidator;
import com.drarara.platform.md.validation.validators.ValidationRuntimeModelsProvider;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The entity validators that the validation registry gives: a base entity without primary key and
 * with a bad physical table name gets the localized messages of both faults; a sound one gets none.
 */
class ModelValidationTest {

	/**
	 * The meta-model and the registry built from it are created once per class and shared by both
	 * tests.
	 */
	private static final MetaModel META = new MetaModelFactory().createMetaModel();
	private static final ValidationRegistry REGISTRY = new ValidationRegistryFactory().createValidationRegistry(META);

	private static ValidationReport validateEntity(Model model, Entity entity) {
		ValidationContext context = new ValidationContext();
		// The validators read runtime models from the context under this key; only the model is
		// given, and every other argument is null.
		context.setValue(ModelValidationContextFactory.RUNTIMEMODELS_PROVIDER_KEY,
				new ValidationRuntimeModelsProvider(model, null, null, null, null, null, null));
		ValidationReport report = new ValidationReport();
		for (IValidator validator : REGISTRY.getValidators(Entity.class, Scope.FULL)) {
			// The other FULL-scope entity validators are skipped, so the report holds only these
			// two validators' messages, which lets the sound case expect an empty list.
			if (validator instanceof EntityPKAttributeValidator || validator instanceof PhysicalObjectNameValidator) {
				report.appendReport(validator.validate(entity, context));
			}
		}
		return report;
	}

	private static Model newModel() {
		// A new ObjMgr for each model keeps the entities of the two tests apart.
		ObjMgr objMgr = new ObjMgr(META, new BuiltInDataProvider(META), false,
				new RealmID("com.drarara.mda.domain.modeldesign", "validation-test"));
		Model model = new Model(objMgr);
		model.configureNewModel(DatabaseType.POSTGRESQL);
		return model;
	}

	@Test
	void entityWithoutPrimaryKeyAndBadPhysicalNameGetsBothMessages() {
		Model model = newModel();
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		// The primary-key attribute that addBasicEntityUuidGeneratedId created is removed directly
		// through the ObjMgr.
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(model);
		objMgr.removeObject(customer.getDeclaredPKAttribute());
		// The sound test shows CUSTOMER is accepted; this name is the one that InvalidPhysicalName
		// is expected for.
		customer.setPhysicalTableName("1-CUSTOMER");

		ValidationReport report = validateEntity(model, customer);

		Set<String> ids = report.getMessages().stream().map(ValidationMessage::getMessageID).collect(Collectors.toSet());
		assertTrue(ids.contains("Entity_BaseEntityMustHavePK"), ids.toString());
		assertTrue(ids.contains("InvalidPhysicalName"), ids.toString());
		assertTrue(report.hasErrors());
		List<String> texts = report.getMessages().stream().map(m -> m.getMessage(Locale.ENGLISH)).toList();
		// The English text of the primary-key message names the entity.
		assertTrue(texts.contains("Base entity must have pk: Customer"), texts.toString());
	}

	@Test
	void soundEntityGetsNoMessage() {
		Model model = newModel();
		Entity customer = model.addBasicEntityUuidGeneratedId("Customer");
		// With its generated primary key kept and a plain table name, neither validator reports
		// anything.
		customer.setPhysicalTableName("CUSTOMER");

		assertEquals(List.of(), validateEntity(model, customer).getMessages());
	}
}
