/*
 * Combines a builtin and a custom repository behind one ImageRepository. Lookups go to one side,
 * chosen either by the name's builtin flag or by whether the builtin side lists the library, and
 * listings merge both sides. Writes and deletes reach only the custom side and skip any image in a
 * library the builtin side lists, and many calls ask the builtin side for its library list anew
 * each time.
 */
package com.drarara.mdm.platform.images.impl;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.platform.images.Image;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DefaultImageRespository implements ImageRepository {

	private final ImageRepository customImageRepository;
	private final ImageRepository builtinImageRespository;
	
	public DefaultImageRespository(final ImageRepository customImageRepository,
			final ImageRepository builtinImageRespository) {
		this.customImageRepository = customImageRepository;
		this.builtinImageRespository = builtinImageRespository;
	}
	
	@Override
	public byte[] selectImageContent(ImageName imageName) {
		// Routes by the flag on the name alone, so the caller must set it; the overload taking
		// plain names sets it from isBuiltinLibrary.
		if(imageName.isBuiltin()) {
			return builtinImageRespository.selectImageContent(imageName);
		} else {
			return customImageRepository.selectImageContent(imageName);
		}		
	}

	@Override
	public List<String> selectLibraryNames() {
		// A library present on both sides appears twice in the sorted result.
		List<String> res = new ArrayList<>(builtinImageRespository.selectLibraryNames());
		res.addAll(customImageRepository.selectLibraryNames());
		Collections.sort(res);
		return ImmutableList.copyOf(res);
	}

	@Override
	public List<ImageName> selectImageNames(String library) {
		if(isBuiltinLibrary(library)) {
			return builtinImageRespository.selectImageNames(library);
		} else {
			return customImageRepository.selectImageNames(library);
		}		
	}

	@Override
	public List<ImageName> selectImageNames() {
		// Custom names come first and builtin ones after them, with no sorting across the two.
		List<ImageName> images = new ArrayList<>(customImageRepository.selectImageNames());
		images.addAll(builtinImageRespository.selectImageNames());		
		return ImmutableList.copyOf(images);
	}

	@Override
	public void upsertImages(final Collection<Image> images) {
		// The library list is read once per call, and Collections2.filter gives a lazy view that
		// checks each image against it. With builtin libraries [icons], images in icons and logos
		// leave only the logos one for the custom side.
		final Collection<String> assetLibNames = builtinImageRespository.selectLibraryNames();
		
		Collection<Image> filteredImages = Collections2.filter(images, new Predicate<Image>(){
			@Override
			public boolean apply(Image asset) {
				return !assetLibNames.contains(asset.getAssetName().getLibraryName());
			}			
		});		
		customImageRepository.upsertImages(filteredImages);
	}

	@Override
	public void deleteImages(Collection<ImageName> imageNames) {
		final Collection<String> imageLibNames = builtinImageRespository.selectLibraryNames();
		
		Collection<ImageName> filteredImages = Collections2.filter(imageNames, new Predicate<ImageName>(){
			@Override
			public boolean apply(ImageName imageName) {
				return !imageLibNames.contains(imageName.getLibraryName());
			}			
		});		
		customImageRepository.deleteImages(filteredImages);
	}

	@Override
	public byte[] selectImageContent(String libName, String resName) {
		return selectImageContent(ImageName.create(libName, resName, isBuiltinLibrary(libName)));
	}

	@Override
	public boolean contains(String libName, String resName) {
		// Asks the custom side first, so a library present on both sides is found in either.
		if(customImageRepository.contains(libName, resName)) {
			return true;
		} else  {
			return builtinImageRespository.contains(libName, resName);
		} 				
	}

	@Override
	public boolean isDeprecated(String libName, String resName) {
		if(isBuiltinLibrary(libName)) {
			return builtinImageRespository.isDeprecated(libName, resName);
		} else {
			return customImageRepository.isDeprecated(libName, resName);
		}	
	}

	@Override
	public boolean isBuiltinLibrary(String library) {
		return builtinImageRespository.selectLibraryNames().contains(library);
	}

}
