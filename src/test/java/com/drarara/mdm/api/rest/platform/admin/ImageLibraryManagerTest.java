/*
 * Tests library import by building zip streams in memory and passing them to
 * ImageLibraryManager.importImages over a TreeMap-backed ImageRepository. The fake keys every
 * image as library, slash, resource, so each repository method is a lookup, a prefix filter or a
 * split on that key. The assertions read the map directly. One test checks which zip entries
 * become images and that the library's earlier content is dropped. The other checks that refused
 * inputs leave the repository empty.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.mdm.platform.images.Image;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Image library import through ImageLibraryManager and ZipFileHandler's rules: the library name, the
 * entries that are images, the builtin libraries that are never replaced.
 */
class ImageLibraryManagerTest {

	/** Images by "library/resource"; the library "builtin" is builtin. */
	private static final class InMemoryImages implements ImageRepository {
		/**
		 * A TreeMap keeps keys sorted, so the keySet order compared in the first test is
		 * deterministic.
		 */
		final Map<String, byte[]> images = new TreeMap<>();

		@Override public byte[] selectImageContent(ImageName name) { return images.get(name.getLibraryName() + "/" + name.getResourceName()); }
		/**
		 * The library is the part before the first slash, so icons/sub/b.png yields icons, and
		 * distinct removes the repeats.
		 */
		@Override public List<String> selectLibraryNames() { return images.keySet().stream().map(k -> k.split("/")[0]).distinct().collect(Collectors.toList()); }
		/**
		 * The prefix includes the slash, so a library named icons does not match a key in icons2.
		 * The resource is everything after it, for example sub/b.png for icons/sub/b.png.
		 */
		@Override public List<ImageName> selectImageNames(String library) {
			return images.keySet().stream().filter(k -> k.startsWith(library + "/"))
					.map(k -> ImageName.create(library, k.substring(library.length() + 1), false)).collect(Collectors.toList());
		}
		/**
		 * Not expected to be reached by these tests; any call fails the test.
		 */
		@Override public List<ImageName> selectImageNames() { throw new UnsupportedOperationException(); }
		@Override public void upsertImages(Collection<Image> assets) {
			assets.forEach(a -> images.put(a.getAssetName().getLibraryName() + "/" + a.getAssetName().getResourceName(), a.getImage()));
		}
		/**
		 * Removing a key that is absent does nothing in a TreeMap, so deleting unknown names does
		 * not throw.
		 */
		@Override public void deleteImages(Collection<ImageName> names) { names.forEach(n -> images.remove(n.getLibraryName() + "/" + n.getResourceName())); }
		@Override public byte[] selectImageContent(String libName, String resName) { return images.get(libName + "/" + resName); }
		@Override public boolean contains(String libName, String resName) { return images.containsKey(libName + "/" + resName); }
		@Override public boolean isDeprecated(String libName, String resName) { return false; }
		/**
		 * Only the library named builtin counts as builtin, which drives the
		 * BuiltinLibraryException case.
		 */
		@Override public boolean isBuiltinLibrary(String libName) { return "builtin".equals(libName); }
	}

	/**
	 * Produces a real 2 by 2 PNG, so these entries hold valid image data, unlike the text entry
	 * used as the non-image case.
	 */
	private static byte[] png() throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static ByteArrayInputStream zip(Map<String, byte[]> entries) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Try-with-resources closes the ZipOutputStream, which writes the archive's central
		// directory; taking the bytes before the close would give an incomplete zip.
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				// Entry names are written as given, so a key ending in a slash becomes a directory
				// entry.
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
		// A new input stream positioned at the start of the finished archive, ready for
		// importImages.
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	void importKeepsTheImagesOfTheLibraryFolderAndReplacesTheLibrary() throws Exception {
		final InMemoryImages images = new InMemoryImages();
		// Earlier content of the library. The expected key set leaves it out, so the import
		// replaces the library rather than adding to it.
		images.images.put("icons/old.png", png());
		final ImageLibraryManager manager = new ImageLibraryManager(images);
		final byte[] png = png();
		// A TreeMap gives the entries a fixed order in the archive.
		final Map<String, byte[]> entries = new TreeMap<>();
		// Directory entry with no data; it must not become an image.
		entries.put("icons/", new byte[0]);
		entries.put("icons/a.png", png);
		// A nested path inside the library folder is kept with its subfolder in the resource name.
		entries.put("icons/sub/b.png", png);
		// Bytes that are not an image, under the library folder, are skipped.
		entries.put("icons/readme.txt", "not an image".getBytes());
		// An entry outside the icons folder is ignored even though it is a PNG.
		entries.put("other/c.png", png);
		manager.importImages("icons", zip(entries));

		// Exactly two keys remain, in TreeMap order. old.png, readme.txt, the directory entry and
		// other/c.png are all absent.
		assertEquals(List.of("icons/a.png", "icons/sub/b.png"), List.copyOf(images.images.keySet()));
		// Image content is stored byte for byte.
		assertArrayEquals(png, images.images.get("icons/a.png"));
	}

	@Test
	void badNamesBuiltinLibrariesAndZipsWithoutTheFolderAreRefused() throws Exception {
		final InMemoryImages images = new InMemoryImages();
		final ImageLibraryManager manager = new ImageLibraryManager(images);
		final byte[] png = png();
		// A library name with a parent-directory segment is refused as an illegal argument.
		assertThrows(IllegalArgumentException.class, () -> manager.importImages("../icons", zip(Map.of("../icons/a.png", png))));
		// An empty library name is refused as an illegal argument too.
		assertThrows(IllegalArgumentException.class, () -> manager.importImages("", zip(Map.of("a.png", png))));
		// Refusing a builtin library has its own exception type.
		assertThrows(ImageLibraryManager.BuiltinLibraryException.class, () -> manager.importImages("builtin", zip(Map.of("builtin/a.png", png))));
		// A zip with no entry under the requested folder is reported as EmptyOrInvalidZipStream.
		assertThrows(ImageLibraryManager.EmptyOrInvalidZipStream.class, () -> manager.importImages("icons", zip(Map.of("other/a.png", png))));
		// None of the refused imports wrote anything to the repository.
		assertEquals(Map.of(), images.images);
	}
}
