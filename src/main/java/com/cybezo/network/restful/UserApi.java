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
}
