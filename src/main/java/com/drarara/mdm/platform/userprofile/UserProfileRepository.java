package com.drarara.mdm.platform.userprofile;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Lookup of profiles by user name or by email, where one email may match several profiles, and of
 * profile images by profile id.
 */
@Deprecated
public interface UserProfileRepository {

	/**
	 * Returns a UserProfile based on its user name.
	 *
	 * @param userName
	 * @return the user profile, null if not found
	 */
	@Nullable
	UserProfile selectProfile(String userName);

	/**
	 * Returns 0-n UserProfile based on the provided email address.
	 *
	 * @param email the email address of the user
	 * @return the user profiles, an empty list if none is found
	 */
	List<UserProfile> selectProfileByEmail(String email);

	/**
	 * Returns the profile image of the given userProfileId.
	 * @param userProfileId
	 */
	@Nullable
	byte[] selectProfileImage(String userProfileId);

	/**
	 * Returns whether the given userProfileId has a profile image
	 * @param userProfileId
	 */
	boolean hasProfileImage(String userProfileId);
}
