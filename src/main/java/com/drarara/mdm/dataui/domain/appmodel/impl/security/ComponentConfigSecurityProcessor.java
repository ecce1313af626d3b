/*
 * Applies an all-or-nothing read check to component configs.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;

import javax.annotation.Nullable;

public class ComponentConfigSecurityProcessor {

	private final ApplicationModelSecuritySupport securitySupport;

	public ComponentConfigSecurityProcessor(
			final ApplicationModelSecuritySupport securitySupport) {
		this.securitySupport = securitySupport;
	}

	/**
	 * Returns null if any property value source is unreadable; example: three properties with one
	 * unreadable give null. A config with no properties passes because allMatch is true on an
	 * empty stream.
	 */
	@Nullable
	public ComponentConfig processComponentConfig(ComponentConfig componentConfig, final DataAccessContext dac) {
		if(componentConfig.getProperties().values().stream().allMatch(vs -> securitySupport.isReadAuthorizedValueSource(vs, dac))) {
			return componentConfig;
		} else {
			return null;
		}
	}

}
