package com.drarara.platform.idm.core.config.idp;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * How an identity provider fills the user profiles, one definition a profile property. A
 * property without a definition of its own gets {@link ProfilePropDef#defaultDef}.
 */
public final class ProfileSettings {

    private final Map<ProfileProperty, ProfilePropDef> definitions = new EnumMap<>(ProfileProperty.class);

    /** Of two definitions for the same property, the later one counts. */
    public ProfileSettings(Collection<ProfilePropDef> definitions) {
        definitions.forEach(definition -> this.definitions.put(definition.getProperty(), definition));
    }

    public ProfilePropDef getPropertyDef(ProfileProperty property) {
        final ProfilePropDef definition = definitions.get(property);
        return definition != null ? definition : ProfilePropDef.defaultDef(property);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProfileSettings that && definitions.equals(that.definitions);
    }

    @Override
    public int hashCode() {
        return definitions.hashCode();
    }
}
