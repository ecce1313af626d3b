package com.drarara.platform.idm.service.user;

import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.PersonalInformation;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Reads the users that the identity management (IDM) knows: their profiles and their effective
 * roles (assigned directly or through the identity provider's groups).
 */
public interface UserQueryService {

    /** Null for a user without personal information. */
    @Nullable
    PersonalInformation personalInformationOfUsername(String username);

    /** Null for an unknown user. */
    @Nullable
    AvatarImage avatarImageOfUsername(String username);

    /** Null for an unknown user. */
    @Nullable
    DisplaySettings displaySettingsOfUsername(String username);

    /** The display settings of every user with that e-mail address; empty when none. */
    Collection<DisplaySettings> allDisplaySettingsOfEmailAddress(String emailAddress);

    Set<String> allUsernames();

    Set<String> allUsernamesInEffectiveRole(String role);

    Set<String> effectiveRolesOfUsername(String username);
}
