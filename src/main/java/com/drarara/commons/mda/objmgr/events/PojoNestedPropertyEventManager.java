/*
 * Keeps one PropertyChangeSupport per bean, keyed by identity, and forwards each managed-object
 * change to the listeners of its source. It then scans every bean that has listeners. For each
 * computed property of that bean, it checks whether a dependency path ends in the changed property
 * and leads from the bean to the source, either directly, through getters, or through a collection
 * that contains the source. If so, it fires a change of the computed property with null old and
 * new values. Beans without listeners are never examined.
 */
package com.drarara.commons.mda.objmgr.events;

import com.drarara.commons.mda.objmgr.IPojoListener;
import com.drarara.commons.mda.objmgr.PojoPropChangedEvent;

import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Dispatches the property changes of managed objects to the listeners registered per object, and
 * reports the computed properties that depend on a changed property, on the changed object or,
 * through a dependency path such as {@code "entity.label"}, on the objects that lead to it.
 */
public class PojoNestedPropertyEventManager implements IPojoListener {

	private final IDependencyProvider mDependencyProvider;
	/**
	 * Identity keys keep equal but distinct instances apart. An entry exists only while its bean
	 * has listeners.
	 */
	private final Map<Object, PropertyChangeSupport> mSupports = new IdentityHashMap<>();

	public PojoNestedPropertyEventManager(IDependencyProvider pDependencyProvider) {
		mDependencyProvider = pDependencyProvider;
	}

	public void addPropertyChangeListener(Object pBean, PropertyChangeListener pListener) {
		mSupports.computeIfAbsent(pBean, PropertyChangeSupport::new).addPropertyChangeListener(pListener);
	}

	public void removePropertyChangeListener(Object pBean, PropertyChangeListener pListener) {
		PropertyChangeSupport support = mSupports.get(pBean);
		if (support != null) {
			support.removePropertyChangeListener(pListener);
			// Dropping empty supports keeps the scan in pojoPropChanged limited to beans that
			// still listen.
			if (support.getPropertyChangeListeners().length == 0) {
				mSupports.remove(pBean);
			}
		}
	}

	@Override
	public void pojoPropChanged(PojoPropChangedEvent pEvent) {
		Object source = pEvent.getSource();
		String changed = pEvent.getPropertyName();
		fire(source, pEvent);
		// The loop runs over a copy, so listeners that add or remove listeners while being
		// notified do not disturb it.
		for (Map.Entry<Object, PropertyChangeSupport> entry : new ArrayList<>(mSupports.entrySet())) {
			Object bean = entry.getKey();
			for (Map.Entry<String, Set<String>> computed : mDependencyProvider.getDependencies(bean.getClass()).entrySet()) {
				for (String dependency : computed.getValue()) {
					if (dependsOn(bean, dependency, source, changed)) {
						// Null old and new values make PropertyChangeSupport fire without an
						// equality check. The break fires each computed property once, even when
						// several of its dependencies match.
						entry.getValue().firePropertyChange(new PropertyChangeEvent(bean, computed.getKey(), null, null));
						break;
					}
				}
			}
		}
	}

	private void fire(Object pBean, PropertyChangeEvent pEvent) {
		PropertyChangeSupport support = mSupports.get(pBean);
		if (support != null) {
			support.firePropertyChange(pEvent);
		}
	}

	private boolean dependsOn(Object pBean, String pDependency, Object pSource, String pChanged) {
		int dot = pDependency.lastIndexOf('.');
		String last = pDependency.substring(dot + 1);
		// Names are compared after decapitalizing, so a dependency entity.Label matches a change
		// of label.
		if (!Introspector.decapitalize(last).equals(Introspector.decapitalize(pChanged))) {
			return false;
		}
		if (dot < 0) {
			return pBean == pSource;
		}
		Object current = pBean;
		// For entity.label, the bean's entity getter is read, and the path matches if that value
		// is the source or a collection holding it.
		for (String step : pDependency.substring(0, dot).split("\\.")) {
			current = read(current, step);
			if (current == null) {
				return false;
			}
		}
		return current == pSource || (current instanceof Collection && ((Collection<?>) current).contains(pSource));
	}

	private static Object read(Object pBean, String pProperty) {
		String suffix = Character.toUpperCase(pProperty.charAt(0)) + pProperty.substring(1);
		// A failure of one accessor form, including an exception thrown by the getter, falls
		// through to the next form; null results when neither works.
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method getter = pBean.getClass().getMethod(prefix + suffix);
				return getter.invoke(pBean);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// try the next accessor form
			}
		}
		return null;
	}
}
