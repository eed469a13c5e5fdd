/*
 * Shared base for the preview and offline helpers: resolves the two cache directories, derives
 * cache file names and the default representation kind for a file item, and keeps the records in a
 * TransferUpdater. findRecord searches only records still in progress, so callers see finished or
 * failed records as absent.
 */
package com.cybezo.network.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.coredata.HDSupportService;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.utils.SystemHelper;

public class BasePreviewHelper<T extends PreviewRecord> {
	/**
	 * Both directories are read once when the class loads and shared by every subclass.
	 */
	static final String previewCacheDir = CybezoFileCache.getPreviewCacheDir();
	static final String offlineCacheDir = CybezoFileCache.getOfflineCacheDir();
	TransferUpdater<T> transferUpdater = new TransferUpdater<T>() {
		public boolean isActive(T task) {
			// A record is active until it either succeeds or faults; findRecord depends on this.
			return !task.isSuccessed() && !task.isFault();
		}

		// Listeners are tagged with the FileItem the record is for.
		protected Object getKey(T task) {
			return task.getFileItem();
		}
	};

	BasePreviewHelper() {
	}

	public static Bitmap decodeConcealed(String filePath, String key) {
		byte[] bytes = ConcealUtils.decryptFile(filePath, key);
		Bitmap bitmap = null;
		if (bytes != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// RGB_565 uses 2 bytes per pixel and drops alpha; the method returns null when
				// decryption yields nothing or decoding fails.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public static DataTypes.Representation_Kind getRepresentationKind(FileItem fileItem) {
		DataTypes.Representation_Kind kind = null;
		if (CybezoFileCache.isImage(fileItem)) {
			// HD images use the 2048 representation only when it is already in the preview cache;
			// otherwise the 1024 one is requested.
			if (isHdFile(fileItem)) {
				String filename = buildFileName(fileItem, DataTypes.Representation_Kind.image_2048);
				String targetFile = String.format("%s/%s", previewCacheDir, filename);
				if (SystemHelper.fileExists(targetFile)) {
					kind = DataTypes.Representation_Kind.image_2048;
				} else {
					kind = DataTypes.Representation_Kind.image_1024;
				}
			} else {
				kind = DataTypes.Representation_Kind.image_1024;
			}
		} else if (CybezoFileCache.isAudio(fileItem)) {
			kind = DataTypes.Representation_Kind.audio;
		} else if (CybezoFileCache.isVideo(fileItem)) {
			kind = DataTypes.Representation_Kind.video;
		} else {
			kind = DataTypes.Representation_Kind.pdf;
		}
		return kind;
	}

	public static String buildFileName(FileItem fileItem, DataTypes.Representation_Kind kind) {
		if (kind == DataTypes.Representation_Kind.pdf) {
			return fileItem.getItemId() + "_" + kind.name() + "_" + fileItem.getFile_version_key();
		} else {
			// Non-pdf names of HD files get a leading underscore, e.g. id 42, kind image_1024 and
			// version key v1 give 42_image_1024_v1, or _42_image_1024_v1 for an HD file; pdf names
			// never get it.
			return new StringBuilder().append(isHdFile(fileItem) ? "_" : "").append(fileItem.getItemId()).append("_").append(kind.name()).append("_").append(fileItem.getFile_version_key()).toString();
		}
	}

	public static boolean isHdFile(FileItem fileItem) {
		return HDSupportService.isHdSupported(fileItem.getFile_version_key());
	}

	public static boolean hasCachedFile(FileItem fileItem, DataTypes.Representation_Kind kind) {
		String filename = buildFileName(fileItem, kind);
		String targetFile = String.format("%s/%s", previewCacheDir, filename);
		return SystemHelper.fileExists(targetFile);
	}

	public PreviewRecord findRecord(FileItem fileItem, DataTypes.Representation_Kind kind) {
		PreviewRecord previewRecord = null;
		for (PreviewRecord record : transferUpdater.getActiveList()) {
			// A null kind matches any kind; the first match is returned.
			if (record.getFileItem().equals(fileItem) && (kind == null || kind.equals(record.kind))) {
				previewRecord = record;
				break;
			}
		}
		return previewRecord;
	}

	public TransferUpdater<T> getTransferUpdater() {
		return transferUpdater;
	}

}
