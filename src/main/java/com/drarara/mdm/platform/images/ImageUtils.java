package com.drarara.mdm.platform.images;

import jakarta.activation.FileTypeMap;

import java.net.URLConnection;
import java.util.Base64;
import java.util.NoSuchElementException;

public final class ImageUtils {


    private static final String IMAGES = "images://";

    private ImageUtils(){}

    public static String publicImageUrl(String image, ImageRepository imageRepository) {
        if(image.startsWith(IMAGES)) {
            String[] parts = image.substring(IMAGES.length()).split("/");
            String contentType = URLConnection.guessContentTypeFromName(parts[1]);
            // When the JDK cannot guess a type from the name, .svg is mapped by hand and other
            // names go to the activation framework's default map.
            if(contentType == null) {
                if (parts[1].toLowerCase().endsWith(".svg")) {
                    contentType = "image/svg+xml";
                } else {
                    contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(parts[1]);
                }
            }
            if(imageRepository.contains(parts[0], parts[1])) {
                return "data:" + contentType.trim() + ";base64, " + Base64.getEncoder().
                        encodeToString(imageRepository.selectImageContent(parts[0], parts[1]));
            } else {
                throw new NoSuchElementException("Image " + parts[0] + "/" + parts[1] + " not found");
            }
        }
        else {
            return image;
        }
    }

}
