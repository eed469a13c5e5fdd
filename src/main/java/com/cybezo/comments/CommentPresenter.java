/*
 * Presenter for the comments page. It shows a dialog naming the users and groups that cannot
 * comment and then closes the page when OK is pressed. It also turns network errors into a contact
 * toast or the base error display.
 */
package com.cybezo.comments;

import android.content.Context;

import com.cybezo.dialog.DialogCallBack;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.dialog.toast.ToastType;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;

import java.util.ArrayList;

public class CommentPresenter extends BaseEventPresenter {

    public CommentPresenter(BasePageInterface basePageInterface) {
        super(basePageInterface);
    }

    public void showNoPermissionDialog(ArrayList<User> users, ArrayList<Group> groups) {
        StringBuilder nameSB = new StringBuilder();

        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                nameSB.append(users.get(i).getName());
                // A separator follows each user except the last one, unless any groups come next.
                // For example, users [A, B] and one group G with 3 members give "A、B、G(3)",
                // followed by the notice text.
                if (users.size() > 0 && i < users.size() - 1 || (groups != null && groups.size() > 0)) {
                    nameSB.append("、");
                }
            }
        }
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                nameSB.append(groups.get(i).getName());
                nameSB.append("(").append(groups.get(i).getUser_count()).append(")");
                if (groups.size() > 0 && i < groups.size() - 1) {
                    nameSB.append("、");
                }
            }
        }
        Context context = getContext();
        nameSB.append(context.getString(R.string.no_comment_permission_and_cant_recive_msg));
        SimpleDialogBuilder.builder().setMessage(nameSB.toString()).setPositiveText(context.getString(R.string.ok)).setCallback(new DialogCallBack() {
            @Override
            public void onPositiveClick() {
                // Tapping OK ends the hosting activity, not just the dialog.
                getPage().getBaseActivity().finish();
            }

            @Override
            public void onNegativeClick() {

            }
        }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_error");
    }

    /**
     * Only action_validation_error gets the invalid-contact toast. A null error and every other
     * type go to showNetworkError.
     */
    public void handleNetworkError(NetworkException error) {
        if (error != null && error.getExceptionType() == NetworkException.NetExcep.action_validation_error) {
            MessageToast.show(getContext(), getContext().getString(R.string.exception_invalid_contact), ToastType.error);
        } else {
            showNetworkError(error);
        }
    }


}
