/*
 * Serves as the process-wide application object: when created in the main process it stores itself
 * as a static singleton, then sets up settings, crash reporting, storage, networking, locking and
 * push components in a fixed order. A lifecycle listener registered with AppStateManager keeps a
 * list of live activities, attaches network handling to BaseActivity instances, and reports resume
 * and pause to StatService. A static table maps network error codes to string resources so
 * NetworkException can show localized messages, and refreshLocale rebuilds those messages whenever
 * the stored locale changes. logout and clearSession remove user data, restart at the login screen
 * and finish every tracked activity.
 */
package com.cybezo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.webkit.WebView;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.conceal.ConcealUtils;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.coredata.OfflineItemService;
import com.cybezo.coredata.OfflineRecordService;
import com.cybezo.coredata.UploadRecordService;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderselect.processor.ExtersionHistoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.CrashHandler;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.framework.IndividuationManager;
import com.cybezo.framework.wrapper.CybezoContextWrapper;
import com.cybezo.json.JSON;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.BaseItem.BaseItemJsonDeserializer;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.item.SearchItem.SearchItemJsonDeserializer;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.network.NetUtils;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.security.lock.LockManager;
import com.cybezo.settings.feedback.FeedBackManager;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.tools.CybezoPush;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.AppStateManager.Builder;
import com.cybezo.utils.AppStateManager.OnStateChangeListener;
import com.cybezo.utils.AppStateManager.SimpleStateChangeListener;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.manager.MessageUnReadManager;
import com.network.fransfer.download.Downloader;
import com.network.fransfer.upload.Uploader;
import com.bridemex.ServiceConfig;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 整个App的全局唯一Application类，保存App级的配置与全局变量
 */
public class CybezoApplication extends Application {

    /**
     * Set only in onCreate when running in the main process and cleared in onTerminate, so
     * getInstance returns null in other processes or before onCreate has assigned it.
     */
    private static CybezoApplication instance;
    /**
     * Starts as main but is overwritten with the name of the thread running onCreate before
     * initServices hands it to NetEngine.init.
     */
    public static String threadName = "main";
    /**
     * Last locale read from SettingProvider; refreshLocale compares the current setting against it
     * to decide whether network error messages must be rebuilt. It stays null until initServices
     * stores the current setting.
     */
    public static Locale locale = null;
    /**
     * Activities created and not yet destroyed, in creation order; filled and emptied by
     * stateChangeListener and walked by isActivityOpen, finishAllActivities and
     * onConfigurationChanged.
     */
    List<Activity> activities = new LinkedList<>();
    /**
     * Wrapper built in attachBaseContext around the framework context; getBaseContext unwraps it
     * so callers receive the wrapped original.
     */
    private CybezoContextWrapper contextWrapper;
    /**
     * Keeps startOnlineServices to a single run per process; nothing here resets it, logout
     * included.
     */
    private boolean servicesStarted = false;

    /**
     * Lifecycle callbacks from AppStateManager; only the four overridden events do work here, the
     * rest use SimpleStateChangeListener's behaviour.
     */
    OnStateChangeListener stateChangeListener = new SimpleStateChangeListener() {
        @Override
        public void onActivityCreated(Activity activity) {
            // Only BaseActivity subclasses get network attachment and system setup, but every
            // activity still gets its configuration updated and is tracked.
            if (activity instanceof BaseActivity) {
                NetworkManager.attach(activity);
                SystemHelper.setupActivity(activity);
            }
            // Applies the stored settings to the new activity before refreshLocale checks for a
            // locale change, so a language switch noticed here also rebuilds the error messages.
            SettingProvider.updateConfiguration(activity);
            refreshLocale();
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing the entry keeps finishAllActivities and isActivityOpen from seeing
            // destroyed activities.
            activities.remove(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            // Resume and pause are paired with StatService so each visible period of an activity
            // is reported to it.
            StatService.onResume(activity);
        }


        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            StatService.onPause(activity);
        }
    };

    /**
     * Returns null outside the main process, because onCreate returns there before assigning
     * instance.
     */
    public static CybezoApplication getInstance() {
        return instance;
    }

    /**
     * Scans the running app processes for the given pid and returns that process's name; returns
     * null when the list is null or empty or no entry matches. onCreate compares the result with
     * the package name, so a null result counts as a non-main process.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    static {
        // Runs once when the class is loaded, before any activity inflates layouts, enabling
        // AppCompat's support for vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Maps NetExcep constant names to string resource ids; filled once by the static block below
     * and passed to NetworkException.initExceptionMessage.
     */
    private static final HashMap<String, Integer> exceptionMessages = new HashMap<>();

    static {
        // Picks a message resource for each NetExcep constant; most use the matching exception_
        // string, but a few map elsewhere, e.g. not_up_to_date to back_and_refresh_then_preview
        // and server_error to generate_waiting.
        for (NetExcep excep : NetExcep.values()) {
            int stringId;
            switch (excep) {
                case service_not_found:
                    stringId = R.string.exception_service_not_found;
                    break;
                case invalid_login_info:
                    stringId = R.string.exception_invalid_login_info;
                    break;
                case invalid_request_data:
                    stringId = R.string.exception_invalid_request_data;
                    break;
                case invalid_refresh_token:
                    stringId = R.string.exception_invalid_refresh_token;
                    break;
                case resource_access_denied:
                    stringId = R.string.exception_resource_access_denied;
                    break;
                case register_device_token_denied:
                    stringId = R.string.exception_register_device_token_denied;
                    break;
                case service_error:
                    stringId = R.string.exception_service_error;
                    break;
                case refresh_auth_token_denied:
                    stringId = R.string.exception_refresh_auth_token_denied;
                    break;
                case bad_api_resource:
                    stringId = R.string.exception_bad_api_resource;
                    break;
                case bad_api_resource_action:
                    stringId = R.string.exception_bad_api_resource_action;
                    break;
                case bad_resource_id:
                    stringId = R.string.exception_bad_resource_id;
                    break;
                case authentication_failed:
                    stringId = R.string.exception_authentication_failed;
                    break;
                case auth_token_expired:
                    stringId = R.string.exception_auth_token_expired;
                    break;
                case bad_api_query_param:
                    stringId = R.string.exception_bad_api_query_param;
                    break;
                case failed_to_process_request:
                    stringId = R.string.exception_failed_to_process_request;
                    break;
                case user_input_validation_error:
                    stringId = R.string.exception_user_input_validation_error;
                    break;
                case item_name_conflicted:
                    stringId = R.string.exception_item_name_conflicted;
                    break;
                case action_permission_denied:
                    stringId = R.string.exception_action_permission_denied;
                    break;
                case nothing_to_update:
                    stringId = R.string.exception_nothing_to_update;
                    break;
                case action_validation_error:
                    stringId = R.string.exception_action_validation_error;
                    break;
                case share_link_alias_exists:
                    stringId = R.string.exception_share_link_alias_exists;
                    break;
                case share_link_invalid_due_time:
                    stringId = R.string.exception_share_link_invalid_due_time;
                    break;
                case comment_invalid_mentioned_users:
                    stringId = R.string.exception_comment_invalid_mentioned_users;
                    break;
                case user_profile_pic_upload_failure:
                    stringId = R.string.exception_user_profile_pic_upload_failure;
                    break;
                case user_profile_pic_invalid_type:
                    stringId = R.string.exception_user_profile_pic_invalid_type;
                    break;
                case commend_invalid_voice_data:
                    stringId = R.string.exception_commend_invalid_voice_data;
                    break;
                case preview_not_supported:
                    stringId = R.string.exception_preview_not_supported;
                    break;
                case review_name_too_long:
                    stringId = R.string.exception_review_name_too_long;
                    break;
                case item_parent_missing:
                    stringId = R.string.exception_item_parent_missing;
                    break;
                case share_link_invalid_password:
                    stringId = R.string.exception_share_link_invalid_password;
                    break;
                case share_link_password_required:
                    stringId = R.string.exception_share_link_password_required;
                    break;
                case share_link_access_denied:
                    stringId = R.string.exception_share_link_access_denied;
                    break;
                case collab_invitation_already_answered:
                    stringId = R.string.exception_collab_invitation_already_answered;
                    break;
                case invalid_share_link_verification_code:
                    stringId = R.string.exception_invalid_share_link_verification_code;
                    break;
                case user_not_found:
                    stringId = R.string.exception_user_not_found;
                    break;
                case user_not_active:
                    stringId = R.string.exception_user_not_active;
                    break;
                case exception_upload_access_denied:
                    stringId = R.string.exception_exception_upload_access_denied;
                    break;
                case email_not_verified:
                    stringId = R.string.exception_email_not_verified;
                    break;
                case exception_know_host:
                    stringId = R.string.exception_exception_know_host;
                    break;
                case exception_parse_json:
                    stringId = R.string.exception_exception_parse_json;
                    break;
                case refresh_token_error:
                    stringId = R.string.exception_refresh_token_error;
                    break;
                case item_not_found:
                    stringId = R.string.exception_item_not_found;
                    break;
                case collab_operation_denied:
                    stringId = R.string.exception_collab_operation_denied;
                    break;
                case failed_to_fetch_unused_demo_user:
                    stringId = R.string.exception_failed_to_fetch_unused_demo_user;
                    break;
                case cannot_invite_item_owner:
                    stringId = R.string.exception_cannot_invite_item_owner;
                    break;
                case demo_user_login_disallowed_from_normal_login:
                    stringId = R.string.exception_demo_user_login_disallowed_from_normal_login;
                    break;
                // folder_not_deleted is shown with the target-item-deleted message rather than a
                // resource named after it.
                case folder_not_deleted:
                    stringId = R.string.exception_target_item_deleted;
                    break;
                case copy_to_itself:
                    stringId = R.string.exception_copy_to_itself;
                    break;
                case copy_to_subfolders:
                    stringId = R.string.exception_copy_to_subfolders;
                    break;
                case move_item_out_of_collab_boundary:
                    stringId = R.string.exception_move_item_out_of_collab_boundary;
                    break;
                case items_belong_to_different_folders:
                    stringId = R.string.exception_items_belong_to_different_folders;
                    break;
                case exceed_user_space_limit:
                    stringId = R.string.exception_exceed_user_space_limit;
                    break;
                case invalid_demo_account:
                    stringId = R.string.exception_invalid_demo_account;
                    break;
                case demo_aentication_failed:
                    stringId = R.string.exception_demo_aentication_failed;
                    break;
                case generate_timeout:
                    stringId = R.string.exception_generate_timeout;
                    break;
                case upload_file_has_error:
                    stringId = R.string.exception_upload_file_has_error;
                    break;
                case invalid_email:
                    stringId = R.string.exception_invalid_email;
                    break;
                case user_email_not_empty:
                    stringId = R.string.exception_user_email_not_empty;
                    break;
                case user_password_not_empty:
                    stringId = R.string.exception_user_password_not_empty;
                    break;
                case enterprise_seats_used_up:
                    stringId = R.string.exception_enterprise_seats_used_up;
                    break;
                case invite_link_not_exist:
                    stringId = R.string.exception_invite_link_not_exist;
                    break;
                case user_already_deleted:
                    stringId = R.string.exception_user_already_deleted;
                    break;
                case exceed_receiver_space_limit:
                    stringId = R.string.exception_exceed_receiver_space_limit;
                    break;
                case enterprise_has_been_frozen:
                    stringId = R.string.exception_enterprise_has_been_frozen;
                    break;
                case account_not_exist:
                    stringId = R.string.exception_account_not_exist;
                    break;
                case enterprise_external_collab_used_up:
                    stringId = R.string.exception_enterprise_external_collab_used_up;
                    break;
                case file_locked:
                    stringId = R.string.exception_file_locked;
                    break;
                case api_version_notsupport:
                    stringId = R.string.exception_api_version_notsupport;
                    break;
                case nomore_free_space:
                    stringId = R.string.exception_nomore_free_space;
                    break;
                case cannot_delete_union_admin:
                    stringId = R.string.exception_cannot_delete_union_admin;
                    break;
                case cannot_delete_department_director:
                    stringId = R.string.exception_cannot_delete_department_director;
                    break;
                case cannot_delete_admin:
                    stringId = R.string.exception_cannot_delete_admin;
                    break;
                case not_support:
                    stringId = R.string.exception_not_support;
                    break;
                case empty:
                    stringId = R.string.exception_empty;
                    break;
                case extension_not_correct:
                    stringId = R.string.exception_extension_not_correct;
                    break;
                case too_large:
                    stringId = R.string.exception_too_large;
                    break;
                case unknown:
                    stringId = R.string.exception_unknown;
                    break;
                case repretation_need_long_times:
                    stringId = R.string.exception_repretation_need_long_times;
                    break;
                case special_file_format_download_not_allowed:
                    stringId = R.string.exception_special_file_format_download_not_allowed;
                    break;
                case special_service_error:
                    stringId = R.string.exception_special_service_error;
                    break;
                case exceed_enterprise_space_limit:
                    stringId = R.string.exception_exceed_enterprise_space_limit;
                    break;
                case exceed_collab_user_space_limit:
                    stringId = R.string.exception_exceed_collab_user_space_limit;
                    break;
                case exceed_collab_enterprise_space_limit:
                    stringId = R.string.exception_exceed_collab_enterprise_space_limit;
                    break;
                case not_up_to_date:
                    stringId = R.string.back_and_refresh_then_preview;
                    break;
                case cross_storage_copy_move_is_forbidden:
                    stringId = R.string.exception_cross_storage_copy_move_is_forbidden;
                    break;
                case copy_many_items_in_diff_enterprises:
                    stringId = R.string.exception_copy_many_items_in_diff_enterprises;
                    break;
                case move_not_allowed_between_two_enterprises:
                    stringId = R.string.exception_move_not_allowed_between_two_enterprises;
                    break;
                case action_not_allowed_between_multi_enterprises:
                    stringId = R.string.exception_action_not_allowed_between_multi_enterprises;
                    break;
                case cannot_add_more_frequently_used_user:
                    stringId = R.string.cannot_add_more_marked_user;
                    break;
                case cannot_invite_more_external_collab:
                    stringId = R.string.exception_cannot_invite_more_external_collab;
                    break;
                case cannot_invite_more_collab:
                    stringId = R.string.exception_cannot_invite_more_collab;
                    break;
                case share_is_disabled:
                    stringId = R.string.share_disabled;
                    break;
                case media_not_support:
                    stringId = R.string.media_not_support;
                    break;
                case server_error:
                    stringId = R.string.generate_waiting;
                    break;
                case real_name_authentication_not_completed:
                    stringId = R.string.exception_real_name_authentication_not_completed;
                    break;
                // Constants with no case get 0, which the check below skips, so they have no entry
                // in the map.
                default:
                    stringId = 0;
                    break;
            }
            // Resource ids generated by the build are positive, so only constants with a case are
            // stored, keyed by enum name, e.g. item_not_found.
            if (stringId > 0)
                exceptionMessages.put(excep.name(), stringId);
        }
    }

    /**
     * 初始化基本服务
     */
    private void initBaseComponents() {
        // Runs before crash reporting and services; initServices later reads the environment,
        // host, scheme and port from CustomizedInfo to configure ServiceConfig.
        CustomizedInfo.init(this, getPackageName());
        SettingProvider.init(this);
        // Reads the stored current user into AppDataCache right after SettingProvider.init.
        AppDataCache.loadCurrentUser(this);
    }

    private void initCrashAndAnalysis() {
        //注册全局异常捕获
        CrashHandler.getInstance().init(this);
        // Analytics start after the crash handler is installed and before initServices.
        AnalysisManager.init(this);
        AnalysisManager.initStatistics(this);
    }

    private void initServices() {
        IndividuationManager.init(this);
        CoreDataManager.init(this);
        //初始化toast
        MessageToast.init();
        // Receives the name of the thread that ran onCreate, which onCreate stored in threadName
        // just before.
        NetEngine.init(threadName);
        //开启应用状态的监听
        AppStateManager.init(new Builder(this)
                .setMainActivity(MainActivity.class));
        // From here on, each activity creation and destruction updates the activities list and the
        // locale check.
        AppStateManager.getInstance().addStateListener(stateChangeListener);
        LockManager.getInstance().init(this);
        //开启信息小红点的管理
        MessageUnReadManager.getInstance().start();
        //记著当前的语言值
        locale = SettingProvider.getLocale(this);
        //未保存缓存路径时使用默认的缓存路径
        if (!SettingProvider.contains(getApplicationContext(), "CacheDir")) {
            // With no saved CacheDir the default path is written; otherwise the saved path is read
            // and written back, so setCacheDir runs in both cases.
            SettingProvider.setCacheDir(getApplicationContext(), CybezoConfiguration.DEFAULT_CACHE_DIR);
        } else {
            SettingProvider.setCacheDir(getApplicationContext(), SettingProvider.getCacheDir(this));
        }
        // Points the service layer at the environment and server address that initBaseComponents
        // loaded into CustomizedInfo.
        ServiceConfig.setEnvironment(this, CustomizedInfo.getEnvironment(), CustomizedInfo.getServerHost(), CustomizedInfo.getServerScheme(), CustomizedInfo.getServerPort());
        ImageLoaderHelper.getInstance(this).init(this);
        // Registers the error-message table with false; refreshLocale passes true when it
        // re-registers after a locale change.
        NetworkException.initExceptionMessage(this, exceptionMessages, false);
        if (SystemHelper.isDebuggable(this)) {
            // setWebContentsDebuggingEnabled exists only from API 19, hence the version check
            // inside the debuggable branch.
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            SystemHelper.enableDebugMode();
        }
        // Custom deserializers for SearchItem and BaseItem are registered so JSON parsing of these
        // types uses them.
        JSON.registerAdapter(SearchItem.class, new SearchItemJsonDeserializer());
        JSON.registerAdapter(BaseItem.class, new BaseItemJsonDeserializer());
        initTransferIndex();
    }

    /**
     * Seeds the shared TransferUpdateable.INDEX counter from the largest index held by the stored
     * upload and offline records.
     */
    private void initTransferIndex() {
        int maxUpload = UploadRecordService.getInstance().getMaxIndex();
        int maxOffline = OfflineRecordService.getInstance().getMaxIndex();
        // New transfer indices continue past the highest index already stored by either record
        // service. For example, an upload maximum of 12 and an offline maximum of 7 give 13. This
        // runs last in initServices, after CoreDataManager.init.
        TransferUpdateable.INDEX = (maxUpload > maxOffline ? maxUpload : maxOffline) + 1;
    }

    //退出账号做的清理
    public void logout(NetworkException e) {
        // Clears user data in order (core data, offline records, file cache, extension history,
        // sort, upload and splash settings, unread counts, network state, lock settings), then
        // opens the login screen in a fresh task, passing e as the exception extra when it is
        // non-null, and finishes all tracked activities. Transfers are not cancelled here;
        // clearSession does that after calling this.
        CoreDataManager.clear();
        //清除离线服务的数据记录
        stopOfflineServices();
        CybezoFileCache.clear(true);
        ExtersionHistoryProcessor.clear(this);
        // Null resets the saved item sort; the cast selects the BaseItemSort overload of
        // setItemSort.
        SettingProvider.setItemSort(this, (BaseItemSort) null);
        SettingProvider.clearUploadConfig(this);
        SettingProvider.clearSplashConfig(this);
        ExtersionHistoryProcessor.clear(this);
        //清除当前的小红点数量
        MessageUnReadManager.getInstance().clear();
        //清除网络层的数据
        NetworkManager.reset(this);
        //重置锁的配置
        LockManager.getInstance().reset(this);
        // FLAG_ACTIVITY_NEW_TASK is required because this starts from the application context
        // rather than an activity; together with CLEAR_TASK it replaces the existing task with the
        // login screen.
        Intent intent = new Intent(this, UserLoginActivity.class);
        if (e != null)
            intent.putExtra("exception", e);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        try {
            // Exceptions while finishing activities are printed and swallowed, so logout returns
            // normally after the login screen has been started.
            finishAllActivities();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares exact classes, so an instance of a subclass of activityClass does not count;
     * returns true as soon as any tracked activity matches.
     */
    public boolean isActivityOpen(Class<? extends Activity> activityClass) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(activityClass))
                return true;
        }
        return false;
    }


    //在onCreate前调用
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate; the wrapper becomes the base context, and MultiDex.install follows
        // so classes from secondary dex files can be loaded during onCreate.
        contextWrapper = new CybezoContextWrapper(base);
        super.attachBaseContext(contextWrapper);
        MultiDex.install(this);
    }

    /**
     * 启动与网络相关的服务，只启动一次
     */
    public void startOnlineServices() {
        // The flag is set before the calls below, so later calls return at once even if one of
        // those calls throws.
        if (!servicesStarted) {
            servicesStarted = true;
            FeedBackManager.getInstance().init(this);
            NetUtils.refresh(this);
            //推送初始化
            CybezoPush.getInstance().initPush(this);
        }
    }

    /**
     * Compares the current setting with the cached locale; on a change it refreshes NetUtils,
     * stores the new locale and re-registers the error messages with true. Since it runs on every
     * activity creation and configuration change, an unchanged locale leaves everything as is.
     */
    public void refreshLocale() {
        if (!SettingProvider.getLocale(this).equals(locale)) {
            NetUtils.refresh(this);
            locale = SettingProvider.getLocale(this);
            NetworkException.initExceptionMessage(this, exceptionMessages, true);
        }
    }

    /**
     * Logs out with no exception, so the login screen gets no exception extra, then cancels all
     * downloads and uploads.
     */
    public void clearSession() {
        logout(null);
        Downloader.cancelAll();
        Uploader.cancelAll();
    }

    public void finishAllActivities() {
        // Null entries are skipped; finish only requests closing, and each activity leaves the
        // list when its destroy callback arrives.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    //清除离线服务的数据
    public void stopOfflineServices() {
        // Clears both offline item and offline record data; logout calls this right after
        // CoreDataManager.clear.
        OfflineItemService.getInstance().clear();
        OfflineRecordService.getInstance().clear();
    }

    @Override
    public Context getBaseContext() {
        // contextWrapper is null only before attachBaseContext has run, in which case the
        // framework's base context is returned.
        if (contextWrapper != null) {
            return contextWrapper.getBaseContext();
        }
        return super.getBaseContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDebug.debug("CybezoApplication", "CybezoApplication----->>>onConfigurationChanged");
        // Reapplies the stored settings to each tracked activity, then checks whether the locale
        // changed.
        for (Activity activity : activities) {
            SettingProvider.updateConfiguration(activity);
        }
        refreshLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 只有主进程才进行Application的初始化
        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Other processes run this class too but stop here, so instance stays null and no services
        // start there; the main process is the one named after the package.
        if (!packageName.equals(getProcessName(this, myPid))) {
            return;
        }
        instance = this;
        // Captured before initServices passes it to NetEngine.init.
        threadName = Thread.currentThread().getName();
        ConcealUtils.init(this);
        initBaseComponents();
        initCrashAndAnalysis();
        initServices();
        // Online services start here only if the required permissions are already granted;
        // otherwise startOnlineServices must be called later, and its flag keeps it to one run.
        if (SystemPermissionHelper.hasPermissions(this, SystemPermissionHelper.REQUIRED_PERMISSIONS)) {
            startOnlineServices();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Records that the app exited, then clears the singleton so getInstance returns null.
        SettingProvider.setAppExited(this, true);
        instance = null;
    }
}
