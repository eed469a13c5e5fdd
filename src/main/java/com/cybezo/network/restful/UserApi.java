package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class UserApi {
    public static NetParams<DataTypes.UserDetailBundle> getUserDetail(long userId, long typedId) {
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost())
                .path("/user/detail")
                .param("user_id", userId).type(NetParams.Type.json);
        // -1 means no folder. Any other value, including 0, is sent as folder_id.
        if (typedId != -1) {
            builder.param("folder_id", typedId);
        }
        return builder.responseClass(DataTypes.UserDetailBundle.class).build();
    }

    /**
     * The users (and departments and groups) that can be @-mentioned on an item (its typed id) or
     * in a review; the other one is null or -1.
     */
    public static NetParams<DataTypes.MembersBundle> getAtMembers(String itemTypedId, long reviewId) {
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost())
                .path("/user/at_list").param("review_id", reviewId);
        if (itemTypedId != null) {
            builder.param("item_typed_id", itemTypedId);
        }
        return builder.responseClass(DataTypes.MembersBundle.class).build();
    }

    /**
     * Colleagues whose name, login or phone holds the keyword, of the kind searched (contact or
     * DEPARTMENT); a file id or a review id (-1: none) limits them to its members.
     */
    public static NetParams<DataTypes.MembersBundle> searchMembers(String keyword, String type, long fileId, long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/user/search").param("keyword", keyword)
                .param("type", type).param("file_id", fileId).param("review_id", reviewId)
                .responseClass(DataTypes.MembersBundle.class).build();
    }
}
