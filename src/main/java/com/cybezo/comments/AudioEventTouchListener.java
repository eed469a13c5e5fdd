/*
 * Press-and-hold voice recording tied to a hint text view. Touch-down starts a Speex recording
 * into the audio cache and opens a recording dialog. Dragging outside an enlarged area around the
 * hint view switches to "release to cancel". Lifting the finger either passes the file to
 * onRecordFinished or deletes it. recordState is 0 when idle, 1 while recording and 3 while
 * dragged out. After a discarded recording, canRecord blocks touches for 800 ms using a Timer
 * thread. A recorder that is not running, or that reports zero volume on release, leads to a
 * cancel and possibly a permission help dialog.
 */
package com.cybezo.comments;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.dialog.VoicePlayDialog;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.gauss.SpeexManager;
import com.gauss.VolumeChange;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 说话器监听
 */
public abstract class AudioEventTouchListener implements View.OnTouchListener {
    /**
     * Volatile because the Timer thread sets it back to true while touches read it on the UI
     * thread.
     */
    volatile boolean canRecord = true;//录音控制是否禁用
    /**
     * Built lazily on the first touch and reused after that, so later layout changes to hintView
     * are not picked up.
     */
    private Rect visibleRect;
    /**
     * Holds 0 (idle), 1 (recording, will be kept on release) or 3 (dragged out, will be dropped on
     * release).
     */
    private int recordState = 0;//录音状态
    private int recordMode = 2; //录音模式
    /**
     * One Timer is shared by every re-enable delay.
     */
    private Timer timer = new Timer();
    private VoicePlayDialog voicePlayDialog;
    /**
     * 当前开始录音时间
     */
    protected long recordStartTime = 0;
    /**
     * 本地存储路径
     */
    private String recordFilePath = null;
    private TextView hintView;
    private FragmentManager fragmentManager;
    BaseActivity activity;

    public AudioEventTouchListener(BaseActivity activity, FragmentManager fragmentManager, TextView hintView) {
        this.hintView = hintView;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }


    /**
     * 显示权限
     */
    private void showPermissionDialog() {
        // The option texts are filled when the content view attaches, because its child views can
        // only be looked up then. Each one has the option label in black, followed by its
        // description with the app name filled in.
        DialogBuilder.builder().setTitle(activity.getString(R.string.record_fail)).setMessage(activity.getString(R.string.please_open_record_right_by_ways)).
                setAlertType(DialogBuilder.ALERT_TYPE.ERROR).setPositiveText(activity.getString(R.string.know)).
                setCancelable(false).setContent(new DialogContent.ContentView(activity, R.layout.tips_record_permission).setAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v != null) {
                    TextView Text1 = (TextView) v.findViewById(R.id.text_record_permission_1);
                    TextView Text2 = (TextView) v.findViewById(R.id.text_record_permission_2);
                    TextView Text3 = (TextView) v.findViewById(R.id.text_record_permission_3);
                    String appName = activity.getString(R.string.app_name);
                    SpannableHelper.highlightPart(Text1, activity.getString(R.string.Option_1), activity.getString(R.string.Option_1) + activity.getString(R.string.desc_record_way1, appName), Color.BLACK);
                    SpannableHelper.highlightPart(Text2, activity.getString(R.string.Option_2), activity.getString(R.string.Option_2) + activity.getString(R.string.desc_record_way2, appName), Color.BLACK);
                    SpannableHelper.highlightPart(Text3, activity.getString(R.string.Option_3), activity.getString(R.string.Option_3) + activity.getString(R.string.desc_record_way3, appName), Color.BLACK);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        })).build().show(activity.getSupportFragmentManager(), "alertAudioPermission");
    }

    /**
     * 防止频繁录音
     */
    private void enableRecordAfterDelay() {
        // Blocks recording straight away. The TimerTask later runs on the Timer's own thread and
        // sets the flag back.
        canRecord = false;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                canRecord = true;
            }
        };
        timer.schedule(timerTask, 800);
    }

    /**
     * 录音完成后触发
     *
     * @param filePath
     * @param timeSec
     */
    public abstract void onRecordFinished(String filePath, long timeSec);

    /**
     * Returns true for handled events so the view keeps getting MOVE and UP for the same gesture.
     * While canRecord is false, every event is swallowed without effect.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!canRecord) {
            return true;
        }
        // getLocalVisibleRect gives the rect in hintView's own coordinates, the same frame as
        // event.getX/getY when this listener is set on hintView. It is then stretched vertically;
        // for example, with a 120 px offset, a 0..48 span becomes -120..168.
        if (visibleRect == null) {
            visibleRect = new Rect();
            hintView.getLocalVisibleRect(visibleRect);
            int offset = SystemHelper.dpToPx(activity, 60.0F);
            visibleRect.top -= offset;
            visibleRect.bottom += offset;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Returning false on ACTION_DOWN means the gesture is not consumed, so no MOVE or
                // UP follows for it.
                if (!SystemPermissionHelper.checkRecordPermission(activity)) {//检查权限
                    return false;
                }
                recordState = 1;
                hintView.setSelected(true);
                hintView.setText(R.string.loosen_speek_finish);
                // The file is named after the current millisecond time, so each press writes a new
                // .ogg file.
                recordFilePath = CybezoFileCache.getAudioCachePath() + "/" + Calendar.getInstance()
                        .getTimeInMillis() + ".ogg";
                voicePlayDialog = VoicePlayDialog.showDialog(fragmentManager);
                recordStartTime = System.currentTimeMillis();
                SpeexManager.getInstance().startRecord(recordFilePath);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hintView.setSelected(false);
                hintView.setText(R.string.press_speek);
                try {
                    if (voicePlayDialog != null)
                        voicePlayDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A recording is processed only if the recorder is running and the volume is
                // non-zero. Otherwise it is cancelled in the else branch.
                if (SpeexManager.getInstance().isRecording() && VolumeChange.getInstance().getVolume() != 0) {
                    SpeexManager.getInstance().stopRecord();
                    if (recordState == 1) {
                        // Integer division truncates. For example, 1999 ms gives 1 and is kept,
                        // while 999 ms gives 0 and triggers the too-short toast.
                        long timeLong = (System.currentTimeMillis() - recordStartTime) / 1000;
                        if (timeLong >= 1) {   //满一秒时提交
                            onRecordFinished(recordFilePath, timeLong);
                            // Breaking here skips the delete below, so the file stays on disk for
                            // onRecordFinished.
                            break;
                        } else {
                            MessageToast.show(activity, activity.getString(R.string.button_press_too_short), ToastType.error);
                        }
                    }
                    // A refused (too short) or dragged-out recording is not kept.
                    new File(recordFilePath).delete();
                    recordStartTime = 0;
                    recordState = 0;
                    // The cooldown starts only after a discarded recording, not after a kept or
                    // cancelled one.
                    enableRecordAfterDelay();
                } else {
                    recordState = 0;
                    SpeexManager.getInstance().cancelRecord();
                    // A volume of zero is taken as a sign that the microphone gave nothing.
                    // SettingProvider decides whether the help dialog may still be shown.
                    if (VolumeChange.getInstance().getVolume() == 0 && SettingProvider.shouldShowRecordPermissionTip(activity)) {
                        showPermissionDialog();
                    }
                }
                break;
            // Only a move across the rect's edge changes state: 1 becomes 3 on leaving and 3
            // becomes 1 on coming back. Releasing while in state 3 sends the file to deletion.
            case MotionEvent.ACTION_MOVE:
                if (!visibleRect.contains((int) event.getX(), (int) event.getY())) {
                    if (recordState == 1) {
                        recordState = 3;
                        if (voicePlayDialog != null) {
                            voicePlayDialog.setRecordingState(false);
                            hintView.setSelected(true);
                            hintView.setText(R.string.record_loosen_cancel);
                        }
                    }
                } else {
                    if (recordState == 3) {
                        recordState = 1;
                        if (voicePlayDialog != null) {
                            voicePlayDialog.setRecordingState(true);
                            hintView.setSelected(true);
                            hintView.setText(R.string.loosen_speek_finish);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
