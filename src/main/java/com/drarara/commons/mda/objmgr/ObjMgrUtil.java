package com.drarara.commons.mda.objmgr;

import java.lang.reflect.Field;

/**
 * Helpers on managed objects.
 */
public final class ObjMgrUtil {

	private ObjMgrUtil() {
	}

	/**
	 * @return the object manager of a domain object, read from its ObjMgr field (domain classes do
	 *         not expose it).
	 */
	public static ObjMgr getObjMgrHack(Object pDomainObject) {
		for (Class<?> c = pDomainObject.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (ObjMgr.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						return (ObjMgr) field.get(pDomainObject);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException(pDomainObject.getClass().getName() + " has no object manager");
	}
}
