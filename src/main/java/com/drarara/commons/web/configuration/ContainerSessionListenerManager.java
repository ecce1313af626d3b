/*
 * Relays HTTP session creation, destruction and id changes from the container to listeners that
 * code registers at runtime through the static add and remove methods. The two static lists are
 * shared by every instance the container creates, so a registration takes effect no matter when
 * the container instantiates this class. Each dispatch loop switches the thread context class
 * loader to the loader of each listener's class before calling it. The loop restores the caller's
 * loader afterwards, even when a listener throws.
 */
package com.drarara.commons.web.configuration;

import jakarta.servlet.annotation.WebListener;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionIdListener;
import jakarta.servlet.http.HttpSessionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@WebListener
public class ContainerSessionListenerManager implements HttpSessionListener,HttpSessionIdListener {

	/**
	 * CopyOnWriteArrayList lets a listener add or remove entries during dispatch without a
	 * ConcurrentModificationException, because the loop in progress iterates over the snapshot
	 * taken when it started.
	 */
	private static final List<HttpSessionListener> httpSessionListeners = new CopyOnWriteArrayList<>();
	private static final List<HttpSessionIdListener> httpSessionIdListeners = new CopyOnWriteArrayList<>();
	public static void addHttpSessionListener(HttpSessionListener httpSessionListener) {
		httpSessionListeners.add(httpSessionListener);
	}
	public static void removeHttpSessionListener(HttpSessionListener httpSessionListener) {
		// Removes only the first entry equal to the argument, so a listener added twice is called
		// twice and needs two removals.
		httpSessionListeners.remove(httpSessionListener);
	}
	public static void addHttpSessionIdListener(HttpSessionIdListener httpSessionListener) {
		httpSessionIdListeners.add(httpSessionListener);
	}
	public static void removeHttpSessionIdListener(HttpSessionIdListener httpSessionListener) {
		httpSessionIdListeners.remove(httpSessionListener);
	}
	public ContainerSessionListenerManager() {
		super();
	}
	
	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		// The empty check skips the class loader save and restore when nobody is registered.
		if(httpSessionListeners.isEmpty()) {
			return;
		}
		
		 		
		final Thread currentThread = Thread.currentThread();
		// Saved so the finally block can restore it; if one listener throws, the remaining
		// listeners are not called and the exception propagates to the container.
		final ClassLoader contextClassLoader = currentThread.getContextClassLoader();
		try {
			for (HttpSessionListener httpSessionListener : httpSessionListeners) {
				final Class<? extends HttpSessionListener> clazz = httpSessionListener.getClass();
				final ClassLoader classLoader = clazz.getClassLoader();
				// Lookups through the context class loader inside the listener then resolve
				// against the loader that defined that listener's class.
				currentThread.setContextClassLoader(classLoader);
				
				httpSessionListener.sessionCreated(httpSessionEvent);
				
			}
		} finally {
			currentThread.setContextClassLoader(contextClassLoader);
		}
	}
	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		if(httpSessionListeners.isEmpty()) {
			return;
		}
		
		 		
		final Thread currentThread = Thread.currentThread();
		final ClassLoader contextClassLoader = currentThread.getContextClassLoader();
		try {
			for (HttpSessionListener httpSessionListener : httpSessionListeners) {
				final Class<? extends HttpSessionListener> clazz = httpSessionListener.getClass();
				final ClassLoader classLoader = clazz.getClassLoader();
				currentThread.setContextClassLoader(classLoader);
				
				httpSessionListener.sessionDestroyed(httpSessionEvent);
				
			}
		} finally {
			currentThread.setContextClassLoader(contextClassLoader);
		}
	}
	@Override
	public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) {
		if(httpSessionIdListeners.isEmpty()) {
			return;
		}
		
		 		
		final Thread currentThread = Thread.currentThread();
		final ClassLoader contextClassLoader = currentThread.getContextClassLoader();
		try {
			for (HttpSessionIdListener httpSessionListener : httpSessionIdListeners) {
				final Class<? extends HttpSessionIdListener> clazz = httpSessionListener.getClass();
				final ClassLoader classLoader = clazz.getClassLoader();
				currentThread.setContextClassLoader(classLoader);
				
				// The old id is passed through unchanged, while the event's session already
				// reports its new id.
				httpSessionListener.sessionIdChanged(event, oldSessionId);
				
			}
		} finally {
			currentThread.setContextClassLoader(contextClassLoader);
		}
	}
	

}
