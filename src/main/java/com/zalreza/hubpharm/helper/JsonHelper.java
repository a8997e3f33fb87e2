/*
 * Builds OkHttp multipart form parts for upload requests. Plain text fields get fixed names, and
 * document files are read from MediaHelper's storage folder. For each document position the JPEG
 * is preferred and the PDF is used only when no JPEG exists; the form field name comes from
 * getPositionFileName.
 */
package com.zalreza.hubpharm.helper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class JsonHelper {

	/**
	 * The four text-part builders differ only in the fixed field name they use.
	 */
	public static MultipartBody.Part getUserIdPart(String userId) {
		return MultipartBody.Part.createFormData("UserId", userId);
	}

	public static MultipartBody.Part getCustomerIdPart(String customerId) {
		return MultipartBody.Part.createFormData("CustomerId", customerId);
	}

	public static MultipartBody.Part getUploadTypePart(String position) {
		return MultipartBody.Part.createFormData("UploadType", position);
	}

	public static MultipartBody.Part getDocTypePart(String type) {
		return MultipartBody.Part.createFormData("docType", type);
	}

	public static List<MultipartBody.Part> getUploadsPart(Context context) {
		List<MultipartBody.Part> list = new ArrayList<>();
		// Covers positions 1 to 6, the document slots. A slot with neither file adds nothing, so
		// the list can hold fewer than six parts or be empty.
		for (int index = 1; index < 7; index++) {
			File file = new File(MediaHelper.extStorageDirectory(context) + "/" + MediaHelper.getPositionName(index, 2));
			if (file.exists()) {
				RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
				// The part carries the stored file name, for example id.jpg for position 1 under
				// the field ID_Document.
				list.add(MultipartBody.Part.createFormData(MediaHelper.getPositionFileName(index), file.getName(), fileBody));
			} else {
				File pdfFile = new File(MediaHelper.extStorageDirectory(context) + "/" + MediaHelper.getPositionName(index, 1));
				if (pdfFile.exists()) {
					RequestBody fileBody = RequestBody.create(MediaType.parse("application/pdf"), pdfFile);
					list.add(MultipartBody.Part.createFormData(MediaHelper.getPositionFileName(index), pdfFile.getName(), fileBody));
				}
			}
		}
		return list;
	}

	/**
	 * Makes the same JPEG-then-PDF choice for a single position and returns null when neither file
	 * exists, so callers must check. Positions outside 1 to 6 take the position-1 field name.
	 */
	public static MultipartBody.Part getUploadPart(Context context, int index) {
		File file = new File(MediaHelper.extStorageDirectory(context) + "/" + MediaHelper.getPositionName(index, 2));
		if (file.exists()) {
			RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
			return MultipartBody.Part.createFormData(MediaHelper.getPositionFileName(index), file.getName(), fileBody);
		} else {
			File pdfFile = new File(MediaHelper.extStorageDirectory(context) + "/" + MediaHelper.getPositionName(index, 1));
			if (pdfFile.exists()) {
				RequestBody fileBody = RequestBody.create(MediaType.parse("application/pdf"), pdfFile);
				return MultipartBody.Part.createFormData(MediaHelper.getPositionFileName(index), pdfFile.getName(), fileBody);
			} else {
				return null;
			}
		}
	}
}
