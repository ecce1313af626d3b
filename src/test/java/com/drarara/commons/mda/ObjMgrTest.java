/*
 * Exercises ObjMgr over an in-memory data provider with the shop domain. The tests cover
 * references seen from both ends, candidate scoping, removal that cascades or is vetoed, finding
 * an object by a reused ID after changes are accepted, change events for computed properties, and
 * a read-only manager. JUnit makes a new test instance for each test method, so every test gets
 * its own meta model and manager.
 */
package com.drarara.commons.mda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.ShopDomain.Product;
import com.drarara.commons.mda.ShopDomain.Shop;
import com.drarara.commons.mda.ShopDomain.Supplier;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.events.AnnotationDependencyProvider;
import com.drarara.commons.mda.objmgr.events.PojoNestedPropertyEventManager;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjMgrTest {

	private final MetaModel metaModel = ShopDomain.createMetaModel();
	/**
	 * The false argument makes this manager writable, unlike the read-only one built with true in
	 * the last test.
	 */
	private final ObjMgr objMgr = new ObjMgr(metaModel, new InMemoryDataProvider(metaModel), false,
			new RealmID(ShopDomain.DOMAIN_ID, "mem"));

	@Test
	void referencesAreFollowedBothWays() {
		Shop shop = new Shop(objMgr);
		Supplier acme = shop.addSupplier("ACME");
		Supplier other = shop.addSupplier("OTHER");
		Product hammer = shop.addProduct("HAMMER", acme);
		Product saw = shop.addProduct("SAW", acme);

		assertSame(shop, hammer.getShop());
		// Both the owner's collection and the supplier's reverse collection list the products in
		// the order they were created.
		assertEquals(List.of(hammer, saw), new ArrayList<>(shop.getProducts()));
		assertEquals(List.of(hammer, saw), new ArrayList<>(acme.getSuppliedProducts()));

		// Moving one reference updates the reverse collections of both the old and the new
		// supplier.
		saw.setSupplier(other);
		assertEquals(List.of(hammer), new ArrayList<>(acme.getSuppliedProducts()));
		assertEquals(List.of(saw), new ArrayList<>(other.getSuppliedProducts()));
		assertSame(saw, objMgr.getObjectByID(Product.class, saw.getIDValue()));
		// Looks the product up by its Name property through a PropFilter, not by its ID.
		assertEquals(List.of(saw), new ArrayList<>(objMgr.getObjects(Product.class, new PropFilter("Name", "SAW"))));
	}

	@Test
	void candidatesAreScopedToTheSameShop() {
		Shop shop = new Shop(objMgr);
		Shop otherShop = new Shop(objMgr);
		Supplier acme = shop.addSupplier("ACME");
		Product hammer = shop.addProduct("HAMMER", acme);
		Product saw = shop.addProduct("SAW", acme);
		otherShop.addProduct("DRILL", otherShop.addSupplier("X"));

		// The replacement candidates are the products of the same shop, including hammer itself.
		// DRILL belongs to the other shop and is left out.
		assertEquals(List.of(hammer, saw), new ArrayList<>(hammer.getReplacementCandidates()));
	}

	@Test
	void removingAnOwnerRemovesWhatItOwnsAndClearsOptionalReferences() {
		Shop shop = new Shop(objMgr);
		Supplier acme = shop.addSupplier("ACME");
		Product hammer = shop.addProduct("HAMMER", acme);
		Product saw = shop.addProduct("SAW", acme);
		saw.setReplacement(hammer);

		// The replacement reference is optional, so removing hammer clears it on saw instead of
		// blocking the removal.
		objMgr.removeObject(hammer);
		assertNull(saw.getReplacement());
		assertThrows(ObjMgrObjectNotFoundException.class, () -> objMgr.getObjectByID(Product.class, hammer.getIDValue()));

		// Saw still holds a mandatory reference to acme, so removing acme is vetoed and the
		// reference is left in place.
		assertThrows(ObjMgrVetoedException.class, () -> objMgr.removeObject(acme));
		assertSame(acme, saw.getSupplier());

		// Removing the shop takes everything it owns along with it, and nothing managed is left.
		objMgr.removeObject(shop);
		assertTrue(objMgr.getManagedObjects().isEmpty());
	}

	@Test
	void anObjectTakingTheIDOfARemovedOneIsStillFoundByItOnceChangesAreAccepted() {
		// The old shop is accepted and then removed. A new shop takes its InternalID, and
		// accepting again makes the ID resolve to the new shop.
		Shop old = new Shop(objMgr);
		objMgr.acceptChanges();
		objMgr.removeObject(old);
		Shop replacement = new Shop(objMgr);
		objMgr.setPropVal(replacement, "InternalID", old.getInternalID());
		objMgr.acceptChanges();

		assertSame(replacement, objMgr.getObjectByID(Shop.class, replacement.getIDValue()));
	}

	@Test
	void computedPropertiesAreReportedWithTheirDependencies() {
		PojoNestedPropertyEventManager events = new PojoNestedPropertyEventManager(new AnnotationDependencyProvider());
		objMgr.registerPojoListener(events);
		Shop shop = new Shop(objMgr);
		List<String> changed = new ArrayList<>();
		events.addPropertyChangeListener(shop, e -> changed.add(e.getPropertyName()));

		// Renaming fires "name" first and then "displayName", because getDisplayName declares
		// "name" as its dependency.
		shop.setName("MAIN");
		assertEquals(List.of("name", "displayName"), changed);
	}

	@Test
	void aReadOnlyManagerVetoesChanges() {
		// Even creating a Shop is vetoed here, because the constructor registers the object with
		// the read-only manager.
		ObjMgr readOnly = new ObjMgr(metaModel, new InMemoryDataProvider(metaModel), true, null);
		assertThrows(ObjMgrVetoedException.class, () -> new Shop(readOnly));
	}
}
