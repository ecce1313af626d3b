/*
 * Converts a form collection's query config into a SimpleQueryConfig for one entity object. A
 * simple config is returned as it is, and a transition config is converted by
 * TransitionQueryConfigUtils against the entity object and the targetable entity objects. Any
 * other kind of config raises IllegalStateException. The entity object and its targets are fixed
 * when the factory is built.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;
import com.drarara.mdm.dataui.domain.browsing.impl.TransitionQueryConfigUtils;

public class EoSimpleQueryConfigFactory
{
	private final EntityObject eo;
	private final ImmutableCollection<EntityObject> targetableEos;

	/**
	 * Uses the variant's entity objects as the set the transition config may target.
	 */
	public EoSimpleQueryConfigFactory( EntityObject eo, Variant variant ) {
		this( eo, variant.getEntityObjects() );
	}

	public EoSimpleQueryConfigFactory( EntityObject eo, ImmutableCollection<EntityObject> targetableEos ) {
		this.eo = eo;
		this.targetableEos = targetableEos;
	}

	public SimpleQueryConfig buildSimpleQueryConfig( FormCollection formCollection )
	{
		SimpleQueryConfig queryConfig = null;
		if ( formCollection.getQueryConfig() instanceof SimpleQueryConfig ) {
			queryConfig = ( SimpleQueryConfig ) formCollection.getQueryConfig();
		}
		else if ( formCollection.getQueryConfig() instanceof TransitionQueryConfig ) {
			queryConfig = TransitionQueryConfigUtils.toSimpleQueryConfig( ( TransitionQueryConfig ) formCollection.getQueryConfig(), eo, targetableEos );
		}
		else {
			// A null query config fails both instanceof tests, so it also ends up here.
			throw new IllegalStateException( "Unable to determine query config for form collection [" + formCollection + "]" );
		}
		return queryConfig;
	}
}
