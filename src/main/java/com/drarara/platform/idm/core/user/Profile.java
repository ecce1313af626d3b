/*
 * Groups a user's personal information, avatar image and display settings into one immutable value
 * that requires all three parts and compares by all three.
 */
package com.drarara.platform.idm.core.user;

import java.util.Objects;

/**
 * A user's profile: personal information, picture and display settings.
 */
public final class Profile {

    private final PersonalInformation personalInformation;
    private final AvatarImage avatarImage;
    private final DisplaySettings displaySettings;

    public Profile(PersonalInformation personalInformation, AvatarImage avatarImage, DisplaySettings displaySettings) {
        this.personalInformation = Objects.requireNonNull(personalInformation);
        // An absent picture has to be passed as AvatarImage.emptyAvatarImage(), since null is
        // rejected here.
        this.avatarImage = Objects.requireNonNull(avatarImage);
        this.displaySettings = Objects.requireNonNull(displaySettings);
    }

    public PersonalInformation getPersonalInformation() {
        return personalInformation;
    }

    public AvatarImage getAvatarImage() {
        return avatarImage;
    }

    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Profile that && personalInformation.equals(that.personalInformation)
                && avatarImage.equals(that.avatarImage) && displaySettings.equals(that.displaySettings);
    }

    @Override
    public int hashCode() {
        // Hashes the same three parts that equals compares, so equal profiles hash alike; the
        // avatar part hashes by its byte content.
        return Objects.hash(personalInformation, avatarImage, displaySettings);
    }
}
