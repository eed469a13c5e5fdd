/*
 * Singleton that makes a file item available offline by putting its default representation into
 * the offline cache. startOfflineDownload picks one of three paths: an existing offline file
 * counts as done, a cached or in-progress preview is copied by an OfflineWaitDownloadTask, and
 * otherwise a representation is requested and downloaded straight into the offline cache. Records
 * live in the inherited TransferUpdater, whose listener keeps each file item's offline flag in
 * step and persists record state through OfflineItemService.
 */
package com.cybezo.network.helper;

import com.cybezo.coredata.OfflineItemService;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.model.transfer.PreviewRecord;
import com.cybezo.network.helper.transfer.DownloadFileTool;
import com.cybezo.network.repretation.RepretationManager;
import com.cybezo.utils.SystemHelper;
import com.network.fransfer.download.Downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.ProcessParam;
import taskpoll.execute.process.Processable;
import taskpoll.execute.process.Processable$ProcessableListener;

public class OfflineHelper extends BasePreviewHelper<OfflineItem> {
	private static OfflineHelper instance = new OfflineHelper();
	/**
	 * Copy tasks not yet finished, keyed by file item; the task listener removes entries on
	 * completion or failure, and a present key stops startOfflineDownload from starting a second
	 * copy.
	 */
	HashMap<FileItem, OfflineHelper$OfflineWaitDownloadTask> waitingTasks = new HashMap<FileItem, OfflineHelper$OfflineWaitDownloadTask>();
	private RepretationManager repretationManager = new RepretationManager();

	private OfflineHelper() {
		transferUpdater.addListener(new UpdatableTransferrListener<OfflineItem>() {
			@Override
			protected void onStateChange(OfflineItem task) {
				((HasOffline) task.getFileItem()).setOffline(!task.isFault());
				// Records that are canceled or in the update state are not saved; all others are
				// persisted on each state change.
				if (!task.isCanceled() && !BaseState.update.equals(task.state)) {
					OfflineItemService.getInstance().saveItem(task);
				}
			}

			public void onTaskDeleted(OfflineItem taskItem) {
				((HasOffline) taskItem.getFileItem()).setOffline(false);
			}

			public void onTasksDeleted(List<OfflineItem> taskItems) {
				for (OfflineItem taskItem : taskItems) {
					((HasOffline) taskItem.getFileItem()).setOffline(false);
				}
			}
		});
	}

	public final static OfflineHelper getInstance() {
		return instance;
	}

	public static ArrayList<OfflineItem> getAllOfflineItems() {
		ArrayList<OfflineItem> list = new ArrayList<OfflineItem>();
		// Active records come first, then failed ones, so findOfflineItem prefers an active record
		// and can reuse a failed one for a retry.
		list.addAll(getInstance().transferUpdater.getActiveList());
		list.addAll(getInstance().transferUpdater.getFailedList());
		return list;
	}

	public static boolean isOffline(FileItem fileItem) {
		// True only while an offline record for the default kind is still in progress; finished or
		// failed records are not in the active list.
		return getInstance().findRecord(fileItem, getRepresentationKind(fileItem)) != null;
	}

	public static OfflineItem findOfflineItem(final FileItem fileItem) {
		return FilterList.findFirst(getAllOfflineItems(), new IObjectFilter<OfflineItem>() {
			@Override
			public boolean accept(OfflineItem item) {
				return item != null && item.getFileItem().equals(fileItem);
			}
		});
	}


	public void startOfflineDownload(final FileItem fileItem) {
		final DataTypes.Representation_Kind kind = getRepresentationKind(fileItem);
		final Downloader.Builder builder = new Downloader.Builder();
		OfflineItem offlineItem = findOfflineItem(fileItem);
		if (offlineItem == null) {
			offlineItem = new OfflineItem(fileItem, kind);
		}
		// The record takes the downloader's id before registration so transfer callbacks and
		// cancellation can match it; this runs on every call, even when a copy is already waiting.
		offlineItem.setTask_id(builder.getId());
		transferUpdater.addTask(offlineItem);
		if (!waitingTasks.containsKey(fileItem)) {
			final String fileName = buildFileName(fileItem, kind);
			final OfflineItem record = offlineItem;
			final String targetFile = String.format("%s/%s", offlineCacheDir, fileName);
			record.fileSaveIn = targetFile;
			if (SystemHelper.fileExists(targetFile)) {//本地存在则直接视为下载完成
				record.onOfflineSuccess(targetFile);
			} else {
				final String cachePath = String.format("%s/%s", previewCacheDir, fileName);
				//已有本地缓存则直接拷贝
				if (SystemHelper.fileExists(cachePath) || PreviewFileHelper.isPreviewing(fileItem)) {
					final OfflineHelper$OfflineWaitDownloadTask task = new OfflineHelper$OfflineWaitDownloadTask(this, fileItem, kind);
					waitingTasks.put(fileItem, task);
					task.setListener(new Processable$ProcessableListener() {
						@Override
						public void onProcessComplete(Processable task, ProcessParam processParam, Object o) {
							waitingTasks.remove(fileItem);
						}

						@Override
						public void onProcessFailed(Processable task, ProcessParam processParam) {
							waitingTasks.remove(fileItem);
						}

						@Override
						public void onProcessStart(Processable task, ProcessParam processParam) {
							PreviewRecord previewRecord = findRecord(fileItem, kind);
							if (previewRecord != null) {
								previewRecord.onWattingCopy(cachePath);
							}
						}
					});
					TaskBuilder.getInstance().execute(task);
				} else {
					//没有下载则启动下载
					repretationManager.requestRepresentation(fileItem, kind, new BasePreviewHelper$PreviewRepretationStateListener(this) {
						@Override
						public void onRepresentationReady(FileItem fileItem, DataTypes.Representation representation) {
							// Saves under the same name in the offline cache, with transferUpdater
							// receiving state changes; the call carries the item's version key.
							builder.setFile(BasePreviewHelper.offlineCacheDir, fileName)
									.setUrl(representation == null ? null : representation.download_url)
									.setStateChangeListener(transferUpdater)
									.setCall(new DownloadFileTool().withVersionKey(fileItem.getFile_version_key()))
									.enqueue();
						}
					});
				}
			}
		}
	}
}
