/*
 * Maps entity attributes to the string names that survivorship rule scopes match on. A complex
 * atomic attribute is named by its qualified name, and any other attribute by its plain name.
 * SurvivorshipRuleScope and SurvivorshipRuleSet use the same function, so scope entries and
 * lookups agree.
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Stream;

public abstract class SurvivorshipAttributeNames {


	/**
	 * Skips primary-key attributes, replaces each complex attribute with its atomic parts, and
	 * names what remains. Equal names collapse into one entry in the immutable set.
	 */
	static Set<String> survivorshipAttributeNames( final Collection<IEntityAttribute> entityAttributes ) {


		final Set<String> dtConsoAttributes = entityAttributes.stream()
				.filter( a -> !(a instanceof IPKAttribute))
				.flatMap( a -> {
					if( a instanceof IComplexAttribute ) {
						return ((IComplexAttribute) a).getComplexAtomicAttributes().stream();
					} else {
						return Stream.of( (IAttribute) a );
					}
				})
				.map( a -> survivorshipAttributeName( a ))
				.collect( GuavaCollectors.toImmutableSet())
				;

		return dtConsoAttributes;

	}



	public static String survivorshipAttributeName(
			final IAttribute a
			) {
		final String survivorshipAttributeName;
		if( a instanceof IComplexAtomicAttribute ) {
			survivorshipAttributeName = ((IComplexAtomicAttribute) a).getQualifiedName();
		} else {
			survivorshipAttributeName = a.getName();
		}

		// Fails fast, so an unnamed attribute is never matched or indexed.
		if( survivorshipAttributeName==null ) {
			throw new RuntimeException( "Attribute does not have a name!!! "+ a);
		}
		return survivorshipAttributeName;
	}


}
