/*
 * Serves read-only images packaged under /images, in the OSGi bundle that holds this class or on
 * the class path when there is no bundle. Each folder below /images is a library and each file in
 * it a resource; a folder with a -deprecated suffix holds the retired resources of the library of
 * the same name and is left out of library listings. Listings go through selectEntries and lookups
 * through entry, so both modes behave alike, and both write methods throw IllegalStateException.
 */
package com.drarara.mdm.platform.images.impl;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.platform.images.Image;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class BuiltinImageRepository implements ImageRepository {

	private final Bundle bundle = FrameworkUtil.getBundle(getClass());

	@Override
	public byte[] selectImageContent(ImageName imageName) {
		// Tries the library folder first and then its -deprecated twin: for icons/a.png,
		// /images/icons/a.png and then /images/icons-deprecated/a.png. An IOException from the
		// first read is rethrown wrapped if the second path is missing or also fails, an error
		// only in the second is wrapped instead, and null means neither path exists.
		IOException exc = null;
		try {
			URL assetUrl = entry("/images/" + imageName.getLibraryName() + "/" + imageName.getResourceName());
			if(assetUrl != null) {
				return IOUtil.toByteArrayAndClose(assetUrl.openStream());
			}
		} catch (IOException e) {
			exc = e;
		}
		try {
			URL assetUrl = entry("/images/" + imageName.getLibraryName() + "-deprecated/" + imageName.getResourceName());
			if(assetUrl != null) {
				return IOUtil.toByteArrayAndClose(assetUrl.openStream());
			} else if(exc != null) {
				throw new RuntimeException(exc);
			} else {
				return null;
			}
		} catch (IOException e) {
			if(exc == null) {
				exc = e;
			}
			throw new RuntimeException(exc);
		}
	}

	@Override
	public List<String> selectLibraryNames() {

		return FluentIterable.from(
				selectEntries("/images", "*")).filter(n -> !n.endsWith("-deprecated")).toList();
	}

	/** The bundle's entry, or outside an OSGi framework the class path's resource of that path. */
	private URL entry(String path) {
		return bundle != null ? bundle.getEntry(path) : getClass().getResource(path);
	}

	private List<String> selectEntries(String basePath, String pattern) {
		// Outside an OSGi framework FrameworkUtil gives no bundle: the entries come from the class path.
		if (bundle == null) {
			return classPathEntries(basePath, pattern);
		}
		Enumeration<URL> entries = bundle.findEntries(basePath, pattern, false);
		if (entries == null) {
			return ImmutableList.of();
		}
		List<String> list = new ArrayList<>();
		while(entries.hasMoreElements()) {
			URL url = entries.nextElement();
			// getFile gives the entry path, such as /images/icons/ under base /images; cutting off
			// the base and dropping the slashes leaves icons.
			list.add(url.getFile().substring(basePath.length()).replaceAll("/", ""));
		}
		Collections.sort(list);
		return ImmutableList.copyOf(list);
	}

	/** The names in a class path folder (of a folder or a jar) that match a findEntries pattern, sorted. */
	private List<String> classPathEntries(String basePath, String pattern) {
		final URL folder = entry(basePath);
		if (folder == null) {
			return ImmutableList.of();
		}
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		// A jar URL can become a Path only once a zip file system is open for it;
		// try-with-resources closes that file system afterwards and skips the null used for plain
		// folders.
		try (FileSystem jar = "jar".equals(folder.getProtocol()) ? FileSystems.newFileSystem(folder.toURI(), Map.of()) : null;
				Stream<Path> entries = Files.list(Path.of(folder.toURI()))) {
			// The glob is matched against the bare entry name, as findEntries matches its pattern
			// against the last path segment.
			return entries.map(p -> p.getFileName().toString().replace("/", "")).filter(n -> matcher.matches(Path.of(n))).sorted()
					.collect(ImmutableList.toImmutableList());
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<ImageName> selectImageNames(String library) {
		// The *.* pattern keeps only names that contain a dot, so subfolders without one are left
		// out.
		List<String> resourceNames = selectEntries("/images/" + library, "*.*");
		// Lists.transform gives a lazy view, so each read builds a fresh name, flagged builtin so
		// that it equals the names contains builds.
		return Lists.transform(resourceNames, new Function<String, ImageName>() {
			@Override
			public ImageName apply(String res) {
				return ImageName.create(library, res, true);
			}
		});	}

	@Override
	public List<ImageName> selectImageNames() {
		List<ImageName> images = new ArrayList<>();
		for (String libName : selectLibraryNames()) {
			images.addAll(selectImageNames(libName));
		}
		return images;
	}

	@Override
	public void upsertImages(Collection<Image> assets) {
		throw new IllegalStateException("Builtin images cannot be updated using service");
	}

	@Override
	public void deleteImages(Collection<ImageName> imageNames) {
		throw new IllegalStateException("Builtin images cannot be deleted using service");
	}

	@Override
	public byte[] selectImageContent(String libName, String resName) {		
		return selectImageContent(ImageName.create(libName, resName, true));
	}

	@Override
	public boolean contains(String libName, String resName) {
		if(selectLibraryNames().contains(libName)) {
			// The name is flagged builtin because the listed names carry that flag and equality
			// includes it.
			return selectImageNames(libName).contains(ImageName.create(libName, resName, true));
		} else {
			return false;
		}		
	}

	@Override
	public boolean isDeprecated(String libName, String resName) {
		// The resource name serves as the entry pattern, so a name holding * or ? matches any
		// entry it fits.
		return !selectEntries("/images/" + libName + "-deprecated", resName).isEmpty();
	}

	@Override
	public boolean isBuiltinLibrary(String libName) {		
		return true;
	}
}
