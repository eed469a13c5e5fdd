/*
 * Builds the request that fetches a shared link by its unique name, adding a password only when
 * one is given.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class ShareLinkApi extends NetApi {
    public static NetParams<DataTypes.SharedLink> getSharedLink(String linkLink, String password) {
        NetParams.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/share_link/get").param("unique_name", linkLink);
        // TextUtils.isEmpty treats both null and "" as empty, so in either case no password
        // parameter is sent.
        if (!TextUtils.isEmpty(password)) {
            builder.param("password", password);
        }
        return builder.responseClass(DataTypes.SharedLink.class).build();
    }
}
