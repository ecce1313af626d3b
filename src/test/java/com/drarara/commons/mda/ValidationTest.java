/*
 * Checks that validators registered against the shop domain's meta model report the expected
 * messages when the validation crawler walks a shop graph. Each test builds shops, suppliers and
 * products through an in-memory object manager, then calls validate, which builds a fresh
 * registry, runs the crawler from the shop and returns its report. The assertions pin both which
 * validator fires and the order in which the crawler emits messages.
 */
package com.drarara.commons.mda;

import static com.drarara.commons.mda.validation.MdaPropertyValidationTarget.mdaProperty;
import static com.drarara.commons.mda.validation.MdaReferenceValidationTarget.mdaReference;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.ShopDomain.Product;
import com.drarara.commons.mda.ShopDomain.Shop;
import com.drarara.commons.mda.ShopDomain.Supplier;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.mda.validation.validators.DBObjectNameValidator;
import com.drarara.commons.mda.validation.validators.MandatoryChildrenRefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.mda.validation.validators.MandatoryRefValidator;
import com.drarara.commons.mda.validation.validators.NameUnicityInOwnerValidator;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ValidationTest {

	/**
	 * The same meta model backs the object manager, the registry and the crawler, so all three
	 * agree on the property and reference names used below. JUnit creates a new instance per test
	 * method by default, so each test starts with an empty in-memory store.
	 */
	private final MetaModel metaModel = ShopDomain.createMetaModel();
	private final ObjMgr objMgr = new ObjMgr(metaModel, new InMemoryDataProvider(metaModel), false,
			new RealmID(ShopDomain.DOMAIN_ID, "v"));

	/**
	 * Each registration pairs one property or reference of a domain class with one validator class
	 * and the scopes it takes part in. The crawler is created per call and reads its report only
	 * after validate has returned.
	 */
	private ValidationReport validate(Shop pShop) {
		ValidationRegistry registry = new ValidationRegistry(metaModel);
		registry.registerValidator(mdaProperty(Product.class, "Name"), MandatoryPropValidator.class, new Scope[] { Scope.UI, Scope.FULL });
		registry.registerValidator(mdaProperty(Product.class, "Name"), NameUnicityInOwnerValidator.class, new Scope[] { Scope.FULL });
		registry.registerValidator(mdaProperty(Supplier.class, "Name"), DBObjectNameValidator.class, new Scope[] { Scope.FULL });
		registry.registerValidator(mdaReference(Product.class, "ProductReferencesSupplier"), MandatoryRefValidator.class,
				new Scope[] { Scope.FULL });
		registry.registerValidator(mdaReference(Shop.class, "ShopOwnsSuppliers"), MandatoryChildrenRefValidator.class,
				new Scope[] { Scope.UI });
		ValidationCrawlerService crawler = new ValidationCrawlerService(metaModel, registry, Locale.ENGLISH);
		crawler.validate(pShop, new LazySemProgressMonitor(), new ValidationContext());
		return crawler.getValidationReport();
	}

	@Test
	void aSoundGraphHasNoMessage() {
		Shop shop = new Shop(objMgr);
		// The supplier returned by addSupplier becomes the product's supplier, so the name,
		// reference and owned-suppliers checks all have something to accept.
		shop.addProduct("HAMMER", shop.addSupplier("ACME"));
		assertTrue(validate(shop).getMessages().isEmpty());
	}

	@Test
	void validatorsReportMessagesOnBadProperties() {
		Shop shop = new Shop(objMgr);
		Supplier supplier = shop.addSupplier("acme supplies");
		// Each bad value is meant to trigger one validator: a null product name, two products
		// named SAW, a product whose supplier is cleared, and a supplier name with lower case and
		// a space. The expected order is the supplier's message first, then per product in
		// insertion order: the unnamed one, the first SAW (duplicate, then missing supplier) and
		// the second SAW.
		Product unnamed = shop.addProduct(null, supplier);
		Product first = shop.addProduct("SAW", supplier);
		shop.addProduct("SAW", supplier);
		first.setSupplier(null);

		ValidationReport report = validate(shop);
		List<ValidationMessage<?>> messages = report.getMessages();
		assertEquals(List.of("InvalidPhysicalName", "NullPropValDenied", "DuplicateName", "NullRefFromDenied", "DuplicateName"),
				messages.stream().map(ValidationMessage::getMessageID).toList());
		assertTrue(report.hasErrors());
		assertEquals(Severity.ERROR, messages.get(1).getSeverity());
		assertEquals(unnamed, messages.get(1).getSource());
		// A source without a name is rendered with the placeholder prefix shown here.
		assertEquals("<UNKNOWN_NAME>: Name is mandatory.", messages.get(1).getMessage(Locale.ENGLISH));
		assertEquals("acme supplies: acme supplies is not a valid physical name for Name.", messages.get(0).getMessage(Locale.ENGLISH));
	}
}
