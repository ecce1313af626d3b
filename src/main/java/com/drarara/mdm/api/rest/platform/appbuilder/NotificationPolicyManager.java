/*
 * Converts integration job notification policies on a data location to and from
 * NotificationPolicyMetadata, and lists, creates and removes them, as the hooks of the generic
 * data-location manager. fromMdaObject reads a policy into an immutable metadata builder.
 * toMdaObject writes every field back onto an existing policy, resolving the server name against
 * the policy's own candidates. Message properties are fully replaced on each write rather than
 * merged.
 */
package com.drarara.mdm.api.rest.platform.appbuilder;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.rest.platform.appbuilder.metadata.NotificationPolicyMetadata;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Converts between notification policy metadata and the integration job notification policies
 * stored on a data location.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class NotificationPolicyManager extends AbstractDataLocationResourceManager<NotificationPolicyMetadata, IntegrationJobNotificationPolicy> {
	/**
	 * Inner, non-static class. Thrown when the requested server name matches none of the policy's
	 * candidate servers.
	 */
	class NotificationServerNotFoundException extends RuntimeException {
		/**
		 * Private, so only code in this manager throws it. Being inner, each instance also holds
		 * its enclosing manager.
		 */
		private NotificationServerNotFoundException(String message) {
			super(message);
		}
	}

	NotificationPolicyManager(final IRepositoryConfiguredMDAProvider mdaProvider) {
		super(mdaProvider, IntegrationJobNotificationPolicy.class);
	}

	@Override
	NotificationPolicyMetadata fromMdaObject(final IntegrationJobNotificationPolicy object) {
		Preconditions.checkNotNull(object);
		// A HashMap keyed by property name, so if two properties share a name the one met later
		// replaces the earlier.
		final Map<String, String> messageProperties = new HashMap<>();
		object.getNotificationMessageProperties().forEach(property -> {
			// Null property values become "". Reading a policy and writing it back therefore
			// stores "" where null was.
			messageProperties.put(property.getName(), this.nullToEmptyString(property.getValue()));
		});
		// The condition is always built, even when every threshold is null, so metadata read here
		// never has a null condition. A policy without a server yields a null server name.
		return NotificationPolicyMetadata.builder()
				.name(object.getName())
				.label(object.getLabel())
				.description(object.getDescription())
				.notificationServer(object.getNotificationServer() == null ? null : object.getNotificationServer().getName())
				.useComplexCondition(object.isAdvancedCriteria())
				.complexCondition(object.getCriteriaExpression())
				.condition(
					NotificationPolicyMetadata.Condition.builder()
						.jobNamePattern(object.getJobNamesPattern())
						.notifyOnJobFailure(object.isNotifyFailure())
						.notifyOnJobSuccess(object.isNotifySuccess())
						.totalRowCountThreshold(object.getNotifyRowCountThreshold())
						.errorCountThreshold(object.getNotifyErrorCountThreshold())
						.insertCountThreshold(object.getNotifyInsertCountThreshold())
						.updateCountThreshold(object.getNotifyUpdateCountThreshold())
						.deleteCountThreshold(object.getNotifyDeleteCountThreshold())
						.mergeCountThreshold(object.getNotifyMergeCountThreshold())
						.build()
				)
				.payload(object.getBody())
				.properties(messageProperties)
				.build();
	}

	@Override
	void toMdaObject(final NotificationPolicyMetadata metadata, final IntegrationJobNotificationPolicy mdaPolicy) {
		// Both arguments are checked before anything else. A null throws NullPointerException and
		// no field of the policy is changed.
		Preconditions.checkNotNull(metadata);
		Preconditions.checkNotNull(mdaPolicy);

		final String notificationServerName = metadata.notificationServer();
		// The server is resolved before any setter runs. An unknown name throws and leaves
		// mdaPolicy untouched; no name leaves the policy without a server.
		final AbstractNotificationServer server = notificationServerName == null ? null : mdaPolicy.getNotificationServerCandidates()
				.stream()
				.filter(c -> notificationServerName.equals(c.getName()))
				.findFirst()
				.orElseThrow(() -> new NotificationServerNotFoundException(notificationServerName + ": no such notification server"));

		mdaPolicy.setName(metadata.name());
		mdaPolicy.setLabel(metadata.label());
		mdaPolicy.setDescription(metadata.description());
		// A null server here clears any server the policy had before. For example, metadata with
		// no notificationServer removes the existing link.
		mdaPolicy.setNotificationServer(server);
		mdaPolicy.setAdvancedCriteria(metadata.useComplexCondition());
		mdaPolicy.setCriteriaExpression(metadata.complexCondition());

		final NotificationPolicyMetadata.Condition simpleCriteria = metadata.condition();
		// A null condition clears all simple criteria: the pattern and every threshold become
		// null, and both notify flags become false.
		if (simpleCriteria != null) {
			mdaPolicy.setJobNamesPattern(simpleCriteria.jobNamePattern());
			mdaPolicy.setNotifyFailure(simpleCriteria.notifyOnJobFailure());
			mdaPolicy.setNotifySuccess(simpleCriteria.notifyOnJobSuccess());
			mdaPolicy.setNotifyRowCountThreshold(simpleCriteria.totalRowCountThreshold());
			mdaPolicy.setNotifyErrorCountThreshold(simpleCriteria.errorCountThreshold());
			mdaPolicy.setNotifyInsertCountThreshold(simpleCriteria.insertCountThreshold());
			mdaPolicy.setNotifyUpdateCountThreshold(simpleCriteria.updateCountThreshold());
			mdaPolicy.setNotifyDeleteCountThreshold(simpleCriteria.deleteCountThreshold());
			mdaPolicy.setNotifyMergeCountThreshold(simpleCriteria.mergeCountThreshold());
		} else {
			mdaPolicy.setJobNamesPattern(null);
			mdaPolicy.setNotifyFailure(false);
			mdaPolicy.setNotifySuccess(false);
			mdaPolicy.setNotifyRowCountThreshold(null);
			mdaPolicy.setNotifyErrorCountThreshold(null);
			mdaPolicy.setNotifyInsertCountThreshold(null);
			mdaPolicy.setNotifyUpdateCountThreshold(null);
			mdaPolicy.setNotifyDeleteCountThreshold(null);
			mdaPolicy.setNotifyMergeCountThreshold(null);
		}

		// After the body is set, every existing message property is removed. The loop walks a copy
		// of the collection, so the removals do not change the collection being iterated. The
		// properties from the metadata are then added afresh.
		mdaPolicy.setBody(metadata.payload());

		(new HashSet<>(mdaPolicy.getNotificationMessageProperties())).forEach(mdaPolicy::removeNotificationMessageProperty);

		final Map<String, String> properties = metadata.properties();
		// A null map leaves the policy with no message properties.
		if (properties != null) {
			// Each map entry creates one new property. Map keys are unique, so no name is added
			// twice. A null value is stored as null and reads back later as "".
			properties.forEach((k, v) -> {
				final NotificationMessageProperty property = mdaPolicy.addNotificationMessageProperty();
				property.setName(k);
				property.setValue(v);
			});
		}
	}

	@Override
	Collection<IntegrationJobNotificationPolicy> getMdaObjects(final DataLocation location) {
		// Returns the location's own collection as given, with no filtering or copy made here.
		Preconditions.checkNotNull(location);
		return location.getIntegrationJobNotificationPolicies();
	}

	@Override
	void removeMdaObject(final DataLocation location, final IntegrationJobNotificationPolicy object) {
		Preconditions.checkNotNull(location);
		Preconditions.checkNotNull(object);
		// Removes the policy from this location only; the location decides what removal does to
		// the object.
		location.removeIntegrationJobNotificationPolicy(object);
	}

	@Override
	IntegrationJobNotificationPolicy createMdaObject(final DataLocation location) {
		Preconditions.checkNotNull(location);
		// The location creates and attaches a blank policy. The caller is expected to fill it
		// through toMdaObject.
		return location.addIntegrationJobNotificationPolicy();
	}

	/**
	 * Turns null into "" and returns any other string unchanged. For example, null gives "" and
	 * "a" gives "a".
	 */
	private String nullToEmptyString(@Nullable final String s) {
		return s == null ? "" : s;
	}
}
