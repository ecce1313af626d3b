/*
 * Each test gets a fresh PostgreSQL database and a two-entity logical model in which Address holds
 * a foreign attribute to Customer, linked through a reference with cascade delete propagation. The
 * first test checks that DeletionModel follows that reference from Customer to Address. The second
 * test builds the cascade statement with DeletionQueryBuilder and runs it on hand-made SA_ tables.
 * For that build, reflection proxies answer only the view and navigation lookups the builder
 * makes. Setup must run before each test, because both tests read the model field and the second
 * also needs the empty database.
 */
package com.drarara.mdm.datahub.sqlgen.delete;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.DeletePropagationType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * The deletion step that cascades a customer's deletion to its addresses in the same load: the
 * model is built as the model factories do, the statement comes from DeletionQueryBuilder and runs
 * on PostgreSQL against SA_ tables of a load.
 */
class DeletionQueryBuilderPostgresTest {

	/**
	 * Connects to the default postgres database. PostgreSQL cannot drop a database while the
	 * session is connected to it, so creating and dropping the test database happens from here.
	 */
	private static final String ADMIN_URL = "jdbc:postgresql://localhost:5432/postgres?user=postgres";
	private static final String DATABASE = "dh_deletion_it";

	private ModelImpl model;

	@BeforeEach
	void createDatabaseAndModel() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			// The drop comes first so that a database left over from an aborted run does not make
			// create fail. The force option ends any sessions still connected to that database.
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
			stmt.execute("create database " + DATABASE);
		}
		model = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);
		final EntityImpl customer = new EntityImpl(model, "Customer", "CUSTOMER", EntityType.BASIC, true, null);
		customer.addDeclaredAttribute(pk(customer, "CustomerID"));
		final EntityImpl address = new EntityImpl(model, "Address", "ADDRESS", EntityType.BASIC, true, null);
		address.addDeclaredAttribute(pk(address, "AddressID"));
		// The foreign attribute is created before the reference exists. Its reference and its
		// referenced PK attribute are wired further down, once the reference has been built.
		final ForeignAttributeImpl customerAttribute = new ForeignAttributeImpl(address, "CUSTOMER", "Customer");
		address.addDeclaredAttribute(customerAttribute);
		final List<com.drarara.mdm.runtime.model.logical.IEntity> entities = ImmutableList.of(customer, address);
		model.setEntities(entities, entities);
		// Every entity gets no super entity and empty lists for its sub-entities, unique keys,
		// check constraints, validators and enrichers, so each of these collections is set rather
		// than left unassigned.
		for (final EntityImpl entity : ImmutableList.of(customer, address)) {
			entity.setSuperEntity(null);
			entity.setSubEntities(new ArrayList<>());
			entity.setUniqueKeys(new ArrayList<>());
			entity.setCheckConstraints(new ArrayList<>());
			entity.setPluginValidators(new ArrayList<>());
			entity.setEnrichers(new ArrayList<>());
		}
		// The reference points from Address, the child holding the foreign attribute, to Customer.
		// The from-role name "Addresses" is the navigation name the second test passes to the
		// builder. The CASCADE propagation is what makes the first test expect Address among the
		// deletion candidates.
		final ReferenceImpl reference = new ReferenceImpl("AddressCustomer", "FK_ADDRESS_CUSTOMER");
		reference.setFromEntity(address);
		reference.setFromRoleName("Addresses");
		reference.setToEntity(customer);
		reference.setToRoleName("Customer");
		reference.setDeletePropagationType(DeletePropagationType.CASCADE);
		customerAttribute.setReference(reference);
		customerAttribute.setReferencedPKAttribute(customer.getPKAttribute());
		reference.setForeignAttribute(customerAttribute);
		// The reference is registered on both entities and on the model, so it can be reached from
		// either side and through model.getReferences().
		address.addDeclaredReferencedRef(reference);
		customer.addDeclaredReferencingRef(reference);
		model.setReferences(ImmutableList.of(reference));
	}

	@AfterEach
	void dropDatabase() throws SQLException {
		try (Connection conn = DriverManager.getConnection(ADMIN_URL); Statement stmt = conn.createStatement()) {
			stmt.execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	private static PKAttributeImpl pk(EntityImpl entity, String name) {
		return new PKAttributeImpl(entity, name, name.toUpperCase(), IdGenerationDescriptor.manual(), null, 128, null, null,
				LogicalDataType.STRING, null);
	}

	/**
	 * The SA4L views and their one-to-many navigations that the statement reads, answered from the
	 * logical model (the view factory needs the full built-in attribute template).
	 */
	private static IDataAccessModel saViews(IModel model) {
		// getView asserts that the SA4L view type was requested, so a request for any other view
		// type fails the test. Every method other than getModel and getView throws
		// UnsupportedOperationException, so any further call the builder makes surfaces at once.
		return proxy(IDataAccessModel.class, (method, args) -> switch (method) {
			case "getModel" -> model;
			case "getView" -> {
				assertEquals(DataAccessViewType.SA4L, args[1]);
				yield view(model, model.getEntity((EntityName) args[0]));
			}
			default -> throw new UnsupportedOperationException(method);
		});
	}

	private static IView view(IModel model, IEntity entity) {
		return proxy(IView.class, (method, args) -> switch (method) {
			case "getEntity" -> entity;
			case "getOneToManyReferenceNavigation" -> {
				// This picks the reference whose to-entity is this view's entity (compared by
				// identity) and whose from-role name equals the requested navigation name. For
				// example, the Customer view asked for "Addresses" finds AddressCustomer, and the
				// navigation's getToView then gives the Address view. If no reference matches,
				// orElseThrow fails the lookup.
				final IReference reference = model.getReferences().stream()
						.filter(r -> r.getToEntity() == entity && r.getFromRoleName().equals(args[0])).findFirst().orElseThrow();
				yield proxy(IOneToManyReferenceNavigation.class, (m, a) -> switch (m) {
					case "getReference" -> reference;
					case "getToView" -> view(model, reference.getFromEntity());
					default -> throw new UnsupportedOperationException(m);
				});
			}
			default -> throw new UnsupportedOperationException(method);
		});
	}

	private interface Answer {
		Object answer(String method, Object[] args);
	}

	/**
	 * toString is answered with the interface's simple name, so proxies print readably in
	 * assertion messages. Every other call is dispatched by method name alone, so overloads that
	 * share a name get the same answer.
	 */
	private static <T> T proxy(Class<T> type, Answer answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("toString") ? type.getSimpleName() : answer.answer(method.getName(), args)));
	}

	@Test
	void deletionModelReachesTheAddressesThroughTheCascadingReference() {
		// Deletion starts from Customer only. The expected candidate order is the parent first,
		// then the child reached through the cascading reference.
		final DeletionModel deletion = DeletionModel.create(model, ImmutableSet.of(EntityName.valueOf("Customer")));
		assertEquals(ImmutableList.of("Customer", "Address"),
				deletion.getDeletionCandidates().stream().map(IEntity::getName).collect(ImmutableList.toImmutableList()));
		assertEquals(ImmutableList.of(model.getReferences().get(0)), deletion.getDeleteCascadeReferences());
	}

	@Test
	void cascadeMarksOnlyTheChildrenOfDeletedParentsInTheLoad() throws SQLException {
		final IDataAccessModel dataAccessModel = saViews(model);
		// The generated statement uses the named parameters V_LOADID and V_DELETEOPERATIONID,
		// which the update below binds.
		final String sql = new DeletionQueryBuilder(dataAccessModel)
				.cascadeToChildrenFoundInLoad(EntityName.valueOf("Customer"), "Addresses", true);

		// The same delete columns are appended to both tables. The positional inserts below depend
		// on this column order.
		final String deleteColumns = ", B_DELETEOPERATION varchar(128), B_DELETETYPE varchar(30), B_DELETEAUTHOR varchar(128),"
				+ " B_DELETEDATE timestamp, B_DELETEPATH varchar(4000)";
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + DATABASE + "?user=postgres")) {
			try (Statement stmt = conn.createStatement()) {
				stmt.execute("create table SA_CUSTOMER (B_LOADID integer, CUSTOMERID varchar(128)" + deleteColumns + ")");
				stmt.execute("create table SA_ADDRESS (B_LOADID integer, ADDRESSID varchar(128), F_CUSTOMER varchar(128)" + deleteColumns + ")");
				// C1 is in load 7 and deleted by OP1. C2 is in load 7 and not deleted. C3 is
				// deleted by OP1 but in load 8. C4 is in load 7 but deleted by OP2. Only C1
				// matches load 7 with OP1, so only its address A1 should be marked.
				stmt.execute("insert into SA_CUSTOMER values (7, 'C1', 'OP1', 'CASCADE', 'jane', now(), null),"
						+ " (7, 'C2', null, null, null, null, null), (8, 'C3', 'OP1', 'CASCADE', 'jane', now(), null),"
						+ " (7, 'C4', 'OP2', 'CASCADE', 'joe', now(), null)");
				stmt.execute("insert into SA_ADDRESS values (7, 'A1', 'C1', null, null, null, null, null),"
						+ " (7, 'A2', 'C2', null, null, null, null, null), (8, 'A3', 'C3', null, null, null, null, null),"
						+ " (7, 'A4', 'C4', null, null, null, null, null)");
			}
			// The true flag suppresses close on the wrapped connection, so the template leaves
			// conn open for the query that follows.
			final NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(new SingleConnectionDataSource(conn, true));
			final int updated = jdbc.update(sql, new MapSqlParameterSource("V_LOADID", 7).addValue("V_DELETEOPERATIONID", "OP1"));
			// The generated SQL is the assertion message, so a failing count shows the statement
			// that ran.
			assertEquals(1, updated, sql);
			try (Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery("select ADDRESSID, B_DELETEOPERATION, B_DELETEAUTHOR, B_DELETEPATH from SA_ADDRESS order by ADDRESSID")) {
				// Rows come back ordered A1 to A4. A1 takes the operation and author of its
				// deleted parent, and its delete path holds the parent entity name.
				rs.next();
				assertEquals("OP1", rs.getString(2));
				assertEquals("jane", rs.getString(3));
				assertEquals("Customer", rs.getString(4));
				rs.next();
				assertNull(rs.getString(2), "the parent of A2 is not deleted");
				rs.next();
				assertNull(rs.getString(2), "A3 belongs to another load");
				rs.next();
				assertNull(rs.getString(2), "the parent of A4 is deleted by another operation");
			}
		}
	}
}
