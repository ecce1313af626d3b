/*
 * Contract for reading, listing, writing and deleting images grouped into libraries, served from
 * bundled files, from database rows, or from both by routing each call.
 */
package com.drarara.mdm.platform.images;

import java.util.Collection;
import java.util.List;

public interface ImageRepository {
    byte[] selectImageContent(ImageName imageName);

	List<String> selectLibraryNames();

	List<ImageName> selectImageNames(String library);

	List<ImageName> selectImageNames();

	void upsertImages(Collection<Image> assets);

	void deleteImages(Collection<ImageName> imageNames);

	byte[] selectImageContent(String libName, String resName);
	
	boolean contains(String libName, String resName);
	
	boolean isDeprecated(String libName, String resName);
	
	boolean isBuiltinLibrary(String libName);
}
