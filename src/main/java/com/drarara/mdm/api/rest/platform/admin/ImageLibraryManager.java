/*
 * Manages image libraries in an ImageRepository, splitting library names into builtin and user
 * libraries and moving a library's images in and out as zip archives. Export writes each image as
 * an entry under a folder named after the library. Import reads only the entries under that folder
 * and keeps those that pass the image check, passing their content through maybeSanitize. Only
 * after the whole archive is read does it replace the library's existing images with the new set.
 * Builtin libraries are refused by import.
 */
package com.drarara.mdm.api.rest.platform.admin;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.io.ZipFileUtils.isSecured;
import static com.drarara.mdm.platform.images.SvgSanitizer.maybeSanitize;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.platform.images.Image;
import com.drarara.mdm.platform.images.ImageName;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.platform.images.util.ZipFileHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
class ImageLibraryManager {
    /**
     * Checked exception for input that has no entry under the library's folder.
     */
    static class EmptyOrInvalidZipStream extends Exception {
        EmptyOrInvalidZipStream(String message) {
            super(message);
        }
    }

    /**
     * The constructor is private, so only this class raises this exception.
     */
    static class BuiltinLibraryException extends Exception {
        private BuiltinLibraryException(String message) {
            super(message);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(ImageLibraryManager.class);

    private final ImageRepository imageRepository;

    ImageLibraryManager(ImageRepository imageRepository) {
        this.imageRepository = checkNotNull(imageRepository);
    }

    List<String> getUserLibraryNames() {
        // Both name lists filter selectLibraryNames by isBuiltinLibrary, one keeping the names
        // that match and the other the names that don't.
        return imageRepository.selectLibraryNames().stream().filter(name -> !imageRepository.isBuiltinLibrary(name)).collect(Collectors.toList());
    }

    List<String> getBuiltinLibraryNames() {
        return imageRepository.selectLibraryNames().stream().filter(imageRepository::isBuiltinLibrary).collect(Collectors.toList());
    }

    void exportImages(String libraryName, OutputStream outputStream) {
        checkNotNull(libraryName);
        checkNotNull(outputStream);
        // Closing the ZipOutputStream in try-with-resources also closes the caller's output
        // stream.
        try(ZipOutputStream zip = new ZipOutputStream(outputStream)) {
            for (ImageName imageName : imageRepository.selectImageNames(libraryName)) {
                // Each entry path is the library name, a slash and the resource name, for example
                // "icons/add.png" in library icons. This is the layout importImages expects.
                zip.putNextEntry(new ZipEntry(libraryName + "/" + imageName.getResourceName()));
                zip.write(imageRepository.selectImageContent(imageName));
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Part of the zip may already have been written to the output before this exception is
            // thrown.
            throw new IllegalStateException("Unable to create zip", e);
        }
    }

    void importImages(String name, InputStream inputStream) throws EmptyOrInvalidZipStream, BuiltinLibraryException {
        checkNotNull(name);
        checkNotNull(inputStream);
        // The name is validated before the builtin check.
        checkArgument(ZipFileHandler.isValidName(name));
        if (imageRepository.isBuiltinLibrary(name)) {
          throw new BuiltinLibraryException("Refusing to replace builtin library '" + name + "'");
        }

        // Images are collected in memory first, so the repository is not touched if reading the
        // zip fails.
        final Collection<Image> images = new LinkedList<>();
        boolean libraryFolderFound = false;

        try (InputStream is = isSecured(inputStream)) {
            ZipInputStream zip = new ZipInputStream(is);
            final String libraryFolderName = name + "/";
            ZipEntry nextEntry;

            while ((nextEntry = zip.getNextEntry()) != null) {
                // Entries outside the folder, including those of other libraries, are skipped with
                // a debug log.
                if (!nextEntry.getName().startsWith(libraryFolderName)) {
                    logger.debug("Ignoring zip entry '{}' since it is not in folder {}", nextEntry.getName(), libraryFolderName);
                    continue;
                }
                // Set for any entry inside the folder, even the folder entry itself or an entry
                // later rejected by isValidImage. An archive holding only "icons/" therefore
                // passes the check below and clears the library.
                libraryFolderFound = true;
                // The directory entry itself has no image content.
                if (nextEntry.getName().equals(libraryFolderName)) {
                    continue;
                }

                // ZipInputStream stops at the end of the current entry, so this reads only that
                // entry's bytes.
                final byte[] content = IOUtils.toByteArray(zip);
                // The bytes are buffered so that the check and the stored image use the same
                // content; a fresh stream is built for the check.
                if (ZipFileHandler.isValidImage(nextEntry.getName(), new ByteArrayInputStream(content))) {
                    logger.debug("Importing image '{}'", nextEntry.getName());
                    // The image name is the entry path without the folder prefix:
                    // "icons/sub/a.svg" in library icons becomes "sub/a.svg".
                    images.add(Image.create(name, nextEntry.getName().substring(libraryFolderName.length()), maybeSanitize(content, nextEntry.getName())));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read zip", e);
        }

        // This is also reached when the input yields no readable zip entries at all.
        if (!libraryFolderFound) {
            throw new EmptyOrInvalidZipStream("Input is not a zip content or does not contain any image in the '" + name + "' folder");
        }

        // Existing images are deleted before the new ones are added, so images missing from the
        // archive do not survive the import.
        imageRepository.deleteImages(imageRepository.selectImageNames(name));
        imageRepository.upsertImages(images);
    }
}
