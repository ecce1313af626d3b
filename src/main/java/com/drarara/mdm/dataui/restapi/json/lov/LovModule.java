/*
 * Jackson module that attaches this package's mix-ins to the list-of-values domain types, so their
 * JSON shape is set here rather than on the domain classes.
 */
package com.drarara.mdm.dataui.restapi.json.lov;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovMultiple;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovSingle;
import com.drarara.mdm.dataui.domain.appmodel.lov.LovValue;

public class LovModule extends Module {

	@Override
	public String getModuleName() {
		return getClass().getSimpleName();
	}

	@Override
	public Version version() {
		return Version.unknownVersion();
	}

	@Override
	public void setupModule(SetupContext context) {
		// Each call maps a target class to the mix-in whose annotations Jackson reads as if they
		// were declared on that target class.
		context.setMixInAnnotations(LovMultiple.class, LovMultipleMixin.class);
		context.setMixInAnnotations(LovSingle.class, LovSingleMixin.class);
		context.setMixInAnnotations(LovValue.class, LovValueMixin.class);
	}

}
