package com.drarara.commons.mda.objmgr.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is computed from other bean properties. A change of one of the
 * dependencies is also reported as a change of the computed property. A dependency
 * {@code "a.b"} is property b of the object returned by getA().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComputedProperty {

	String[] dependencies();
}
