package com.cybezo.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An error of a server call or of the network layer. Its type names the server's error code; the
 * text shown for it comes from the table that the application hands to initExceptionMessage.
 */
public class NetworkException extends Exception {

    /** The shown text of each NetExcep name, in the current language. */
    private static final Map<String, String> messages = new HashMap<>();

    private NetExcep exceptionType = NetExcep.unknown;

    public NetworkException() {
    }

    public NetworkException(NetExcep exceptionType) {
        this.exceptionType = exceptionType;
    }

    public NetworkException(String message) {
        super(message);
    }

    /** An error of the given type with the server's own text for it. */
    public NetworkException(NetExcep exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public NetExcep getExceptionType() {
        return exceptionType;
    }

    /**
     * The message the exception was made with; otherwise the text of its type, or the type's name
     * when the table has no text for it.
     */
    @Override
    public String getMessage() {
        if (super.getMessage() != null) {
            return super.getMessage();
        }
        String text = new ErrorMsg(exceptionType).getMessage();
        return text != null ? text : exceptionType.name();
    }

    /**
     * Reads the text of each string id in idsByName (keyed by NetExcep name) from the context's
     * resources. Without reload a table that is already filled is kept; with reload it is read
     * again, for a changed language.
     */
    public static void initExceptionMessage(Context context, HashMap<String, Integer> idsByName, boolean reload) {
        synchronized (messages) {
            if (!reload && !messages.isEmpty()) {
                return;
            }
            messages.clear();
            for (Map.Entry<String, Integer> entry : idsByName.entrySet()) {
                messages.put(entry.getKey(), context.getString(entry.getValue()));
            }
        }
    }

    /**
     * The shown text of one error type; null when the table has none for it.
     */
    public static class ErrorMsg {
        private final NetExcep type;

        public ErrorMsg(NetExcep type) {
            this.type = type;
        }

        public String getMessage() {
            synchronized (messages) {
                return type == null ? null : messages.get(type.name());
            }
        }
    }

    /**
     * The error codes, named as the server sends them, plus the network layer's own
     * (exception_know_host, exception_parse_json, unknown, ...).
     */
    public enum NetExcep {
        service_not_found, invalid_login_info, invalid_request_data, invalid_refresh_token,
        resource_access_denied, register_device_token_denied, service_error,
        refresh_auth_token_denied, bad_api_resource, bad_api_resource_action,
        bad_resource_id, authentication_failed, auth_token_expired, bad_api_query_param,
        failed_to_process_request, user_input_validation_error, item_name_conflicted,
        action_permission_denied, nothing_to_update, action_validation_error,
        share_link_alias_exists, share_link_invalid_due_time,
        comment_invalid_mentioned_users, user_profile_pic_upload_failure,
        user_profile_pic_invalid_type, commend_invalid_voice_data, preview_not_supported,
        review_name_too_long, item_parent_missing, share_link_invalid_password,
        share_link_password_required, share_link_access_denied,
        collab_invitation_already_answered, invalid_share_link_verification_code,
        user_not_found, user_not_active, exception_upload_access_denied, email_not_verified,
        exception_know_host, exception_parse_json, refresh_token_error, item_not_found,
        collab_operation_denied, failed_to_fetch_unused_demo_user, cannot_invite_item_owner,
        demo_user_login_disallowed_from_normal_login, folder_not_deleted, copy_to_itself,
        copy_to_subfolders, move_item_out_of_collab_boundary,
        items_belong_to_different_folders, exceed_user_space_limit, invalid_demo_account,
        demo_aentication_failed, generate_timeout, upload_file_has_error, invalid_email,
        user_email_not_empty, user_password_not_empty, enterprise_seats_used_up,
        invite_link_not_exist, user_already_deleted, exceed_receiver_space_limit,
        enterprise_has_been_frozen, account_not_exist, enterprise_external_collab_used_up,
        file_locked, api_version_notsupport, nomore_free_space, cannot_delete_union_admin,
        cannot_delete_department_director, cannot_delete_admin, not_support, empty,
        extension_not_correct, too_large, unknown, repretation_need_long_times,
        special_file_format_download_not_allowed, special_service_error,
        exceed_enterprise_space_limit, exceed_collab_user_space_limit,
        exceed_collab_enterprise_space_limit, not_up_to_date,
        cross_storage_copy_move_is_forbidden, copy_many_items_in_diff_enterprises,
        move_not_allowed_between_two_enterprises,
        action_not_allowed_between_multi_enterprises, cannot_add_more_frequently_used_user,
        cannot_invite_more_external_collab, cannot_invite_more_collab, share_is_disabled,
        media_not_support, server_error, real_name_authentication_not_completed,
        enterprise_expired, resource_not_found, item_not_deleted,
        share_link_not_found_from_item, process_is_stopped, feed_access_denied_with_uploader
    }
}
