package com.drarara.platform.infra.event;

import com.google.common.eventbus.EventBus;

/**
 * The platform-wide bus of events (for example the completion of an integration batch), which
 * the platform's services subscribe to.
 */
public class PlatformEventBus extends EventBus {

	public PlatformEventBus() {
		super("platform-events");
	}
}
