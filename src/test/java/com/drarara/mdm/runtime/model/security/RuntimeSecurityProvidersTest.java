/*
 * Computes one user's rights from the model's privilege grants. LogicalModelSecurityProviderImpl
 * is built from the model, a user name and that user's role names, and
 * ApplicationSecurityProviderImpl wraps it for checkout and removal checks. buildModel defines two
 * grants: the admin role is a data admin with no entity grants, and the steward role has one
 * entity grant, on Customer only. The application requires the manager role for its dashboard. The
 * last test shows DefaultDataSecurityContext taking role names from a logical provider set on it.
 */
package com.drarara.mdm.runtime.model.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.security.impl.ApplicationSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.LogicalModelSecurityProviderImpl;
import com.drarara.platform.runtime.security.DefaultDataSecurityContext;
import com.google.common.collect.ImmutableList;

/**
 * The security providers of one user, computed from the model's privilege grants: a data steward
 * may check out customers but not countries nor remove customers, and reaches only the application
 * features whose role he holds; a data admin reaches everything.
 */
class RuntimeSecurityProvidersTest {

	/**
	 * Kept as fields so the tests pass the providers the same entity objects that the grants refer
	 * to.
	 */
	private ModelImpl model;
	private EntityImpl country;
	private EntityImpl customer;

	@BeforeEach
	void buildModel() {
		model = new ModelImpl("CustomerModel", new ModelIDImpl(UUID.randomUUID(), 0, 1), DBType.POSTGRESQL);
		country = new EntityImpl(model, "Country", "COUNTRY", EntityType.BASIC, false, null);
		country.addDeclaredAttribute(pk(country, "CountryCode"));
		customer = new EntityImpl(model, "Customer", "CUSTOMER", EntityType.BASIC, false, null);
		customer.addDeclaredAttribute(pk(customer, "CustomerID"));
		final AtomicAttributeImpl name = new AtomicAttributeImpl(customer, "Name", "NAME");
		name.setLogicalDataType(LogicalDataType.STRING);
		name.setLength(80);
		customer.addDeclaredAttribute(name);
		final List<IEntity> entities = ImmutableList.of(country, customer);
		model.setEntities(entities, entities);
		for (final EntityImpl entity : ImmutableList.of(country, customer)) {
			entity.setSuperEntity(null);
			entity.setSubEntities(new ArrayList<>());
			entity.setUniqueKeys(new ArrayList<>());
			entity.setCheckConstraints(new ArrayList<>());
			entity.setPluginValidators(new ArrayList<>());
			entity.setEnrichers(new ArrayList<>());
		}

		// The Admins grant maps to role admin. As data admin it needs no entity grants, but an
		// empty list is still set.
		final ModelPrivGrantImpl admins = new ModelPrivGrantImpl(model, "Admins", "admin");
		admins.setDataAdmin(true);
		admins.setEntityPrivGrants(Collections.emptyList());
		// Stewards get no data-admin flag, so their rights come only from customerGrant.
		final ModelPrivGrantImpl stewards = new ModelPrivGrantImpl(model, "Stewards", "steward");
		final EntityPrivGrantImpl customerGrant = new EntityPrivGrantImpl(stewards, "CustomerGrant", customer);
		customerGrant.setCheckoutAllowed(true);
		customerGrant.setRemoveAllowed(false);
		// Name has no attribute grant of its own. This default READ_WRITE access is what the
		// steward's read check on Name passes through.
		customerGrant.setDefaultAccessType(AttributeAccessType.READ_WRITE);
		stewards.setEntityPrivGrants(ImmutableList.<IEntityPrivGrant> of(customerGrant));
		model.setModelPrivGrants(ImmutableList.<IModelPrivGrant> of(admins, stewards));

		final ApplicationImpl application = model.addApplication("CustomerApp", ApplicationSortStrategy.LABEL,
				DashboardScope.APPLICATION, true);
		// Only the dashboard gets a required role. No role is set for the entities list, and the
		// steward is allowed it.
		application.setDashboardRequiredRoleName("manager");
	}

	/**
	 * Manually assigned string primary key of length 128 whose physical name is the upper-cased
	 * logical name.
	 */
	private static PKAttributeImpl pk(EntityImpl entity, String name) {
		return new PKAttributeImpl(entity, name, name.toUpperCase(), IdGenerationDescriptor.manual(), null, 128, null, null,
				LogicalDataType.STRING, null);
	}

	@Test
	void aStewardChecksOutOnlyTheGrantedEntityAndCannotRemove() {
		final LogicalModelSecurityProviderImpl logical = new LogicalModelSecurityProviderImpl(model, "john", Set.of("steward"));
		final ApplicationSecurityProviderImpl application = new ApplicationSecurityProviderImpl(model, logical, null, null);

		assertFalse(logical.isDataAdmin());
		assertTrue(application.isCheckoutAuthorized(customer));
		// Stewards have no entity grant on Country, so checkout of Country is refused.
		assertFalse(application.isCheckoutAuthorized(country));
		// Removal is refused by the grant's remove flag, checked here with an empty list as second
		// argument.
		assertFalse(application.isLocalRemoveAuthorized(customer, Collections.emptyList()));
		assertTrue(logical.isReadAuthorized(customer.getAttribute("Name")));
	}

	@Test
	void applicationFeaturesFollowTheirRequiredRole() {
		final LogicalModelSecurityProviderImpl steward = new LogicalModelSecurityProviderImpl(model, "john", Set.of("steward"));
		assertFalse(steward.isDashboardAuthorized("CustomerApp"));
		assertTrue(steward.isEntitiesListAuthorized("CustomerApp"));

		final LogicalModelSecurityProviderImpl manager = new LogicalModelSecurityProviderImpl(model, "ann", Set.of("manager"));
		assertTrue(manager.isDashboardAuthorized("CustomerApp"));
	}

	@Test
	void aDataAdminIsAuthorizedEverywhere() {
		// The admin grant's data-admin flag outweighs both the missing entity grants and the
		// dashboard's manager role.
		final LogicalModelSecurityProviderImpl admin = new LogicalModelSecurityProviderImpl(model, "root", Set.of("admin"));
		final ApplicationSecurityProviderImpl application = new ApplicationSecurityProviderImpl(model, admin, null, null);
		assertTrue(admin.isDataAdmin());
		assertTrue(admin.isDashboardAuthorized("CustomerApp"));
		assertTrue(application.isCheckoutAuthorized(country));
		assertTrue(application.isLocalRemoveAuthorized(customer, Collections.emptyList()));
		assertTrue(admin.isDupsManagementAuthorized(country));
	}

	@Test
	void theSecurityContextTakesRolesFromTheLogicalProviderAndFailsUntilItIsSet() {
		final DefaultDataSecurityContext context = new DefaultDataSecurityContext();
		// Role names cannot be read before a logical provider is set: the call throws a
		// RuntimeException.
		assertThrows(RuntimeException.class, context::getRoleNames);
		context.setLogicalModelSecurityProvider(new LogicalModelSecurityProviderImpl(model, "john", Set.of("steward")));
		assertEquals(Set.of("steward"), context.getRoleNames());
		// Role membership is answered from the same role set the provider was built with.
		assertTrue(context.isUerInRole("steward"));
		assertFalse(context.isDataAdmin());
	}
}
