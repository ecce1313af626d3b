package com.drarara.mdm.backend.userprofile;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to create binding variables based on the user name and the roles.
 *
 */
public final class UserProfileBindingSupport {

	/**
	 * Not intended to be instanciated.
	 */
	private UserProfileBindingSupport() {
		// NO-OP
	}

	/**
	 * Creates a user information map suitable for usage with Package Engine. The
	 * content of the map is a map of untyped value. Use
	 * {@link #createUserTypedBindingMap(UserProfileRepository, String, Set)} if
	 * you need typed data.
	 *
	 * The map will contain the following entries:
	 * <ul>
	 * <li><b>V_USERNAME</b> which is the VARCHAR variable for the user name.</li>
	 * <li><b>V_USER_ROLES</b> which is a VARCHAR variable for the list of user
	 * roles separated by '<code>,</code>'</li>
	 * <li><b>V_USER_FIRSTNAME</b> which is a VARCHAR variable for the user
	 * firstname or <code>null</code> if empty</li>
	 * <li><b>V_USER_LASTNAME</b> which is a VARCHAR variable for the user last name
	 * or <code>null</code> if empty</li>
	 * <li><b>V_USER_EMAIL</b> which is a VARCHAR variable for the user email or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_PRIMARY_PHONE</b> which is a VARCHAR variable for the user
	 * primary phone or <code>null</code> if empty</li>
	 * <li><b>V_USER_SECONDARY_PHONE</b> which is a VARCHAR variable for the user
	 * secondary phone or <code>null</code> if empty</li>
	 * <li><b>V_USER_JOB_TITLE</b> which is a VARCHAR variable for the user primary
	 * title or <code>null</code> if empty</li>
	 * <li><b>V_USER_DEPARTMENT</b> which is a VARCHAR variable for the user
	 * department or <code>null</code> if empty</li>
	 * <li><b>V_USER_DEPARTEMENT</b> which is a VARCHAR variable for the user
	 * departement or <code>null</code> if empty (same value as <b>
	 * V_USER_DEPARTMENT</b>, which should be used instead.)</li>
	 * <li><b>V_USER_COMPANY_NAME</b> which is a VARCHAR variable for the user
	 * company name or <code>null</code> if empty</li>
	 * <li><b>V_USER_ADDRESS</b> which is a VARCHAR variable for the user address or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_POSTAL_CODE</b> which is a VARCHAR variable for the user postal
	 * code or <code>null</code> if empty</li>
	 * <li><b>V_USER_CITY</b> which is a VARCHAR variable for the user city or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_COUNTRY</b> which is a VARCHAR variable for the user country or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_LANGUAGE</b> which is a VARCHAR variable for the user language
	 * or <code>null</code> if empty</li>
	 * <li><b>V_USER_TIMEZONE</b> which is a VARCHAR variable for the user time zone
	 * or <code>null</code> if empty</li>
	 * <li><b>V_USER_DECIMAL_SEPARATOR</b> which is a VARCHAR variable for the user
	 * decimal separator or <code>null</code> if empty</li>
	 * <li><b>V_USER_THOUSAND_SEPARATOR</b> which is a VARCHAR variable for the user
	 * thousand separator or <code>null</code> if empty</li>
	 * </ul>
	 *
	 * @param repository      The repository used to return {@link UserProfile}
	 *                        information.
	 * @param anUserName      The user name for which to create the map. Must not be
	 *                        <code>null</code>.
	 * @param anUserRolesName The users roles name for which to create the map. Must
	 *                        not be <code>null</code>.
	 * @return A Map that can be used as a package context. Never <code>null</code>.
	 *
	 */

	public static Map<String, Object> createUserBindingMap(UserProfileRepository repository, String anUserName,
			Set<String> anUserRolesName) {
		// These checks are the same as in the typed variant.
		Preconditions.checkNotNull(repository);
		Preconditions.checkNotNull(anUserName);
		Preconditions.checkNotNull(anUserRolesName);
		// The untyped map is built from the typed one, so both expose the same keys.
		return TypedData.toUntypedMap(createUserTypedBindingMap(repository, anUserName, anUserRolesName));
	}

	/**
	 * Creates a user information map suitable for usage with Package Engine. The
	 * content of the map is a map of typed value. Use
	 * {@link #createUserBindingMap(UserProfileRepository, String, Set)} if you
	 * don't need typed data.
	 *
	 * The map will contain the following entries:
	 * <li><b>V_USERNAME</b> which is the VARCHAR variable for the user name.</li>
	 * <li><b>V_USER_ROLES</b> which is a VARCHAR variable for the list of user
	 * roles separated by '<code>,</code>'</li>
	 * <li><b>V_USER_FIRSTNAME</b> which is a VARCHAR variable for the user
	 * firstname or <code>null</code> if empty</li>
	 * <li><b>V_USER_LASTNAME</b> which is a VARCHAR variable for the user last name
	 * or <code>null</code> if empty</li>
	 * <li><b>V_USER_EMAIL</b> which is a VARCHAR variable for the user email or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_PRIMARY_PHONE</b> which is a VARCHAR variable for the user
	 * primary phone or <code>null</code> if empty</li>
	 * <li><b>V_USER_SECONDARY_PHONE</b> which is a VARCHAR variable for the user
	 * secondary phone or <code>null</code> if empty</li>
	 * <li><b>V_USER_JOB_TITLE</b> which is a VARCHAR variable for the user primary
	 * title or <code>null</code> if empty</li>
	 * <li><b>V_USER_DEPARTMENT</b> which is a VARCHAR variable for the user
	 * department or <code>null</code> if empty</li>
	 * <li><b>V_USER_DEPARTEMENT</b> which is a VARCHAR variable for the user
	 * departement or <code>null</code> if empty (same value as <b>
	 * V_USER_DEPARTMENT</b>, which should be used instead.)</li>
	 * <li><b>V_USER_COMPANY_NAME</b> which is a VARCHAR variable for the user
	 * company name or <code>null</code> if empty</li>
	 * <li><b>V_USER_ADDRESS</b> which is a VARCHAR variable for the user address or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_POSTAL_CODE</b> which is a VARCHAR variable for the user postal
	 * code or <code>null</code> if empty</li>
	 * <li><b>V_USER_CITY</b> which is a VARCHAR variable for the user city or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_COUNTRY</b> which is a VARCHAR variable for the user country or
	 * <code>null</code> if empty</li>
	 * <li><b>V_USER_LANGUAGE</b> which is a VARCHAR variable for the user language
	 * or <code>null</code> if empty</li>
	 * <li><b>V_USER_TIMEZONE</b> which is a VARCHAR variable for the user time zone
	 * or <code>null</code> if empty</li>
	 * <li><b>V_USER_DECIMAL_SEPARATOR</b> which is a VARCHAR variable for the user
	 * decimal separator or <code>null</code> if empty</li>
	 * <li><b>V_USER_THOUSAND_SEPARATOR</b> which is a VARCHAR variable for the user
	 * thousand separator or <code>null</code> if empty</li>
	 *
	 * @param repository      The repository used to return {@link UserProfile}
	 *                        information.
	 * @param anUserName      The user name for which to create the map. Must not be
	 *                        <code>null</code>.
	 * @param anUserRolesName The users roles name for which to create the map. Must
	 *                        not be <code>null</code>.
	 * @return A Map that can be used as a package context. Never <code>null</code>.
	 *
	 */

	public static Map<String, TypedData> createUserTypedBindingMap(UserProfileRepository repository,
			String anUserName,
			Set<String> anUserRolesName) {
		// Null arguments fail here, before the repository is queried.
		Preconditions.checkNotNull(repository);
		Preconditions.checkNotNull(anUserName);
		Preconditions.checkNotNull(anUserRolesName);

		// The result is a HashMap, so key order carries no meaning.
		final Map<String, TypedData> result = new HashMap<String, TypedData>();

		// The user name is bound exactly as given, without any lookup.
		result.put("V_USERNAME", TypedData.createString(anUserName));
		// Roles are joined with a bare comma. For example, roles A and B give "A,B", and an empty
		// set gives an empty string. The order follows the set's iteration order, so a hash set
		// gives no fixed order.
		result.put("V_USER_ROLES", TypedData.createString(Joiner.on(",").join(anUserRolesName)));

		// A user without a stored profile still gets every key, each holding a null string.
		// Package variables can then always be bound whether or not the profile exists.
		UserProfile prof = repository.selectProfile(anUserName);

		if (prof != null) {
			// The profile's data is used without a null check, so a profile is expected to always
			// carry its ProfileData.
			ProfileData data = prof.getProfileData();

			// Each value is passed on exactly as ProfileData returns it.
			result.put("V_USER_FIRSTNAME", TypedData.createString(data.getFirstName()));
			result.put("V_USER_LASTNAME", TypedData.createString(data.getLastName()));
			result.put("V_USER_EMAIL", TypedData.createString(data.getEmail()));
			result.put("V_USER_PRIMARY_PHONE", TypedData.createString(data.getPrimaryPhone()));
			result.put("V_USER_SECONDARY_PHONE", TypedData.createString(data.getSecondaryPhone()));
			result.put("V_USER_JOB_TITLE", TypedData.createString(data.getJobTitle()));
			result.put("V_USER_DEPARTMENT", TypedData.createString(data.getDepartment()));
			// Both department keys carry the same value; change them together.
			result.put("V_USER_DEPARTEMENT", TypedData.createString(data.getDepartment()));
			result.put("V_USER_COMPANY_NAME", TypedData.createString(data.getCompanyName()));
			result.put("V_USER_ADDRESS", TypedData.createString(data.getAddress()));
			result.put("V_USER_CITY", TypedData.createString(data.getCity()));
			result.put("V_USER_COUNTRY", TypedData.createString(data.getCountry()));
			result.put("V_USER_POSTAL_CODE", TypedData.createString(data.getPostalCode()));
			result.put("V_USER_LANGUAGE", TypedData.createString(data.getLanguage()));
			result.put("V_USER_TIMEZONE", TypedData.createString(data.getTimezone()));
			result.put("V_USER_DECIMAL_SEPARATOR", TypedData.createString(data.getDecimalSeparator()));
			result.put("V_USER_THOUSAND_SEPARATOR", TypedData.createString(data.getThousandSeparator()));
		} else {
			// This key list must stay identical to the branch above. A key set in only one branch
			// would be unbound for some users and not others.
			result.put("V_USER_FIRSTNAME", TypedData.createString(null));
			result.put("V_USER_LASTNAME", TypedData.createString(null));
			result.put("V_USER_EMAIL", TypedData.createString(null));
			result.put("V_USER_PRIMARY_PHONE", TypedData.createString(null));
			result.put("V_USER_SECONDARY_PHONE", TypedData.createString(null));
			result.put("V_USER_JOB_TITLE", TypedData.createString(null));
			result.put("V_USER_DEPARTMENT", TypedData.createString(null));
			result.put("V_USER_DEPARTEMENT", TypedData.createString(null));
			result.put("V_USER_COMPANY_NAME", TypedData.createString(null));
			result.put("V_USER_ADDRESS", TypedData.createString(null));
			result.put("V_USER_CITY", TypedData.createString(null));
			result.put("V_USER_COUNTRY", TypedData.createString(null));
			result.put("V_USER_POSTAL_CODE", TypedData.createString(null));
			result.put("V_USER_LANGUAGE", TypedData.createString(null));
			result.put("V_USER_TIMEZONE", TypedData.createString(null));
			result.put("V_USER_DECIMAL_SEPARATOR", TypedData.createString(null));
			result.put("V_USER_THOUSAND_SEPARATOR", TypedData.createString(null));
		}

		return result;
	}
}
