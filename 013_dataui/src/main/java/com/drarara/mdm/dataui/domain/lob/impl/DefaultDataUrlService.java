package com.drarara.mdm.dataui.domain.lob.impl;

import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.dataui.domain.lob.BlobResource;
import com.drarara.mdm.dataui.domain.lob.ClobResource;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Large objects as "data:" URLs (RFC 2397) holding their whole content in base64: binaries with the
 * media type that their first bytes tell (application/octet-stream when unknown), long texts as
 * UTF-8 text/plain with a preview of their first characters.
 */
public class DefaultDataUrlService implements DataUrlService {

	/** The characters of a long text's preview. */
	private static final int PREVIEW_LENGTH = 200;

	@Override
	public BlobResource getBinaryAsDataUrl(ILongBinary binary) {
		return getByteArrayAsDataUrl(binary.getBytes());
	}

	@Override
	public ClobResource getLongTextAsDataUrl(ILongText longText) {
		final String text = longText.getAsString();
		return ClobResource.create(text.length(), dataUrl("text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8)),
				text.substring(0, Math.min(PREVIEW_LENGTH, text.length())));
	}

	@Override
	public BlobResource getByteArrayAsDataUrl(byte[] bytes) {
		String mediaType;
		try {
			mediaType = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return BlobResource.create(bytes.length, dataUrl(mediaType == null ? "application/octet-stream" : mediaType, bytes));
	}

	private static String dataUrl(String mediaType, byte[] content) {
		return "data:" + mediaType + ";base64," + Base64.getEncoder().encodeToString(content);
	}
}
