/*
 * Builds requests for reading a review, reading its comments and deleting a single comment. Each
 * is addressed by one id passed through id() rather than through a named parameter.
 */
package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class ReviewApi extends NetApi {

    public static NetParams<DataTypes.ReviewInfoBundle> getReviewInfo(long review_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/review/info").id(review_id).responseClass(DataTypes.ReviewInfoBundle.class).build();
    }

    public static NetParams<DataTypes.ReviewInfoComments> getReviewComments(long review_id) {
        // Takes the same review id as getReviewInfo. The comments are fetched by a separate call
        // and parsed into their own response type.
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/review/comment_list").id(review_id).responseClass(DataTypes.ReviewInfoComments.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteReviewComment(long comment_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiHost()).path("/review_comment/delete").id(comment_id).responseClass(DataTypes.SimpleResponse.class).build();
    }
}
