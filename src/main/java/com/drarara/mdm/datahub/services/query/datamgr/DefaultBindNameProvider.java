/*
 * Hands out bind-parameter names that are valid identifiers, starting with a letter and followed
 * by letters, digits, '_' or '$'. Each name is unique among the names this provider has issued or
 * been told are taken. getBindingName replaces each disallowed character with '_', prepends the
 * configured prefix or "b" when needed, and appends 0, 1, 2... until the name is unused, then
 * records it. The used-name set is a shared, unsynchronized HashSet.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultBindNameProvider implements IBindNameProvider {
	private final String prefix;

	private final static String VALID_FIRST_CHAR = "b"; // any "b1" or "b_1" is valid to start a binding with a number
	private final Set<String> alreadyUsed = new HashSet<String>();

	public DefaultBindNameProvider() {
		this("");
	}

	public DefaultBindNameProvider(final String staticPrefix) {
		prefix = toValidPrefix(Preconditions.checkNotNull(staticPrefix));
	}

	/**
	 * The empty prefix returns early, before charAt(0) is reached. Otherwise the prefix is cleaned
	 * and gets "b" in front unless it starts with a letter; for example "1x" becomes "b1x" and
	 * "$p" becomes "b$p".
	 */
	private String toValidPrefix(final String wishedPrefx) {

		if(wishedPrefx.equals("")) {
			return "";
		}

		final String cleanedUp = cleanupForNonStartingCharacters(wishedPrefx);

		if (isValidFirstCharacter(cleanedUp.charAt(0))) {
			return cleanedUp;
		}
		return VALID_FIRST_CHAR + cleanedUp;
	}
	public void addAlreadyUsed(final Set<String> alreadyUsed) {
		this.alreadyUsed.addAll(alreadyUsed);
	}

	public void addAlreadyUsed(final List<BindValue> bindValues) {
		for (final BindValue bindValue : bindValues) {
			alreadyUsed.add(bindValue.name());
		}
	}

	@Override
	public String getBindingName(String wishedName) {
		// A null wish is treated as empty, which gives "b" with no prefix, or the bare prefix
		// otherwise.
		if (wishedName == null) {
			wishedName = "";
		}
		final String validName = toValidName(wishedName);

		final String uniqueValidName = toUniqueName(validName);

		alreadyUsed.add(uniqueValidName);
		return uniqueValidName;
	}

	private String toUniqueName(final String validName) {
		String uniqueValidName = validName;

		int suffixIndex = 0;
		while (alreadyUsed.contains(uniqueValidName)) {
			// The counter is appended to the base name rather than accumulated: with "b" and "b0"
			// already used, the result is "b1".
			uniqueValidName = validName + suffixIndex;
			suffixIndex += 1;
		}
		return uniqueValidName;
	}

	private String toValidName(final String wishedName) {
		Preconditions.checkNotNull(wishedName);

		final String cleanedUpName = cleanupForNonStartingCharacters(wishedName);

		// With no prefix, a name that starts with a letter is kept as is, while others get "b" in
		// front ("1st" becomes "b1st", "" becomes "b"). With a prefix, the prefix is always
		// prepended.
		if (prefix.equals("")) {
			final boolean validWithoutPrefix = cleanedUpName.length() == 0 ? false
					: isValidFirstCharacter(cleanedUpName.charAt(0));
			if (validWithoutPrefix) {
				return cleanedUpName;
			}

			return VALID_FIRST_CHAR + cleanedUpName;
		} else {
			return prefix + cleanedUpName;
		}
	}
	private String cleanupForNonStartingCharacters(final String wishedName) {
		StringBuilder validName = null;

		int indexOfLastReplacedChar = -1;

		for (int i = 0; i < wishedName.length(); i++) {
			final char c = wishedName.charAt(i);

			if (!isValidNonFirstCharacter(c)) {
				if (validName == null) {
					validName = new StringBuilder(wishedName.length());
				}
				// Copies the run since the last replaced character and then '_', so "a-b c"
				// becomes "a_b_c". The builder is only created once a replacement is needed;
				// otherwise the input string itself is returned.
				validName.append(wishedName, indexOfLastReplacedChar + 1, i).append('_');
				indexOfLastReplacedChar = i;
			}
		}
		if (validName != null) {
			validName.append(wishedName, indexOfLastReplacedChar + 1, wishedName.length());
			return validName.toString();
		}
		return wishedName;
	}

	private boolean isValidFirstCharacter(final char c) {
		if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
			return true;
		}
		return false;
	}

	private boolean isValidNonFirstCharacter(final char c) {
		if (isValidFirstCharacter(c) || //
				(c == '_') || //
				(c == '$') || //
				('0' <= c && c <= '9')) {
			return true;
		}
		return false;
	}

}
