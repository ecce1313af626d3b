package com.drarara.platform.infra.notification;

import com.drarara.commons.mda.objmgr.IDValue;

import java.util.Map;
import java.util.UUID;

/**
 * A notification to send through a notification server of the repository, posted on the
 * platform's notification bus: the server, the body and message properties, the content that the
 * body and properties may refer to, and the integration batch it reports on.
 */
public class PlatformNotification {

	private IDValue serverId;
	private String body;
	private Map<String, String> properties;
	private Map<String, Object> notificationContent;
	private UUID batchId;
	private boolean roleNotification;

	public IDValue getServerId() {
		return serverId;
	}

	public void setServerId(IDValue serverId) {
		this.serverId = serverId;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public Map<String, Object> getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(Map<String, Object> notificationContent) {
		this.notificationContent = notificationContent;
	}

	public UUID getBatchId() {
		return batchId;
	}

	public void setBatchId(UUID batchId) {
		this.batchId = batchId;
	}

	public boolean isRoleNotification() {
		return roleNotification;
	}

	public void setRoleNotification(boolean roleNotification) {
		this.roleNotification = roleNotification;
	}
}
