/*
 * Routes push events inside the app through broadcasts limited to its own package, each action
 * being the package name plus a fixed suffix. initPush schedules the keep-alive and sync jobs on
 * API 21 and above, initialises GexinPush and starts ToolsService. sendTokenBroadcast and
 * sendMessageBroadcast post the token or the raw message JSON together with the push type's name,
 * and CybezoPushReceiver handles them. Tokens are kept in the shared instance, while normal
 * messages are saved, counted as unread and shown as notifications. Tapping a notification opens
 * the activity for its message type, and dismissing it cancels it.
 */
package com.cybezo.tools;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cybezo.CybezoRedirector;
import com.cybezo.collab.CollabInfoActivity;
import com.cybezo.collection.OriginatorCollectionInfoActivity;
import com.cybezo.collection.ParticipantCollectionInfoActivity;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.coredata.MessageService;
import com.cybezo.getui.NotifyCationSender;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.network.NetworkManager;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.share.ShareInfoActivity;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import org.json.JSONObject;

public class CybezoPush {

    public static final String TAG = CybezoPush.class.getSimpleName();

    /**
     * Each suffix is appended to the package name to build the action, so sender and receiver must
     * use the same field.
     */
    static String messageAction = ".push.message";
    static String tokenAction = ".push.token";
    static String deleteAction = ".push.notification.delete";
    /**
     * Shared instance holding the latest push type and token, which the receiver writes.
     */
    private static CybezoPush INSTANCE = new CybezoPush();

    public static Intent createDeleteIntent(Context context, Message message) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + deleteAction);
        // Restricting the intent to this package keeps the broadcast inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        return intent;
    }

    public static CybezoPush getInstance() {
        return INSTANCE;
    }

    public void initPush(Context context) {
        // JobScheduler exists only from API 21, so the jobs are skipped on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            JobKeep.scheduleKeepAlive(context);
            JobKeep.scheduleSyncJob(context);
        }
        GexinPush.init(context);
        context.startService(new Intent(context, ToolsService.class));
    }

    public static void sendTokenBroadcast(Context context, Type pushType, String token) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + tokenAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("token", token);
        // The type's constant name is sent so the receiver can turn it back into a Type with
        // Type.valueOf.
        intent.putExtra("push_type", pushType.name());
        context.sendBroadcast(intent);
    }

    public static void sendMessageBroadcast(Context context, Type pushType, String message) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + messageAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        intent.putExtra("push_type", pushType.name());
        context.sendBroadcast(intent);
    }

    public static Intent createOpenIntent(Context context, Message message) {
        Intent intent = new Intent();

        // An unknown type string makes valueOf throw, and a type without a case leaves the intent
        // without a target class.
        switch (MessageType.valueOf(message.getType())) {
            case review:
                intent.setClass(context, ReviewCommentListActivity.class);
                break;
            case comment:
                intent.setClass(context, FileCommentListActivity.class);
                break;
            case share_link:
                intent.setClass(context, ShareInfoActivity.class);
                break;
            case collab:
                intent.setClass(context, CollabInfoActivity.class);
                break;
            case process_collection:
                intent.setClass(context, ParticipantCollectionInfoActivity.class);
                break;
            case process_collection_notice:
                intent.setClass(context, OriginatorCollectionInfoActivity.class);
                break;
            default:
                break;
        }
        // NEW_TASK lets the activity start from outside an activity, and CLEAR_TOP brings an
        // existing instance forward and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        return intent;
    }

    private Type pushType;
    private String token;

    public void setPushType(Type pushType) {
        this.pushType = pushType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Type getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }

    public static class CybezoPushReceiver extends BroadcastReceiver {

        private int getNotificationIcon() {
            // API 21 and above gets a separate small icon drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return R.drawable.icon_lollipop;
            } else {
                return R.drawable.icon;
            }
        }

        /**
         * The stored id is incremented and wraps at 1000: a stored 41 yields 42, and a stored 999
         * gives 1000, which becomes 1.
         */
        private int nextNotificationId(Context context) {
            int id = SettingProvider.getNotificationId(context);
            id = id + 1;
            if (id == 1000) {
                id = 1;
            }
            SettingProvider.setNotificationId(context, id);
            return id;
        }

        private void handleNormalMessage(Context context, Message message) {
            if (message != null) {
                // The message is saved and the unread count raised before the notification shows,
                // and listeners hear of the message last.
                MessageService.getInstance(context).saveMessage(message);
                MessageUnReadManager.getInstance().addUnreadCount(1);
                showNotification(context, message);
                MessageUnReadManager.getInstance().onNewMessage(message);
            }
        }

        /**
         * Synchronized on this receiver instance, so calls on the same instance never interleave
         * their id updates. A message type unknown to MessageType throws inside the try, and no
         * notification is shown.
         */
        synchronized void showNotification(Context context, Message message) {
            try {
                String tickerText = "";
                String appStr = context.getResources().getString(R.string.app_name);
                switch (MessageType.valueOf(message.getType())) {
                    case review:
                        tickerText = appStr + context.getResources().getString(R.string.push_str_receive_review_msg);
                        break;
                    case comment:
                        tickerText = appStr + context.getResources().getString(R.string.push_str_receive_comment_msg);
                        break;
                    case share_link:
                        tickerText = appStr + context.getResources().getString(R.string.push_str_receive_share_msg);
                        break;
                    case collab:
                        tickerText = appStr + context.getResources().getString(R.string.push_str_receive_collab_msg);
                        break;
                    case process_collection:
                        tickerText = appStr + context.getResources().getString(R.string.push_str_receive_collection_msg);
                        break;
                    case process_collection_notice:
                        tickerText = appStr + context.getResources().getString(R.string.push_str_receive_collection_msg);
                        break;
                    default:
                        break;
                }
                // The same id serves as the notification id and as the request code of both
                // pending intents. Under FLAG_UPDATE_CURRENT, each notification therefore keeps
                // its own message extra instead of overwriting an earlier notification's.
                int notificationId = nextNotificationId(context);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context,
                        notificationId,
                        CybezoPush.createOpenIntent(context, message),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Dismissing the notification sends this delete broadcast back to the receiver,
                // which cancels it by message id.
                Intent intent = CybezoPush.createDeleteIntent(context, message);
                Bitmap notifiIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setLargeIcon(notifiIcon)
                        .setSmallIcon(getNotificationIcon())
                        .setTicker(tickerText)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentText(message.getMessage_content())
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setNumber(1)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setDeleteIntent(PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Notification noti = notificationBuilder.build();
                AppDebug.verbose(TAG, " ===================================>>>>>>>> recv message id " + message.getId());
                // The message id string is the key the delete handler later passes to cancel.
                NotifyCationSender.show(context, notificationId, String.valueOf(message.getId()), noti);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void handleMessageJson(Context context, String messageJson) {
            AppDebug.debug(TAG, " ===================================>>>>>>>> handleMessage json \n" + messageJson);
            // A payload without notification_type keeps the empty string and matches no branch, so
            // it is ignored.
            String notification_type = "";
            try {
                JSONObject json = new JSONObject(messageJson);
                if (json.has("notification_type")) {
                    notification_type = json.getString("notification_type");
                }
                if ("register_guide".equals(notification_type)) {
                    // The register guide opens only while the app is in the foreground and the
                    // guide is enabled in configuration.
                    if (SystemHelper.isAppForeground(context) && CybezoConfiguration.registerGuideEnabled) {
                        CybezoRedirector.gotoRegisterGuide(context);
                    }
                } else if ("normal".equals(notification_type)) {
                    try {
                        // The whole payload is parsed as a Message, which is handled only while a
                        // user is logged in. A parse failure is caught here and dropped.
                        Message message = JSON.fromJson(messageJson, Message.class);
                        if (NetworkManager.getInstance(context).isLoggedIn(context)) {
                            handleNormalMessage(context, message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String mPkgName = context.getPackageName();
            String pushTypeName = intent.getStringExtra("push_type");
            // The token broadcast must carry push_type as a Type constant name, as
            // sendTokenBroadcast writes it, or Type.valueOf throws.
            if (action.equals(mPkgName + tokenAction)) {
                String token = intent.getStringExtra("token");
                CybezoPush.getInstance().setPushType(Type.valueOf(pushTypeName));
                CybezoPush.getInstance().setToken(token);
                AppDebug.debug(CybezoPush.TAG, "token has got : " + token);
                AppDebug.debug(CybezoPush.TAG, "token has got pushType : " + pushTypeName);
            } else if (action.equals(mPkgName + messageAction)) {
                String messageJson = intent.getStringExtra("message");
                handleMessageJson(context, messageJson);
            } else if (action.equals(mPkgName + deleteAction)) {
                // The Message comes back as the serializable extra that createDeleteIntent stored.
                Message message = (Message) intent.getSerializableExtra("message");
                if (message != null) {
                    NotifyCationSender.cancel(context, String.valueOf(message.getId()));
                }
            }

        }
    }
}
