/*
 * Turns binary values, long text and byte arrays into base64 data URLs of the form data:<media
 * type>;base64,<payload>. Each method first sniffs the content with Tika to detect a media type.
 * It then base64-encodes the full content and wraps the URL, with a size, in a BlobResource or a
 * ClobResource. A failed detection is logged and leaves the media type empty rather than aborting,
 * while other checked exceptions escape unchecked through SneakyThrows.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.tika.TikaUtils;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.dataui.domain.lob.BlobResource;
import com.drarara.mdm.dataui.domain.lob.ClobResource;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.SneakyThrows;

import org.apache.tika.io.TikaInputStream;
import org.apache.tika.mime.MediaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDataUrlService implements DataUrlService {

    /**
     * This is the argument passed to getSubString when building the preview stored in a
     * ClobResource.
     */
    private static final int PREVIEW_LENGTH = 200;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    @SneakyThrows
    public BlobResource getBinaryAsDataUrl(ILongBinary binary) {
        Preconditions.checkNotNull(binary);
        MediaType mediaType = null;
        try  {
            // will autodetect the MediaType
            try (final InputStream stream = TikaInputStream.get(binary.getBinaryStream())) {
                mediaType = TikaUtils.detectTikaMediaType(stream);
            }
        } catch (Exception e) {
            logger.warn("Cannot guess content type from stream", e);
        }
        final String encodedBinaryObject = Base64.getEncoder().encodeToString(binary.getBytes());
        // Without a detected type the header is "data:;base64,". For example, if detection throws
        // for the bytes {0,1,2}, the URL is data:;base64,AAEC. The size stored is binary.length(),
        // not the encoded length.
        return BlobResource.create(binary.length(), "data:"+(mediaType == null ? "" : mediaType)+";base64," + encodedBinaryObject);
    }

    @Override
    @SneakyThrows
    public ClobResource getLongTextAsDataUrl(ILongText longText) {
        Preconditions.checkNotNull(longText);
        MediaType mediaType = null;
        // The same UTF-8 bytes feed both detection and the payload, so multi-byte characters
        // lengthen the payload. For example, "é" is two bytes and encodes as "w6k=", while the
        // size stored comes from longText.length().
        final byte[] longTextBytes = longText.getAsString().getBytes(StandardCharsets.UTF_8);
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(longTextBytes);
        try  {
            // will autodetect the MediaType
            try (final InputStream stream = TikaInputStream.get(inputStream)) {
                mediaType = TikaUtils.detectTikaMediaType(stream);
            }
        } catch (Exception e) {
            logger.warn("Cannot guess content type from stream", e);
        }
        final String encodedBinaryObject = Base64.getEncoder().encodeToString(longTextBytes);
        // The preview is taken from the text itself through getSubString, not from the encoded
        // form.
        return ClobResource.create(longText.length(), "data:"+(mediaType == null ? "" : mediaType)+";base64," + encodedBinaryObject, longText.getSubString(PREVIEW_LENGTH));
    }

    @Override
    @SneakyThrows
    public BlobResource getByteArrayAsDataUrl(byte[] value) {
        Preconditions.checkNotNull(value);

        MediaType mediaType = null;
        try  {
            // will autodetect the MediaType
            try (final InputStream stream = TikaInputStream.get(new ByteArrayInputStream(value))) {
                mediaType = TikaUtils.detectTikaMediaType(stream);
            }
        } catch (Exception e) {
            logger.warn("Cannot guess content type from stream", e);
        }
        final String encodedBinaryObject = Base64.getEncoder().encodeToString(value);
        // Here the size is the raw array length, so an empty array gives size 0 and a URL with
        // nothing after the base64 header.
        return BlobResource.create(value.length, "data:"+(mediaType == null ? "" : mediaType)+";base64," + encodedBinaryObject);
    }
}
