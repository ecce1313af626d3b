/*
 * Jackson module whose only setup step attaches ProfileDataMixin to ProfileData, so user profile
 * JSON drops null and empty properties; the module name is the class name and the version is
 * unknown.
 */
package com.drarara.mdm.dataui.restapi.json.userprofile;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.drarara.mdm.platform.userprofile.ProfileData;

public class UserProfileModule extends Module {

    @Override
    public String getModuleName() {
        return getClass().getSimpleName();
    }

    @Override
    public Version version() {
        return Version.unknownVersion();
    }

    @Override
    public void setupModule(final SetupContext context) {
        context.setMixInAnnotations(ProfileData.class, ProfileDataMixin.class);
    }

}
