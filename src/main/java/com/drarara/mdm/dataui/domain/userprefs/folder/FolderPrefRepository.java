/*
 * Contract for one user's folder display preferences, each call scoped by a UserPrefContext: read,
 * save, list, count and clear.
 */
package com.drarara.mdm.dataui.domain.userprefs.folder;

import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;

import java.util.Map;

import javax.annotation.Nullable;

public interface FolderPrefRepository {
	
	/**
	 * May return null when no preference exists for the folder.
	 */
	@Nullable
	FolderDisplayType getFolderDisplayTypePref(UserPrefContext context, String folderPath);

	void saveFolderDisplayTypePref(UserPrefContext context, String folderPath, FolderDisplayType viewType);

	Map<String, FolderDisplayType> findFolderDisplayTypePrefs(UserPrefContext context);

	long countFolderDisplayTypePrefs(UserPrefContext context);

	void clearFolderDisplayTypePrefs(UserPrefContext context);
}
