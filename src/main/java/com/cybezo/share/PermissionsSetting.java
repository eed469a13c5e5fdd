/*
 * Lets the user edit the sharing settings of a shared link, which are access (open or company
 * only), download, password and expiry date, then sends them with ShareLinkProcessor.updateLink.
 * onCreate reads the item, link and ShareAction from the arguments and keeps a clone as the
 * baseline. onActivityCreated then binds the working action into ShareTaskHolder's views. Each
 * view listener writes into the shared shareAction and reports origin, current and switch changes
 * to OnShareLinkEditListener. Saving, from validateAndSave or confirmSaveOnExit, runs
 * validatePendingSettings first, which may ask the user through a continue dialog before
 * saveSettings runs. The holder's initViews reads sharedLink and item, so onCreate must have set
 * them before the view is built.
 */
package com.cybezo.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybezo.anim.animator.ExpandCollapseAnimation;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.share.event.ShareLinkProcessor;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.cybezo.widget.switchbutton.SwitchButton;
import com.cybezo.widget.view.DateTimeSet;

import org.joda.time.DateTime;

public class PermissionsSetting extends BaseFragment {

    /** Told of each edit: the action as loaded, as edited now, and whether the switches changed. */
    public interface OnShareLinkEditListener {
        void onShareLinkEdited(DataTypes.ShareAction origin, DataTypes.ShareAction current, boolean changed);
    }

    /**
     * Created in onCreateView, so every method that touches the holder needs the view to exist.
     */
    PermissionsSetting.ShareTaskHolder shareTaskHolder;
    BaseItem item;
    /**
     * shareAction is the working copy that every listener edits; originShareAction is the baseline
     * clone from onCreate that hasChanges compares it against.
     */
    DataTypes.ShareAction shareAction = null, originShareAction;
    /**
     * Only carried through instance state, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private DataTypes.ShareResponse shareResponse;
    private DatePickerDialog datePickerDialog;
    /** The save flag of the date picker opened last, to open again a picker the system restored. */
    private boolean saveOnDateSet;
    /**
     * Kept so showPasswordDialog does not open a second dialog while one is still visible.
     */
    private PasswordSetDialog passwordSetDialog;
    /**
     * Read from the arguments; its public-access and download-disabled flags lock options in
     * initViews and bindAction, and initViews calls it unguarded, so it must be non-null.
     */
    DataTypes.SharedLink sharedLink;
    /**
     * Set only by newInstance; every edit path calls it without a null check, so it must be
     * supplied.
     */
    PermissionsSetting.OnShareLinkEditListener onShareLinkEditListener;
    /**
     * Shows the chosen deadline; its text is copied into shareAction.due_time when a date is
     * picked.
     */
    DateTimeSet dateTimeSet;
    private ShareLinkProcessor shareLinkProcessor;
    /**
     * Switch positions captured right after bindAction; ShareTaskHolder.hasChanges compares the
     * live switches against these two.
     */
    boolean passwordEnabled;
    boolean deadlineEnabled;

    /**
     * Sets no arguments: the caller must still add ItemInfo, SharedLink and ShareAction, because
     * onCreate reads all three.
     */
    public static PermissionsSetting newInstance(PermissionsSetting.OnShareLinkEditListener onShareLinkEditListener) {
        PermissionsSetting permissionsSetting = new PermissionsSetting();
        permissionsSetting.onShareLinkEditListener = onShareLinkEditListener;
        return permissionsSetting;
    }

    /**
     * Callers pass 0 when a row is switched on (after making it visible) and 1 when it is switched
     * off; the animation runs for 330 ms.
     */
    private void expandOrCollapse(View v, int type) {
        Animation animation = new ExpandCollapseAnimation(v, type);
        animation.setDuration(330);
        v.startAnimation(animation);
    }

    /**
     * Builds a menu titled with the hint. Its confirm button, labelled setting, opens the matching
     * editor. Its cancel button, labelled ok, skips the missing value and runs the deferred
     * continuation.
     */
    private void showContinueDialog(final String hint, final OnShareContinueListener onShareContinueListener) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        final BottomSlidingNewDialog mDialog = new SlidingMenuFactory(baseActivity).createTitledMenu(hint, getString(R.string.setting), getString(R.string.ok));
        mDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View view) {
                // The hint string alone picks the editor. Any other hint leaves confirm without
                // action, so only the two pending-value hints may be passed.
                if (getString(R.string.password_notset_continue).equals(hint)) {
                    mDialog.dismissDialog();
                    // Opened with save true, so once a password is entered the save flow resumes
                    // from there.
                    showPasswordDialog(true);
                } else if (getString(R.string.diedline_notset_continue).equals(hint)) {
                    mDialog.dismissDialog();
                    showDatePicker(true);
                }
            }
        });
        mDialog.setOnCancelClickedListener(new OnCancelClickedListener() {
            @Override
            public void onCancelClicked(View v) {
                mDialog.dismissDialog();
                // Continues without the missing value; the caller's operation runs with the switch
                // still on and empty.
                onShareContinueListener.onContinue();
            }
        });
        mDialog.show(baseActivity, "continue");
    }

    /**
     * Blocks until the user acts: the dialog cannot be cancelled and only the positive button
     * responds. It opens the picker with save false, so picking a date only edits and does not
     * save.
     */
    final void showExpiredDialog() {
        DialogBuilder.builder().setTitle(getString(R.string.tips))
                .setPositiveText(getString(R.string.setting))
                .setAlertType(DialogBuilder.ALERT_TYPE.ERROR)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showDatePicker(false);
                            dialog.dismiss();
                        }
                    }
                })
                .setContent(new DialogContent.TextTips(getContext())
                        .setText(getString(R.string.share_link_invalid_and_reset_end_date)))
                .setCancelable(false)
                .build()
                .show(getChildFragmentManager(), "expired");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.layout_setpermissions, null);
        shareTaskHolder = new PermissionsSetting.ShareTaskHolder(getActivity(), view);
        return view;
    }

    @Override
    protected String getFragmentTag() {
        return "ShareLinkPermissionSet";
    }

    /**
     * With save false this does nothing, which is why the date picker can call it on every pick.
     * An expired due_time stops the flow with the expired dialog. Otherwise it proceeds only when
     * the content changed or a switched-on value is still empty. If a loading dialog is already
     * shown, no second save starts. Example: a date picked in a picker opened with save true leads
     * here, then to validatePendingSettings, then to saveSettings.
     */
    public void validateAndSave(boolean save) {
        if (save) {
            if (!isDueTimeValid(shareAction.due_time)) {
                showExpiredDialog();
                return;
            }
            if (hasChanges() || shareTaskHolder.isPasswordPending() || shareTaskHolder.isDeadlinePending()) {
                if (isDueTimeValid(shareAction.due_time)) {
                    if (!LoadingBuilder.isShown(getBaseActivity().getSupportFragmentManager())) {
                        validatePendingSettings(true, true, new OnShareContinueListener() {
                            @Override
                            public void onContinue() {
                                saveSettings();
                            }
                        });
                    }
                } else {
                    showExpiredDialog();
                }
            }
        }
    }

    // Continues right away unless a switched-on deadline or password has no value yet;
    // in that case the user is asked first.
    protected void validatePendingSettings(boolean checkDeadline, boolean checkPassword, final OnShareContinueListener onShareContinueListener) {
        // The deadline is checked first, and && short-circuits. If the deadline is pending, its
        // continue dialog takes over and the password is not checked at all. Choosing to continue
        // there calls the listener directly, so a pending password is then not asked about.
        if ((!checkDeadline || shareTaskHolder.checkDeadlinePending(new OnShareContinueListener() {
            @Override
            public void onContinue() {
                onShareContinueListener.onContinue();
            }
        })) && (!checkPassword || shareTaskHolder.checkPasswordPending(new OnShareContinueListener() {
            @Override
            public void onContinue() {
                onShareContinueListener.onContinue();
            }
        }))) {
            onShareContinueListener.onContinue();
        }
    }

    @Override
    public boolean handleException(NetworkException error) {
        // Any network error removes the loading dialog. Invalid request data counts as handled
        // here; every other type goes to the base class.
        LoadingBuilder.dismiss(getBaseActivity().getSupportFragmentManager());
        return error.getExceptionType() == NetworkException.NetExcep.invalid_request_data || super.handleException(error);
    }

    protected boolean isDueTimeValid(String dueTime) {
        // Null is invalid and never_expire is always valid. Any other value is parsed by Utils and
        // must not be expired, so a date already past gives false.
        return dueTime != null && ("never_expire".equals(dueTime) || !Utils.isExpired(Utils.parseDateTime(dueTime)));
    }

    protected void saveSettings() {
        // The loading dialog goes up first; handleException takes it down again on a network
        // error.
        LoadingBuilder.builder().setMessage(getString(R.string.changing_premission_setting)).build().show(getBaseActivity().getSupportFragmentManager());
        // confirmSaveOnExit reaches this point without a due-time check. An expired date is
        // therefore replaced with never_expire here, and the listener hears of it before the
        // update is sent.
        if (!isDueTimeValid(shareAction.due_time)) {
            shareAction.due_time = "never_expire";
            onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
        }
        shareLinkProcessor.updateLink(sharedLink, item, shareAction);
    }

    /**
     * A new dialog is made only if none exists or the last one is no longer visible. A set
     * password is shown in clear, marked plaintext and protected. With save true, only the
     * password is checked again, because from the continue dialog the deadline has already passed
     * its check.
     */
    protected void showPasswordDialog(final boolean save) {
        if (passwordSetDialog == null || !passwordSetDialog.isVisible()) {
            passwordSetDialog = new PasswordSetDialog();
            passwordSetDialog.setOnPasswordSetListener(new PasswordSetDialog.OnPasswordSetListener() {
                @Override
                public void onPasswordSet(String password) {
                    shareTaskHolder.passwordText.setText(password);
                    shareAction.password = password;
                    shareAction.password_is_plaintext = true;
                    shareAction.password_protected = true;
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
                    if (save) {
                        validatePendingSettings(false, true, new OnShareContinueListener() {
                            @Override
                            public void onContinue() {
                                saveSettings();
                            }
                        });
                    }
                }
            });
            passwordSetDialog.show(getChildFragmentManager(), getString(R.string.setpassword));
        }
    }

    /**
     * Remembers the save flag for restoration and opens a picker on the current due date, or on
     * today when there is none or it is never_expire. Years run from this year up to 100 years on,
     * and no day before today can be picked. The tag must match the one looked up in
     * onActivityCreated.
     */
    public void showDatePicker(final boolean save) {
        saveOnDateSet = save;
        DateTime today = DateTime.now();
        DateTime dueDate = DateTime.now();

        if (shareAction != null && shareAction.due_time != null
                && !"never_expire".equals(shareAction.due_time)) {
            // Parsed with Joda's default ISO parser, while isDueTimeValid parses with
            // Utils.parseDateTime.
            dueDate = DateTime.parse(shareAction.due_time);
        }

        datePickerDialog = DatePickerDialog.newInstance(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                        // The picker's months start at 0 and DateTimeSet's at 1: for March the
                        // picker is opened with 3 - 1 = 2, and a picked 2 is stored as 3.
                        dateTimeSet.setDate(year, month + 1, day);
                        if (shareAction != null) {
                            // due_time takes whatever text DateTimeSet produces, so its format
                            // follows that view.
                            shareAction.due_time = dateTimeSet.getText();
                            onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
                            // Saves only when the picker was opened with save true; otherwise
                            // validateAndSave returns at once.
                            validateAndSave(save);
                        }
                    }
                }, dueDate.getYear(), dueDate.getMonthOfYear() - 1, dueDate.getDayOfMonth(), false);
        datePickerDialog.setYearRange(today.getYear(), today.getYear() + 100);
        datePickerDialog.setMinDate(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        datePickerDialog.show(getChildFragmentManager(), "dataSelected");
    }

    /**
     * Compares the whole content through ShareAction.equals; a switch turned on with no value yet
     * does not count here.
     */
    protected boolean hasChanges() {
        return !(originShareAction.equals(shareAction));
    }

    /**
     * Returns true when a dialog was shown, so the caller should not exit yet, and false when
     * nothing needs saving. Confirm, labelled not save, finishes and drops the edits. Cancel,
     * labelled save, checks the pending values and then saves if the content changed, or else
     * finishes. Example: the password switch is turned on without a password. Content is
     * unchanged, but the password is pending, so the dialog appears. Save, then continue in the
     * continue dialog, finds no content change and finishes.
     */
    public boolean confirmSaveOnExit() {
        if (hasChanges() || shareTaskHolder.isPasswordPending() || shareTaskHolder.isDeadlinePending()) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            final BottomSlidingNewDialog mDialog = new SlidingMenuFactory(baseActivity).createTitledMenu(getString(R.string.sure_save_edit), getString(R.string.not_save), getString(R.string.save));
            mDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    mDialog.dismissDialog();
                    getActivity().supportFinishAfterTransition();
                }
            });
            mDialog.setOnCancelClickedListener(new OnCancelClickedListener() {
                @Override
                public void onCancelClicked(View view) {
                    mDialog.dismissDialog();
                    validatePendingSettings(true, true, new OnShareContinueListener() {
                        @Override
                        public void onContinue() {
                            if (hasChanges()) {
                                saveSettings();
                            } else {
                                getActivity().supportFinishAfterTransition();
                            }
                        }
                    });
                }
            });
            mDialog.show((BaseActivity) getActivity(), "savepermissions");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate already sets shareAction from the arguments; this builds one from sharedLink,
        // or an empty one, only if it is still null.
        if (shareAction == null) {
            if (sharedLink != null) {
                shareAction = DataTypes.ShareAction.Instanceof(sharedLink);
            } else {
                shareAction = new DataTypes.ShareAction();
            }
        }
        if (!isDueTimeValid(shareAction.due_time)) {
            // Posted to the handler so the dialog opens in a later message, after the views below
            // are bound.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showExpiredDialog();
                }
            });
        }
        // bindAction also reports an edit, through onAccessSelected, before the two baselines
        // below are captured.
        shareTaskHolder.bindAction(shareAction);
        deadlineEnabled = shareTaskHolder.deadlineSwitch.isChecked();
        passwordEnabled = shareTaskHolder.passwordSwitch.isChecked();
        // A date picker restored by the system has lost its listener, so it is opened anew.
        if (savedInstanceState != null && getChildFragmentManager().findFragmentByTag("dataSelected") != null) {
            ((DatePickerDialog) getChildFragmentManager().findFragmentByTag("dataSelected")).dismiss();
            showDatePicker(savedInstanceState.getBoolean("saveOnDateSet"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a ShareAction, because its password is used at once; a null
        // password becomes an empty string before cloning, so baseline and copy start equal.
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
        sharedLink = (DataTypes.SharedLink) getArguments().getSerializable("SharedLink");

        shareAction = (DataTypes.ShareAction) getArguments().getSerializable("ShareAction");
        if (shareAction.password == null) {
            shareAction.password = "";
        }
        // A separate object, so edits to shareAction leave the baseline as loaded.
        originShareAction = (DataTypes.ShareAction) shareAction.clone();
        if (savedInstanceState != null) {
            // After recreation both copies come from the saved state, so edits and the baseline
            // survive a configuration change.
            originShareAction = (DataTypes.ShareAction) savedInstanceState.getSerializable("originShareAction");
            shareAction = (DataTypes.ShareAction) savedInstanceState.getSerializable("ShareAction");
            shareResponse = (DataTypes.ShareResponse) savedInstanceState.getSerializable("ShareResponse");
        }
        shareLinkProcessor = new ShareLinkProcessor(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read in onCreate (saveOnDateSet: in onActivityCreated).
        outState.putSerializable("ShareAction", shareAction);
        outState.putSerializable("ShareResponse", shareResponse);
        outState.putSerializable("originShareAction", originShareAction);
        outState.putBoolean("saveOnDateSet", saveOnDateSet);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the settings views and wires their listeners to write straight into the fragment's
     * shareAction.
     */
    class ShareTaskHolder {
        TextView passwordText;
        SwitchButton passwordSwitch, deadlineSwitch;
        private View allowDownloadView;
        View deadlineRow;
        private View lineGroup;
        View openAllView, openGroupView;
        private View loadingView;
        View passwordRow;
        private View openGroupDesc;
        private TextView anyoneText, openAllText, downloadText, downloadDescText;
        private SwitchButton downloadSwitch;
        Handler handler;

        public ShareTaskHolder(Context context, View view) {
            handler = new Handler();
            initViews(view);
        }

        private void initViews(View view) {
            // Used only to decide whether the company-only option is shown.
            UserInfo userInfo = SettingProvider.getUserInfo(getActivity());
            ((TextView) view.findViewById(R.id.company_member_visit_title)).setText(R.string.only_company_member_can_visit);
            ((TextView) view.findViewById(R.id.company_member_visit_tips)).setText(R.string.share_premission_tip_company);
            loadingView = view.findViewById(R.id.loading);
            lineGroup = view.findViewById(R.id.line_group);
            anyoneText = (TextView) view.findViewById(R.id.text_anyone);
            openAllText = (TextView) view.findViewById(R.id.text_open_all);
            openAllView = view.findViewById(R.id.open_all);
            openGroupView = view.findViewById(R.id.open_group);
            // With public access disabled, the open option is greyed out and disabled, and company
            // access is checked and written into shareAction.
            if (sharedLink.is_share_link_public_access_disabled()) {
                anyoneText.setAlpha(0.2f);
                openAllText.setText(getString(R.string.share_premission_tip_option_disabled));
                openAllView.setEnabled(false);
                updateAccessChecks(openGroupView);
            }
            openAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccessSelected(v);
                }
            });
            openGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccessSelected(v);
                }
            });
            allowDownloadView = view.findViewById(R.id.allow_download);
            downloadSwitch = (SwitchButton) view.findViewById(R.id.downloadable);
            downloadText = (TextView) view.findViewById(R.id.text_allow_download);
            // Done before the switch listener is attached below, so turning it off here does not
            // touch shareAction.
            if (sharedLink.is_share_link_download_disabled()) {
                allowDownloadView.setEnabled(false);
                downloadSwitch.setChecked(false, false);
                downloadSwitch.setEnabled(false);
                downloadText.setAlpha(0.2f);
            }
            downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The switch shows the inverse of disable_download: checked means downloads
                    // are allowed.
                    shareAction.disable_download = !isChecked;
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
                }
            });
            downloadDescText = (TextView) view.findViewById(R.id.text_download);
            if (sharedLink.is_share_link_download_disabled()) {
                downloadDescText.setText(getString(R.string.share_premission_tip_option_disabled));
            }
            passwordText = (TextView) view.findViewById(R.id.password);
            deadlineRow = view.findViewById(R.id.lin_setdiedLine);
            deadlineRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(false);
                }
            });
            dateTimeSet = (DateTimeSet) view.findViewById(R.id.dateset);
            dateTimeSet.setOnDateTimeChangedListener(new DateTimeSet.OnDateTimeChangedListener() {
                @Override
                public void onDateTimeCleared() {
                    // A cleared date means the link never expires.
                    shareAction.due_time = "never_expire";
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
                }

                @Override
                public void onDateTimeClicked(int year, int month, int day) {
                    SystemHelper.hideSoftInput(dateTimeSet);
                    showDatePicker(false);
                }
            });
            deadlineSwitch = (SwitchButton) view.findViewById(R.id.died_line);
            deadlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Turning on only reveals the row; due_time stays as it was until a date is
                    // picked, which is how isDeadlinePending finds an empty deadline. Turning off
                    // writes never_expire and resets the view.
                    if (isChecked) {
                        deadlineRow.setVisibility(View.VISIBLE);
                        expandOrCollapse(deadlineRow, 0);
                    } else {
                        expandOrCollapse(deadlineRow, 1);
                        shareAction.due_time = "never_expire";
                        dateTimeSet.resetDate();
                    }
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
                }
            });
            passwordRow = view.findViewById(R.id.lin_setpassword);
            passwordRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPasswordDialog(false);
                }
            });
            passwordSwitch = (SwitchButton) view.findViewById(R.id.enable_password);
            passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Turning on only reveals the row; password_protected changes when a password
                    // is set. Turning off clears protection and shows "not set", but leaves
                    // shareAction.password as it was.
                    if (isChecked) {
                        passwordRow.setVisibility(View.VISIBLE);
                        expandOrCollapse(passwordRow, 0);
                    } else {
                        expandOrCollapse(passwordRow, 1);
                        shareAction.password_protected = false;
                        passwordText.setText(getString(R.string.notset));
                    }
                    onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder.hasChanges());
                }
            });
            openGroupDesc = view.findViewById(R.id.open_group_desc);

            // The company-only option is shown only for items owned within an enterprise
            boolean visible = userInfo != null && item != null && item.owned_by != null
                    && item.owned_by.getEnterprise_id() != 0
                    && !CustomizedInfo.isCustomizedVersion();
            int visCode = visible ? View.VISIBLE : View.GONE;
            lineGroup.setVisibility(visCode);
            openGroupView.setVisibility(visCode);
            openGroupDesc.setVisibility(visCode);
        }

        /**
         * Both rows hold a checkbox with the same id, so each is looked up inside its own row. The
         * row passed in is checked and sets access. A view that is neither row unchecks both and
         * leaves access unchanged.
         */
        private void updateAccessChecks(View view) {
            CheckBox check = (CheckBox) openAllView.findViewById(R.id.group_check);
            if (view == openAllView) {
                shareAction.access = Access.open;
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
            check = (CheckBox) openGroupView.findViewById(R.id.group_check);
            if (view == openGroupView) {
                shareAction.access = Access.company;
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        }

        public synchronized void onAccessSelected(View view) {
            updateAccessChecks(view);
            // The null guard covers the holder field before it is assigned, since the field is set
            // only after this constructor returns.
            onShareLinkEditListener.onShareLinkEdited(originShareAction, shareAction, shareTaskHolder != null &&
                    shareTaskHolder.hasChanges());
        }

        /**
         * Fills the views from an action without firing the switch listeners, which are called
         * with false as their second argument. A null, empty, localized never or never_expire
         * due_time (any case) turns the deadline off. A password shows in clear only when marked
         * plaintext. Download is off if the action or the link disables it.
         */
        public void bindAction(DataTypes.ShareAction action) {
            if (action.due_time == null || "".equals(action.due_time)
                    || getString(R.string.never).equalsIgnoreCase(action.due_time)
                    || "never_expire".equalsIgnoreCase(action.due_time)) {
                dateTimeSet.clearDate();
                deadlineRow.setVisibility(View.GONE);
                deadlineSwitch.setChecked(false, false);
            } else {
                dateTimeSet.setText(action.due_time);
                deadlineRow.setVisibility(View.VISIBLE);
                deadlineSwitch.setChecked(true, false);
            }

            if (action.password_protected) {
                if (action.password_is_plaintext) {
                    passwordText.setText(action.password);
                } else {
                    passwordText.setText("******");
                }
                passwordRow.setVisibility(View.VISIBLE);
                passwordSwitch.setChecked(true, false);
            } else {
                passwordText.setText(getString(R.string.notset));
                passwordRow.setVisibility(View.GONE);
                passwordSwitch.setChecked(false, false);
            }
            if (action.disable_download || sharedLink.is_share_link_download_disabled()) {
                downloadSwitch.setChecked(false, false);
            } else {
                downloadSwitch.setChecked(true, false);
            }

            // Any access other than open, or an item that forbids public links, is shown as company.
            if (action.access == Access.open && !sharedLink.is_share_link_public_access_disabled()) {
                onAccessSelected(openAllView);
            } else {
                onAccessSelected(openGroupView);
            }
        }

        /**
         * Reads the displayed text, not shareAction.password: an empty text or "not set" is
         * pending, while the masked "******" counts as set.
         */
        public boolean isPasswordPending() {
            if (passwordSwitch.isChecked()) {
                String password = passwordText.getText().toString().trim();
                return "".equals(password) || getString(R.string.notset).equals(password);
            }
            return false;
        }

        /**
         * Same test as isPasswordPending, but a pending password opens the continue dialog and
         * returns false. True means the caller may continue at once.
         */
        public boolean checkPasswordPending(final OnShareContinueListener onShareContinueListener) {
            if (passwordSwitch.isChecked()) {
                String password = passwordText.getText().toString().trim();
                if ("".equals(password) || getString(R.string.notset).equals(password)) {
                    showContinueDialog(getString(R.string.password_notset_continue), onShareContinueListener);
                    return false;
                }
            }
            return true;
        }

        /**
         * A deadline is also pending when the shown date is already out of date, not only when it
         * is empty or never.
         */
        public boolean isDeadlinePending() {
            if (deadlineSwitch.isChecked()) {
                String deadline = dateTimeSet.getText();
                return "".equals(deadline) || getString(R.string.never).equals(deadline) || dateTimeSet.isOutdated();
            }
            return false;
        }

        /**
         * Same test as isDeadlinePending; false means the continue dialog now owns the
         * continuation.
         */
        public boolean checkDeadlinePending(final OnShareContinueListener onShareContinueListener) {
            if (deadlineSwitch.isChecked()) {
                String deadline = dateTimeSet.getText();
                if ("".equals(deadline) || getString(R.string.never).equals(deadline) || dateTimeSet.isOutdated()) {
                    showContinueDialog(getString(R.string.diedline_notset_continue), onShareContinueListener);
                    return false;
                }
            }
            return true;
        }

        /**
         * Compares only the switch positions with the baselines from onActivityCreated, not
         * values. For example, a deadline switched off and on again returns false even if the date
         * changed.
         */
        public boolean hasChanges() {
            return deadlineEnabled != deadlineSwitch.isChecked() || passwordEnabled != passwordSwitch.isChecked();
        }
    }
}
