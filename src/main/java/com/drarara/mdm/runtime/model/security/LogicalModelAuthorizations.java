/*
 * Turns a model's role grants and a user's platform roles into a snapshot of permissions that
 * callers then query per entity and per attribute. The static factory first checks whether any
 * matching grant makes the user a data admin. If so, it records only the model-level flags, leaves
 * both maps empty, and every entity or attribute lookup answers with full access. Otherwise it
 * collects row scopes per attribute and per entity action from each grant whose role the user
 * holds, keyed by unique name, and merges them with OR into one scope per attribute and per entity
 * action. Query methods read only those precomputed maps and flags.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogicalModelAuthorizations {
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private final Set<String> userPlatformRoles;
	private final boolean dataAdmin;
	private final Map<EntityName, EntityAuthorization> entityAuthorizationMap;
	private final Map<String, AttributeAuthorization> attributeAuthorizationMap;
	private final boolean integrationWebServiceAuthorized;
	private final boolean allowApiPublishingAsUser;
	private final boolean allowDataQualityDocumentation;
	private final boolean allowEnrichmentDocumentation;
	private final boolean modelPrivGrantFound;

	/**
	 * Data admin is decided before anything else, so an admin grant wins over any narrower grant
	 * the same user also holds.
	 */
	public static LogicalModelAuthorizations createLogicalModelAuthorizations(IModel model, Set<String> platformRoles) {
		if (isDataAdmin(model, platformRoles)) {
			return createDataAdminModelAuthorizations(model, platformRoles);
		} else {
			return createNonAdminModelAuthorizations(model, platformRoles);
		}

	}

	private static LogicalModelAuthorizations createNonAdminModelAuthorizations(IModel model,
			Set<String> platformRoles) {
		// Each map goes from a unique name to the row scopes contributed by matching grants;
		// scopes are only ever added, and merging them later with OR means the widest grant wins.
		final Map<String, Set<RowScope>> attributeReadScopesMap = new HashMap<>();
		final Map<String, Set<RowScope>> attributeWriteScopesMap = new HashMap<>();
		final Map<String, Set<RowScope>> entityBaseExportAllowedScopesMap = new HashMap<>();
		final Map<String, Set<RowScope>> entityBaseCreateAllowedScopesMap = new HashMap<>();
		final Map<String, Set<RowScope>> entityBaseCheckoutAllowedScopesMap = new HashMap<>();
		final Map<String, Set<RowScope>> entityBaseRemoveAllowedScopesMap = new HashMap<>();
		final Map<String, Set<RowScope>> entityBaseDeleteAllowedScopesMap = new HashMap<>();

		// Model-level flags are ORed across matching grants: one grant that enables a flag is
		// enough.
		boolean integrationWebServiceAuthorized = false;
		boolean allowApiPublishingAsUser = false;
		boolean allowEnrichmentDocumentation = false;
		boolean allowDataQualityDocumentation = false;
		boolean modelPrivGrantFound = false;
		for (IModelPrivGrant modelPrivGrant : model.getModelPrivGrants()) {
			// Grants for roles the user does not hold are skipped entirely, so they contribute
			// neither flags nor scopes.
			if (platformRoles.contains(modelPrivGrant.getRoleName())) {
				modelPrivGrantFound = true;
				if (modelPrivGrant.isIntegrationWebServiceAuthorized()) {
					integrationWebServiceAuthorized = true;
				}
				if (modelPrivGrant.isAllowApiPublishingAsUser()) {
					allowApiPublishingAsUser = true;
				}
				allowDataQualityDocumentation = allowDataQualityDocumentation
						|| modelPrivGrant.isAllowDataQualityDocumentation();
				allowEnrichmentDocumentation = allowEnrichmentDocumentation
						|| modelPrivGrant.isAllowEnrichmentDocumentation();

				for (IEntityPrivGrant iEntityPrivGrant : modelPrivGrant.getEntityPrivGrants()) {

					// A grant without a filter covers every row; with a filter it covers only
					// matching rows, e.g. a filter region = 'EU' gives PARTIAL: region = 'EU'.
					RowScope authRowScope = RowScope.ALL_ROWS;
					if (iEntityPrivGrant.getFilter() != null) {
						authRowScope = RowScope.partialScope(iEntityPrivGrant.getFilter());
					}

					// The same row scope is recorded for each entity action this grant allows;
					// actions it does not allow get nothing from this grant, though another
					// matching grant may still supply them.
					if (iEntityPrivGrant.isCreateAllowed()) {
						scopes(entityBaseCreateAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}
					if (iEntityPrivGrant.isCheckoutAllowed()) {
						scopes(entityBaseCheckoutAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}
					if (iEntityPrivGrant.isExportAllowed()) {
						scopes(entityBaseExportAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}
					if (iEntityPrivGrant.isRemoveAllowed()) {
						scopes(entityBaseRemoveAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}
					if (iEntityPrivGrant.isDeleteAllowed()) {
						scopes(entityBaseDeleteAllowedScopesMap, iEntityPrivGrant.getEntity()).add(authRowScope);
					}

					// Only the declared attributes of the granted entity receive attribute scopes
					// from this grant.
					final List<IEntityAttribute> attrs = iEntityPrivGrant.getEntity().getDeclaredAttributes();
					for (IEntityAttribute iEntityAttribute : attrs) {
						AttributeAccessType privAccessType = null;
						// Primary key attributes ignore per-attribute settings: they are always
						// readable under this grant, and writable only when the grant allows
						// creation.
						if (iEntityAttribute instanceof IPKAttribute) {
							privAccessType = iEntityPrivGrant.isCreateAllowed() ? AttributeAccessType.READ_WRITE
									: AttributeAccessType.READ;
						} else {
							// An explicit per-attribute access type takes precedence; the grant's
							// default fills in when none is set.
							privAccessType = iEntityPrivGrant.getAccessType(iEntityAttribute);
							if(privAccessType==null) {
								privAccessType = iEntityPrivGrant.getDefaultAccessType();
							}
						}
						
						// READ_WRITE implies read, so it lands in both maps, while any other value
						// except DENIED, such as READ, lands only in the read map.
						if (privAccessType != AttributeAccessType.DENIED) {
							scopes(attributeReadScopesMap, iEntityAttribute).add(authRowScope);
							if (privAccessType == AttributeAccessType.READ_WRITE) {
								scopes(attributeWriteScopesMap, iEntityAttribute).add(authRowScope);
							}
						}
					}
				}

			}
		}

		final Map<EntityName, EntityAuthorization> entityAuthorizationMap = new HashMap<>();
		final Map<String, AttributeAuthorization> allAttributesAuthorizationMap = new HashMap<>();
		// Second pass: every entity in the model gets an entry, including entities no held role
		// mentions, which end up with NO_ROWS for read, write, export, create, checkout, remove
		// and delete.
		for (IEntity entity : model.getEntities()) {

			final Set<RowScope> attributesReadRowScopes = new HashSet<>();
			final Set<RowScope> attributesWriteRowScopes = new HashSet<>();

			// Starts true and can only turn false, so an entity with no non-key attributes keeps
			// duplicates authorized.
			boolean dupsAuthorized = true;

			for (IEntityAttribute iEntityAttribute : entity.getAttributes()) {
				// scopes inserts an empty set for an attribute no grant covered, and an empty set
				// merges to NO_ROWS, so such an attribute is denied for both read and write.
				final Set<RowScope> attrReadScopes = scopes(attributeReadScopesMap, iEntityAttribute);
				final Set<RowScope> attrWriteScopes = scopes(attributeWriteScopesMap, iEntityAttribute);
				final AttributeAuthorization attrAuthorization = AttributeAuthorization
						.create(mergeScopes(attrReadScopes), mergeScopes(attrWriteScopes));

				// Keyed by unique name, the same key used when scopes were collected in the first
				// pass, which getAttributeAuthorization relies on.
				allAttributesAuthorizationMap.put(iEntityAttribute.getUniqueName(), attrAuthorization);
				if (!(iEntityAttribute instanceof IPKAttribute)) {
					// PK attributes do not contribute to the entity-level scopes
					attributesReadRowScopes.addAll(attrReadScopes);
					attributesWriteRowScopes.addAll(attrWriteScopes);
					// Duplicates are authorized only if every non-key attribute is writable on all
					// rows; a single filtered or read-only attribute turns this off.
					dupsAuthorized = dupsAuthorized
							&& Objects.equals(attrAuthorization.getWriteAuthorizedScope(), RowScope.ALL_ROWS);
				}
			}

			// The entity is readable on the union of rows where any non-key attribute is readable;
			// e.g. attribute A on ALL_ROWS makes the entity ALL_ROWS even if attribute B is
			// denied.
			final RowScope entityReadScope = mergeScopes(attributesReadRowScopes);
			final RowScope entityWriteScope = mergeScopes(attributesWriteRowScopes);

			// Export and checkout require some entity read access, and create requires some entity
			// write access; when that gate is NO_ROWS, the action's own grants are ignored.
			RowScope exportScope = null;
			if (entityReadScope.isDenied()) {
				exportScope = RowScope.NO_ROWS;
			} else {
				exportScope = mergeScopes(scopes(entityBaseExportAllowedScopesMap, entity));
			}
			RowScope createScope = null;
			if (entityWriteScope.isDenied()) {
				createScope = RowScope.NO_ROWS;
			} else {
				createScope = mergeScopes(scopes(entityBaseCreateAllowedScopesMap, entity));
			}
			RowScope checkoutScope = null;
			if (entityReadScope.isDenied()) {
				checkoutScope = RowScope.NO_ROWS;
			} else {
				checkoutScope = mergeScopes(scopes(entityBaseCheckoutAllowedScopesMap, entity));
			}

			// Remove and delete are not gated by attribute access and come straight from the
			// grants.
			final RowScope removeScope = mergeScopes(scopes(entityBaseRemoveAllowedScopesMap, entity));
			final RowScope deleteScope = mergeScopes(scopes(entityBaseDeleteAllowedScopesMap, entity));

			final EntityAuthorization entityAuth = EntityAuthorization.builder().readAuthorizedScope(entityReadScope)
					.writeAuthorizedScope(entityWriteScope).exportAuthorizedScope(exportScope)
					.createAuthorizedScope(createScope).checkoutAuthorizedScope(checkoutScope)
					.removeAuthorizedScope(removeScope).deleteAuthorizationScope(deleteScope).dupsAuthorized(dupsAuthorized).build();

			entityAuthorizationMap.put(entity.getEntityName(), entityAuth);

		}

		// dataAdmin is false here; hasGrantsOnModel reports whether at least one grant matched a
		// held role.
		return new LogicalModelAuthorizations(platformRoles, false, modelPrivGrantFound, integrationWebServiceAuthorized,
				allowApiPublishingAsUser, allowDataQualityDocumentation, allowEnrichmentDocumentation,
				entityAuthorizationMap, allAttributesAuthorizationMap);
	}

	private static LogicalModelAuthorizations createDataAdminModelAuthorizations(IModel model,
			Set<String> platformRoles) {
		// Admins take only the integration and API-publishing flags from matching grants; both
		// documentation flags and hasGrantsOnModel are set to true unconditionally.
		boolean allowIntegrationAPI = false;
		boolean allowApiPublishingAsUser = false;
		for (IModelPrivGrant modelPrivGrant : model.getModelPrivGrants()) {
			if (platformRoles.contains(modelPrivGrant.getRoleName())) {
				if (modelPrivGrant.isIntegrationWebServiceAuthorized()) {
					allowIntegrationAPI = true;
				}
				if (modelPrivGrant.isAllowApiPublishingAsUser()) {
					allowApiPublishingAsUser = true;
				}
			}
		}
		// Empty maps suffice because every entity and entity-attribute lookup checks dataAdmin
		// first and answers with FULL_ACCESS.
		return new LogicalModelAuthorizations(platformRoles, true, true, allowIntegrationAPI, allowApiPublishingAsUser,
				true, true, Collections.emptyMap(), Collections.emptyMap());
	}

	/**
	 * A held role counts only if it appears on a grant that itself carries the data admin flag.
	 */
	private static boolean isDataAdmin(IModel model, Set<String> roleNames) {
		for (final IModelPrivGrant modelPrivGrant : model.getModelPrivGrants()) {
			if (modelPrivGrant.isDataAdmin()) {
				if (roleNames.contains(modelPrivGrant.getRoleName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static RowScope mergeScopes(Set<RowScope> pAttrScopes) {
		return RowScope.mergeScopesOR(pAttrScopes);
	}

	/**
	 * Returns the set stored in the map, creating and storing an empty one on first access, so
	 * callers can add to the result directly and even a plain lookup leaves an entry behind.
	 */
	private static Set<RowScope> scopes(Map<String, Set<RowScope>> pScopesMap, IUniquelyNamed pUniquelyNamed) {
		final String uniqueName = pUniquelyNamed.getUniqueName();
		if (pScopesMap.containsKey(uniqueName)) {
			return pScopesMap.get(uniqueName);
		} else {
			final Set<RowScope> scopes = new HashSet<>();
			pScopesMap.put(uniqueName, scopes);
			return scopes;
		}
	}

	private LogicalModelAuthorizations(Set<String> userPlatformRoles, boolean dataAdmin, boolean modelPrivGrantFound,
			boolean integrationWebServiceAuthorized, boolean allowApiPublishingAsUser,
			boolean allowDataQualityDocumentation, boolean allowEnrichmentDocumentation,
			Map<EntityName, EntityAuthorization> entityAuthorizationMap,
			Map<String, AttributeAuthorization> attributeAuthorizationMap) {
		this.modelPrivGrantFound = modelPrivGrantFound;
		this.integrationWebServiceAuthorized = integrationWebServiceAuthorized;
		this.userPlatformRoles = SetUtil.immutableCopy(userPlatformRoles);
		this.dataAdmin = dataAdmin;
		this.entityAuthorizationMap = entityAuthorizationMap;
		this.attributeAuthorizationMap = attributeAuthorizationMap;
		this.allowApiPublishingAsUser = allowApiPublishingAsUser;
		this.allowDataQualityDocumentation = allowDataQualityDocumentation;
		this.allowEnrichmentDocumentation = allowEnrichmentDocumentation;
	}

	public Set<String> getRoleNames() {
		return userPlatformRoles;
	}

	public boolean isDataAdmin() {
		return dataAdmin;
	}

	public boolean hasGrantsOnModel() {
		return this.modelPrivGrantFound;
	}

	/**
	 * For non-admins, asking for an entity outside the model these authorizations were built from
	 * is an error rather than a denial.
	 */
	public EntityAuthorization getEntityAuthorization(EntityName entityName) {
		if (dataAdmin) {
			return EntityAuthorization.FULL_ACCESS;
		} else {
			if (!entityAuthorizationMap.containsKey(entityName)) {
				throw new IllegalArgumentException("Unknown Entity " + entityName);
			}
			return entityAuthorizationMap.get(entityName);
		}
	}

	public EntityAuthorization getEntityAuthorization(IEntity entity) {
		return getEntityAuthorization(entity.getEntityName());
	}

	public boolean isReadAuthorized(IEntity pEntity) {
		return !getEntityAuthorization(pEntity).getReadAuthorizedScope().isDenied();
	}

	public boolean isWriteAuthorized(IEntity pEntity) {
		return !getEntityAuthorization(pEntity).getWriteAuthorizedScope().isDenied();
	}

	/**
	 * Unlike entity lookup, an unknown entity attribute is logged and denied rather than rejected.
	 */
	public AttributeAuthorization getAttributeAuthorization(IAttribute attribute) {
		if (attribute instanceof IEntityAttribute) {
			if (dataAdmin) {
				return AttributeAuthorization.FULL_ACCESS;
			} else {
				final AttributeAuthorization accessType = attributeAuthorizationMap
						.get(((IEntityAttribute) attribute).getUniqueName());
				if (accessType == null) {
					logger.warn("unknown attribute " + attribute.getName());
					return AttributeAuthorization.DENIED;
				}
				return accessType;
			}
		} else if (attribute instanceof IComplexAtomicAttribute) {
			// Parts of a complex attribute take the authorization of the attribute that contains
			// them, through a recursive call.
			return getAttributeAuthorization(((IComplexAtomicAttribute) attribute).getComplexAttribute());
		} else if (attribute instanceof IBuiltInColumnAttribute) {
			// Built-in columns carry no authorization here, so callers must handle them before
			// calling.
			throw new IllegalArgumentException(
					"This method does not support argument of type " + IBuiltInColumnAttribute.class.getName());
		} else {
			throw new RuntimeException("Unexpected attribute " + attribute);
		}
	}

	public boolean isReadAuthorized(IAttribute pAttribute) {
		return !getAttributeAuthorization(pAttribute).getReadAuthorizedScope().isDenied();
	}

	public boolean isWriteAuthorized(IAttribute pAttribute) {
		return !getAttributeAuthorization(pAttribute).getWriteAuthorizedScope().isDenied();
	}

	public boolean isIntegrationWebServiceAuthorized() {
		return integrationWebServiceAuthorized;
	}

	public boolean isAllowApiPublishingAsUser() {
		return allowApiPublishingAsUser;
	}

	public boolean isAllowDataQualityDocumentation() {
		return allowDataQualityDocumentation;
	}

	public boolean isAllowEnrichmentDocumentation() {
		return allowEnrichmentDocumentation;
	}
}
