package com.drarara.mdm.platform.userprofile;

import com.drarara.platform.idm.core.user.AvatarImage;
import com.drarara.platform.idm.core.user.DisplaySettings;
import com.drarara.platform.idm.core.user.EmailAddress;
import com.drarara.platform.idm.core.user.PersonalInformation;
import com.drarara.platform.idm.core.user.Profile;
import com.drarara.platform.idm.service.user.UserQueryService;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * User Profile Repository backed by {@link UserQueryService} API.
 * 
 * <p>
 * Profiles loaded in this mode always carry an empty Avatar.
 * </p>
 */
@Deprecated
public class IdmUserProfileRepository implements UserProfileRepository {

  private final UserQueryService userQueryService;

  /**
   * Constructs a new UserProfileRepository backed by the
   * {@link UserQueryService} injected in parameter.
   *
   * @param userQueryService
   *            an initialized user query service
   */
  public IdmUserProfileRepository(UserQueryService userQueryService) {
    // A null service fails at construction instead of at first use.
    this.userQueryService = Objects.requireNonNull(userQueryService);
  }

  /**
   * Returns the profile of the user identified by their user name.
   *
   * @param userName
   *            the login (user name) of the user whose profile is
   *            to be returned
   * @return the profile of the user if it has personal information,
   *         {@code null} otherwise
   *
   * @see UserQueryService#personalInformationOfUsername(String)
   */
  @Override
  @Nullable
  public UserProfile selectProfile(String userName) {
    // A user without personal information yields null. Once personal information exists, display
    // settings must also be present, or requireNonNull throws.
    PersonalInformation pi = userQueryService.personalInformationOfUsername(userName);
    if (pi != null) {
      // The avatar is always empty here, whatever image is stored. selectProfileImage reads the
      // actual content.
      return new UserProfile(userName, ProfileData.of(new Profile(pi, AvatarImage.emptyAvatarImage(), Objects.requireNonNull(userQueryService.displaySettingsOfUsername(userName)))));
    }
    return null;
  }

  @Override
  public List<UserProfile> selectProfileByEmail(String email) {
    // Builds one profile per display-settings entry. Its personal information holds only the email
    // address, and the email also serves as the user name. No settings gives an empty list.
    Collection<DisplaySettings> settings = userQueryService.allDisplaySettingsOfEmailAddress(email);
    return settings.stream().map(displaySetting ->
            new UserProfile(email, ProfileData.of(new Profile(PersonalInformation.builder().emailAddress(new EmailAddress(email)).build(), AvatarImage.emptyAvatarImage(), displaySetting)))
    ).collect(Collectors.toList());
  }

    /**
     * Returns the content of the avatar image of the user as an array of bytes.
     *
     * @param userName
     *            the login (user name) of the user whose avatar image is to be
     *            returned
     * @return the avatar image content
     *
     * @see UserQueryService#avatarImageOfUsername(String)
     */
  @Override
  @Nullable
  public byte[] selectProfileImage(String userName) {
    // A null avatar from the service throws NullPointerException rather than returning null.
    return Objects.requireNonNull(userQueryService.avatarImageOfUsername(userName)).getContent();
  }

  @Override
  public boolean hasProfileImage(String userName) {
    // Fails the same way on a null avatar. Otherwise the result follows AvatarImage.isEmpty.
    AvatarImage image = Objects.requireNonNull(userQueryService.avatarImageOfUsername(userName));
    return !image.isEmpty();
  }

}
