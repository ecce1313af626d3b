/*
 * Connects container session events to a RAP session invalidator, so RAP state is dropped when its
 * HTTP session ends. enableSessionInvalidator registers two listeners that share one map from each
 * new session id to the id it replaced. When a session is destroyed, its current id and every
 * earlier id in its chain are invalidated. disableSessionInvalidator unregisters both listeners
 * and clears the fields that held them.
 */
package com.drarara.mdm.infra.platform;

import com.drarara.commons.web.configuration.ContainerSessionListenerManager;

import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionIdListener;
import jakarta.servlet.http.HttpSessionListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.eclipse.rap.http.servlet.session.HttpSessionInvalidator;

public class EquinoxHttpSessionListener {

	/**
	 * Kept so that disableSessionInvalidator can unregister exactly the instance that was added.
	 */
	@Nullable
	private HttpSessionListener httpSessionListener = null;

	@Nullable
	private HttpSessionIdListener httpSessionIdListener = null;

	public void enableSessionInvalidator(final HttpSessionInvalidator invalidator) {
		// Both listeners share this map, and the container may call them on different threads.
		final Map<String, String> newToOldSessionIds = new ConcurrentHashMap<>();

		httpSessionListener = new HttpSessionListener() {

			@Override
			public void sessionCreated(HttpSessionEvent se) {
				// do nothing
			}

			@Override
			public void sessionDestroyed(HttpSessionEvent se) {
				invalidator.invalidate(se.getSession().getId(), false);

				// Walks the chain backwards. Ids A→B→C leave entries C→B and B→A, so destroying C
				// invalidates C, then B, then A. Each entry is removed as it is read, so the map
				// does not grow with dead sessions.
				String oldSessionId = newToOldSessionIds.remove(se.getSession().getId());
				while (oldSessionId != null) {
					invalidator.invalidate(oldSessionId, false);
					oldSessionId = newToOldSessionIds.remove(oldSessionId);
				}
			}
		};
		ContainerSessionListenerManager.addHttpSessionListener(httpSessionListener);

		httpSessionIdListener = new HttpSessionIdListener() {
			@Override
			public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) {
				// Only the latest id reaches sessionDestroyed, so each replaced id is recorded to
				// be invalidated then.
				newToOldSessionIds.put(event.getSession().getId(), oldSessionId);
			}
		};
		ContainerSessionListenerManager.addHttpSessionIdListener(httpSessionIdListener);
	}

	public void disableSessionInvalidator(HttpSessionInvalidator invalidator) {
		ContainerSessionListenerManager.removeHttpSessionListener(httpSessionListener);
		httpSessionListener = null;

		ContainerSessionListenerManager.removeHttpSessionIdListener(httpSessionIdListener);
		httpSessionIdListener = null;
	}
}
