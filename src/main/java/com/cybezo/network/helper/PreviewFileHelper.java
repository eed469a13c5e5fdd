/*
 * Singleton that gets a representation of a file item into the preview cache for viewing. Each
 * request registers an OfflineRecord in the inherited TransferUpdater with a fresh downloader id.
 * It then tries, in order, a file already in the preview cache, a copy from the offline cache, and
 * finally a representation request followed by a download whose state changes feed
 * transferUpdater. isPreviewing lets OfflineHelper see whether a preview transfer is still
 * running.
 */
package com.cybezo.network.helper;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.OfflineRecord;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.download.Downloader;

import java.io.IOException;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

public class PreviewFileHelper extends BasePreviewHelper<PreviewRecord> {
	private static PreviewFileHelper instance = new PreviewFileHelper();
	private RepretationManager repretationManager = new RepretationManager();
	protected PreviewFileHelper() {
	}

	public static PreviewFileHelper getInstance() {
		return instance;
	}

	/**
	 * Checks only the default kind from getRepresentationKind, and only records still in progress.
	 */
	public static boolean isPreviewing(FileItem fileItem) {
		return hasPreviewRecord(fileItem, getRepresentationKind(fileItem));
	}

	public static boolean hasPreviewRecord(FileItem fileItem, DataTypes.Representation_Kind kind) {
		return getInstance().findRecord(fileItem, kind) != null;
	}

	/**
	 * Copies a file from the offline cache into the preview cache in the background and returns
	 * whether it did; the same filename is used in both directories.
	 */
	private boolean startCopyIfCached(final FileItem fileItem, final DataTypes.Representation_Kind kind, String filename) {
		final String cachePath = String.format("%s/%s", offlineCacheDir, filename);
		final String targetFile = String.format("%s/%s", previewCacheDir, filename);
		// isOffline is true only while an offline record is still in progress, so the offline file
		// is used only when no offline transfer for the item is running.
		boolean isFromCache = SystemHelper.fileExists(cachePath) && !OfflineHelper.isOffline(fileItem);
		if (isFromCache) {
			//拷贝到目前位置
			TaskBuilder.getInstance().execute(new BaseProcessable() {
				@Override
				protected Object doInBackground(ProcessParam processParam) throws IOException {
					return copyCachedFile(processParam);
				}

				@Override
				protected void onError(Exception exception) {
					PreviewRecord previewRecord = findRecord(fileItem, kind);
					previewRecord.onException(exception);
				}

				protected void onResult(ProcessParam processParam, Boolean success) {
					PreviewRecord previewRecord = findRecord(fileItem, kind);
					// The record receives the preview cache path, not the offline one.
					previewRecord.onSuccess(targetFile);
				}

				@Override
				protected void onSuccess(ProcessParam processParam, Object o) {
					onResult(processParam, (Boolean) o);
				}

				protected Boolean copyCachedFile(ProcessParam processParam) throws IOException {
					// Copy failures surface as IOException through onError; otherwise
					// the result is always true.
					SystemHelper.copyFile(cachePath, targetFile);
					return true;
				}
			});
		}
		return isFromCache;
	}

	/**
	 * 按大小下载
	 */
	public void downloadByLength(final FileItem fileItem, final DataTypes.Representation_Kind kind, long size) {
		final Downloader.Builder builder = new Downloader.Builder();
		// Created and registered before the representation request, so callbacks from the shared
		// listener can find it by file item and kind.
		final PreviewRecord record = new OfflineRecord(builder.getId(), fileItem, kind);
		transferUpdater.addTask(record);
		final String fileName = buildFileName(fileItem, kind);
		final String filePath = record.fileSaveIn = String.format("%s/%s", previewCacheDir, fileName);
		repretationManager.requestBySize(fileItem, kind, size, new BasePreviewHelper$PreviewRepretationStateListener(this) {
			@Override
			public void onRepresentationReady(FileItem fileItem, DataTypes.Representation repretation) {
				// Unlike the other entry points, the local file checks wait until the size-based
				// representation arrives.
				if (SystemHelper.fileExists(filePath)) {//本地存在则直接视为下载完成
					record.onSuccess(filePath);
				} else if (!startCopyIfCached(fileItem, kind, fileName)) {//离线已有本地缓存则直接拷贝
					builder.setFile(previewCacheDir, fileName)
							.setUrl(repretation.download_url)
							.setStateChangeListener(transferUpdater)
							.setCall(new DownloadFileTool().withVersionKey(fileItem.getFile_version_key()))
							.enqueue();
				}
			}
		});
	}

	/**
	 * 根据指定版本下载
	 */
	public void downloadByVersion(final FileItem fileItem, final DataTypes.Representation_Kind kind, DataTypes.FileVersion version) {
		final String fileName = buildFileName(version.convertItem(), kind); // the version's own cache name
		final String targetFile = String.format("%s/%s", previewCacheDir, fileName);
		final Downloader.Builder builder = new Downloader.Builder();
		// The record is still keyed by the current file item and kind, while the file name comes
		// from the chosen version.
		final OfflineRecord record = new OfflineRecord(builder.getId(), fileItem, kind);
		transferUpdater.addTask(record);
		record.fileSaveIn = targetFile;
		if (SystemHelper.fileExists(targetFile)) {//本地存在则直接视为下载完成
			record.onSuccess(targetFile);
		} else if (!startCopyIfCached(fileItem, kind, fileName)) {
			repretationManager.requestByVersion(fileItem, kind, version, new BasePreviewHelper$PreviewRepretationStateListener(this) {
				@Override
				public void onRepresentationReady(FileItem fileItem, DataTypes.Representation representation) {
					builder.setFile(previewCacheDir, fileName)
							.setUrl(representation.download_url)
							.setStateChangeListener(transferUpdater)
							.setCall(new DownloadFileTool().withVersionKey(fileItem.getFile_version_key()))
							.enqueue();
				}
			});
		}
	}

	/**
	 * Opens the kind chosen by getRepresentationKind, e.g. image_1024 for a non-HD image.
	 */
	public void previewDefault(FileItem fileItem) {
		openPreview(fileItem, getRepresentationKind(fileItem));
	}

	public void openPreview(final FileItem fileItem, final DataTypes.Representation_Kind kind) {
		final String fileName = buildFileName(fileItem, kind);
		final String filePath = String.format("%s/%s", previewCacheDir, fileName);
		final Downloader.Builder builder = new Downloader.Builder();
		final PreviewRecord record = new OfflineRecord(builder.getId(), fileItem, kind);
		transferUpdater.addTask(record);
		record.fileSaveIn = filePath;
		AppDebug.debug("PreviewFileHelper", "======================>>>>>>> targetFile " + filePath + " exists " + SystemHelper.fileExists(filePath));
		if (SystemHelper.fileExists(filePath)) {//本地存在则直接视为下载完成
			// Here an existing preview file is reported through onOfflineSuccess, while the other
			// entry points call onSuccess.
			record.onOfflineSuccess(filePath);
		} else if (!startCopyIfCached(fileItem, kind, fileName)) {//离线已有本地缓存则直接拷贝
			repretationManager.requestRepresentation(fileItem, kind, new BasePreviewHelper$PreviewRepretationStateListener(this) {
				@Override
				public void onRepresentationReady(FileItem fileItem, DataTypes.Representation representation) {
					builder.setFile(previewCacheDir, fileName)
							.setUrl(representation == null ? null : representation.download_url)
							.setStateChangeListener(transferUpdater)
							.setCall(new DownloadFileTool().withVersionKey(fileItem.getFile_version_key()))
							.enqueue();
				}
			});
		}
	}

	/**
	 * Cancels only a record still in progress: its download is stopped by task id and the record
	 * is marked cancelled; otherwise nothing happens.
	 */
	public void cancelPreview(FileItem fileItem, DataTypes.Representation_Kind kind) {
		PreviewRecord record = findRecord(fileItem, kind);
		if (record != null && !record.isSuccessed()) {
			Downloader.cancel(record.task_id);
			record.onCancel();
		}
	}
}
