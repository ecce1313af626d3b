package com.drarara.mdm.dataui.domain.userprefs.collection;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Which collection of which user a collection view preference applies to: the owner, data
 * location and application, the type of collection, and a type-specific key that each subclass
 * writes with {@link #toDbKey()} and reads back in its builder's {@code fromDbKey}.
 */
public abstract class CollectionViewContext {

	/** The kinds of collections whose view is saved; stored by name in COLLECTION_TYPE. */
	public enum Type {
		ROOT_BROWSING,
		DETAIL_BROWSING,
		COLLECTION_STEP,
		REFERENCE_PICKER,
		MANY_TO_MANY_PICKER,
		DUPLICATES,
		DUPS_ADD_RECORD,
		DUPS_MANAGER_TABLE_VIEW
	}

	private static final char SEPARATOR = '/';

	public abstract Type type();

	public abstract String userName();

	public abstract DataLocationName dlocName();

	public abstract ApplicationName appName();

	/** The type-specific part of the key, stored in COLLECTION_CONTEXT. */
	public abstract String toDbKey();

	/**
	 * Joins the parts' string forms with '/', each part URL-encoded so that a part holding the
	 * separator reads back whole.
	 */
	protected static String doSerialize(Object... parts) {
		final StringBuilder key = new StringBuilder();
		for (Object part : parts) {
			Preconditions.checkNotNull(part, "key part must not be null");
			if (key.length() > 0) {
				key.append(SEPARATOR);
			}
			key.append(URLEncoder.encode(part.toString(), StandardCharsets.UTF_8));
		}
		return key.toString();
	}

	/** The parts written by {@link #doSerialize(Object...)}, in their order. */
	protected static List<String> doDeserialize(String dbKey) {
		Preconditions.checkNotNull(dbKey);
		final List<String> parts = new ArrayList<>();
		int start = 0;
		for (int i = 0; i <= dbKey.length(); i++) {
			if (i == dbKey.length() || dbKey.charAt(i) == SEPARATOR) {
				parts.add(URLDecoder.decode(dbKey.substring(start, i), StandardCharsets.UTF_8));
				start = i + 1;
			}
		}
		return parts;
	}

	/** Rebuilds the context of a stored row from its type, owner, location, application and key. */
	public static CollectionViewContext fromDbKey(Type type, String userName, DataLocationName dlocName,
			ApplicationName appName, String dbKey) {
		Preconditions.checkNotNull(type);
		switch (type) {
			case ROOT_BROWSING:
				return RootBrowsingCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case DETAIL_BROWSING:
				return DetailBrowsingCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case COLLECTION_STEP:
				return StepperCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case REFERENCE_PICKER:
				return RefPickerCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case MANY_TO_MANY_PICKER:
				return ManyToManyPickerCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case DUPLICATES:
				return DupsDetectionCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case DUPS_ADD_RECORD:
				return DupsAddRecordsCollectionViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			case DUPS_MANAGER_TABLE_VIEW:
				return DupsManagerTableViewContext.builder().userName(userName).dlocName(dlocName)
						.appName(appName).fromDbKey(dbKey).build();
			default:
				throw new IllegalArgumentException(type + ": unknown collection type");
		}
	}
}
