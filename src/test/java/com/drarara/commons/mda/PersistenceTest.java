/*
 * Runs the shop domain against a PostgreSQL server on localhost. A new database is created for
 * each run of the class, the domain tables are built in it, and it is dropped afterwards. Every
 * test writes to its own edition of branch 1, so tests share tables without seeing each other's
 * rows. Within a work unit, persist commits the changes, while rollback or closing without persist
 * discards them.
 */
package com.drarara.commons.mda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.ShopDomain.Category;
import com.drarara.commons.mda.ShopDomain.Product;
import com.drarara.commons.mda.ShopDomain.Service;
import com.drarara.commons.mda.ShopDomain.Shop;
import com.drarara.commons.mda.ShopDomain.Supplier;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.impexp.ObjMgrMerger;
import com.drarara.commons.mda.objmgr.impexp.OverrideTargetPolicy;
import com.drarara.commons.mda.persistence.AlwaysWritableStatusProvider;
import com.drarara.commons.mda.persistence.IPersistenceStatusProvider;
import com.drarara.commons.mda.persistence.PersistenceEdition;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.PersistenceStatus;
import com.drarara.commons.mda.persistence.bulkloader.ObjInstBulkLoader;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleterBuilder;
import com.drarara.commons.mda.workunit.IWorkUnit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Persists the test domain in its own PostgreSQL database.
 */
class PersistenceTest {

	/**
	 * The tests connect as the postgres user with no password, first to the postgres maintenance
	 * database and then to the test database.
	 */
	private static final String SERVER = "jdbc:postgresql://localhost:5432/";
	/**
	 * The hex of nanoTime gives each run its own database name, made only of letters, digits and
	 * underscores. That makes it usable unquoted in the SQL below.
	 */
	private static final String DB = "mda_test_" + Long.toHexString(System.nanoTime());
	private static DriverManagerDataSource dataSource;
	private static ShopDomain.Metadata metadata;

	@BeforeAll
	static void createDatabase() throws Exception {
		try (Connection connection = DriverManager.getConnection(SERVER + "postgres?user=postgres");
				Statement statement = connection.createStatement()) {
			statement.execute("create database " + DB);
		}
		// Spring's DriverManagerDataSource opens a new connection on each request, with no pool.
		dataSource = new DriverManagerDataSource(SERVER + DB + "?user=postgres");
		for (String ddl : ShopDomain.TABLES_DDL) {
			new JdbcTemplate(dataSource).execute(ddl);
		}
		// One Metadata holds the meta model, the mapper and the validation registry, and every
		// realm in this class shares it.
		metadata = new ShopDomain.Metadata();
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		try (Connection connection = DriverManager.getConnection(SERVER + "postgres?user=postgres");
				Statement statement = connection.createStatement()) {
			// "with (force)" ends any sessions still open, such as the one left by the unclosed
			// work unit in the first test, so the drop does not fail.
			statement.execute("drop database if exists " + DB + " with (force)");
		}
	}

	/**
	 * Each realm works on branch 1 and the given edition, with a status provider that always
	 * allows writes.
	 */
	private static ShopDomain.Realm realm(long pEdition) {
		return new ShopDomain.Realm(metadata, dataSource, new PersistenceEdition(1, pEdition), new AlwaysWritableStatusProvider());
	}

	/**
	 * Stores a shop with one supplier, a hammer product and a repair service. Both products
	 * reference the supplier, and the service's replacement is the hammer. The whole graph is
	 * persisted in one work unit, and the shop's ID is returned.
	 */
	private static IDValue createShop(ShopDomain.Realm pRealm, String pName) {
		try (IWorkUnit wu = pRealm.createWorkUnit("alice")) {
			Shop shop = new Shop(wu.getObjMgr());
			shop.setName(pName);
			Supplier acme = shop.addSupplier("ACME");
			Product hammer = shop.addProduct("HAMMER", acme);
			hammer.setPrice(12);
			hammer.setCategory(Category.TOOLS);
			Service repair = new Service(wu.getObjMgr(), shop);
			repair.setName("REPAIR");
			repair.setSupplier(acme);
			repair.setHours(2);
			repair.setReplacement(hammer);
			wu.persist();
			return shop.getIDValue();
		}
	}

	@Test
	void aCommitPersistsTheObjectsAndTheirReferences() {
		IDValue shopID = createShop(realm(1), "COMMITTED");
		try (IWorkUnit wu = realm(1).createWorkUnit("bob")) {
			Shop shop = wu.getObjectByID(Shop.class, shopID);
			assertEquals("COMMITTED", shop.getName());
			List<Product> products = List.copyOf(shop.getProducts());
			assertEquals(2, products.size());
			Service repair = (Service) products.stream().filter(Service.class::isInstance).findFirst().orElseThrow();
			assertEquals(2, repair.getHours());
			assertEquals("HAMMER", repair.getReplacement().getName());
			assertEquals(Category.TOOLS, repair.getReplacement().getCategory());
			// The supplier's reverse collection holds both the product and the service.
			assertEquals(List.copyOf(repair.getSupplier().getSuppliedProducts()).size(), 2);
			// The first persist leaves revision 1, and persisting the rename below raises it to 2.
			assertEquals(1L, shop.getInternalRevisionID());

			shop.setName("RENAMED");
			wu.persist();
		}
		try (IWorkUnit wu = realm(1).createWorkUnit("bob")) {
			Shop shop = wu.getObjectByID(Shop.class, shopID);
			assertEquals("RENAMED", shop.getName());
			assertEquals(2L, shop.getInternalRevisionID());
		}
		// Edition 99 has no row for this shop, so the lookup in that realm finds nothing.
		assertThrows(ObjMgrObjectNotFoundException.class,
				() -> realm(99).createWorkUnit("bob").getObjectByID(Shop.class, shopID));
	}

	@Test
	void changesNotPersistedAreRolledBack() {
		IDValue shopID = createShop(realm(2), "KEPT");
		try (IWorkUnit wu = realm(2).createWorkUnit("bob")) {
			Shop shop = wu.getObjectByID(Shop.class, shopID);
			shop.setName("LOST");
			shop.addSupplier("LOST");
			// Rollback discards both the rename and the new supplier inside the same work unit,
			// and the next lookup sees the stored name again.
			wu.rollback();
			assertEquals("KEPT", wu.getObjectByID(Shop.class, shopID).getName());
		}
		// This work unit closes without persist, so its rename is lost as well.
		try (IWorkUnit wu = realm(2).createWorkUnit("bob")) {
			Shop shop = wu.getObjectByID(Shop.class, shopID);
			shop.setName("LOST");
		}
		try (IWorkUnit wu = realm(2).createWorkUnit("bob")) {
			Shop shop = wu.getObjectByID(Shop.class, shopID);
			assertEquals("KEPT", shop.getName());
			assertEquals(1, shop.getSuppliers().size());

			shop.setName("ALSO LOST");
			shop.addSupplier("GOOD");
			// A supplier with a null name breaks the NOT NULL constraint on MDA_SUPPLIER.NAME, so
			// persist fails. The rename made in the same work unit is not stored either.
			shop.addSupplier(null);
			assertThrows(RuntimeException.class, wu::persist);
		}
		try (IWorkUnit wu = realm(2).createWorkUnit("bob")) {
			assertEquals("KEPT", wu.getObjectByID(Shop.class, shopID).getName());
		}
	}

	@Test
	void aClosedOrForeignLockedEditionRefusesToPersist() {
		// The status provider reports LOCKED with one random lock, and only a work unit given that
		// same lock may persist.
		PersistenceLock lock = new PersistenceLock(UUID.randomUUID());
		IPersistenceStatusProvider locked = new IPersistenceStatusProvider() {
			@Override
			public PersistenceStatus getPersistenceStatus() {
				return PersistenceStatus.LOCKED;
			}

			@Override
			public PersistenceLock getPersistenceLock() {
				return lock;
			}
		};
		ShopDomain.Realm lockedRealm = new ShopDomain.Realm(metadata, dataSource, new PersistenceEdition(1, 3), locked);
		try (IWorkUnit wu = lockedRealm.createWorkUnit("bob")) {
			new Shop(wu.getObjMgr()).setName("NO");
			// This work unit was created without the lock, so persist throws
			// IllegalStateException.
			assertThrows(IllegalStateException.class, wu::persist);
		}
		try (IWorkUnit wu = lockedRealm.createWorkUnit("bob", lock)) {
			new Shop(wu.getObjMgr()).setName("YES");
			wu.persist();
		}
	}

	@Test
	void anEditionIsCopiedLoadedInBulkAndDeleted() {
		// Copies the shop's tree from edition 4 into edition 5. InternalEditionID is left out of
		// the copy, so the target objects keep edition 5, which the bulk load below checks.
		IDValue shopID = createShop(realm(4), "SOURCE");
		try (IWorkUnit source = realm(4).createWorkUnit("bob"); IWorkUnit target = realm(5).createWorkUnit("bob")) {
			ObjMgrMerger merger = new ObjMgrMerger(metadata.getMetaModel(), source.getObjMgr(), target.getObjMgr(),
					new OverrideTargetPolicy());
			merger.addNotCopiedProp("InternalEditionID");
			merger.merge(Shop.class, shopID);
			target.persist();
		}

		// Every row loaded from edition 5 carries edition 5, which shows the copy landed in the
		// target edition.
		List<ObjInst> tree = new ObjInstBulkLoader(dataSource, metadata.getMetaModel(), metadata.getModelMapper(),
				new PersistenceEdition(1, 5)).loadOwnershipTree(Shop.class, shopID, Set.of(Supplier.class));
		assertEquals(3, tree.size());
		assertTrue(tree.stream().allMatch(o -> o.getPropVal("InternalEditionID").equals(5L)));

		// The deletion is limited to branch 1 and edition 5 and removes four rows: the shop, the
		// supplier, the product and the service.
		long deleted = ObjectTreeDeleterBuilder.builder(metadata.getMetaModel(), metadata.getModelMapper(), dataSource)
				.restrictingDeletionToModelEdition(1, 5).build().deleteObjectTree(Shop.class, shopID, true);
		assertEquals(4, deleted);
		// Edition 4 is untouched, and its shop still has both products.
		try (IWorkUnit wu = realm(4).createWorkUnit("bob")) {
			assertEquals(2, wu.getObjectByID(Shop.class, shopID).getProducts().size());
		}
	}
}
