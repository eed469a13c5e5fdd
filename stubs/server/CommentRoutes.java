package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Replacement server: comments on files and folders (text, or voice bytes in Base64, with
 * @-mentions) and reviews (items sent to reviewers) with their comments, which mention the people
 * they name after an "@". Everyone who can see the item (or the review) gets a comment (review)
 * message; mentioned people who cannot see the item get none and are named in the answer.
 */
class CommentRoutes {

    static void register(final StubServer server) {
        final Store store = server.getStore();
        server.route(AccountRoutes.API + "/comment/list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    Store.Item item = visibleItem(store, user, request.required("item_typed_id", "bad_api_query_param"));
                    JsonObject json = AccountRoutes.success();
                    json.add("item", store.itemJson(item));
                    json.add("comments", array(comments(store, item.type + "_" + item.id)));
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/comment/create", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    String key = request.required("item_typed_id", "bad_api_query_param");
                    Store.Item item = visibleItem(store, user, key);
                    List<Store.User> mentioned = new ArrayList<>();
                    for (long id : MessageRoutes.ids(request, "mentioned_user_ids")) {
                        Store.User one = store.users.get(id);
                        if (one == null) {
                            throw ApiError.badRequest("comment_invalid_mentioned_users", "No user " + id);
                        }
                        mentioned.add(one);
                    }
                    JsonObject comment = newComment(store, user, request);
                    JsonArray mentions = new JsonArray();
                    JsonArray noPermission = new JsonArray();
                    Set<Long> told = new LinkedHashSet<>();
                    for (Store.User one : store.users.values()) {
                        if (MessageRoutes.canSee(store, one.id, item)) {
                            told.add(one.id);
                        }
                    }
                    for (Store.User one : mentioned) {
                        mentions.add(store.userJson(one));
                        if (!told.contains(one.id)) {
                            noPermission.add(store.userJson(one));
                        }
                    }
                    comment.add("mentioned_users", mentions);
                    comments(store, key).add(comment);
                    JsonObject bundle = new JsonObject();
                    bundle.addProperty("comment_id", comment.get("id").getAsLong());
                    bundle.addProperty("item_name", item.name);
                    bundle.addProperty("actor_name", user.name);
                    for (long id : told) {
                        if (id != user.id) {
                            MessageRoutes.notify(store, id, "comment", key, bundle, text(comment));
                        }
                    }
                    JsonObject json = comment.deepCopy();
                    json.addProperty("success", true);
                    json.add("no_permission_users", noPermission);
                    json.add("no_permission_groups", new JsonArray());
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/review/create", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    JsonObject review = new JsonObject();
                    long id = store.newId();
                    review.addProperty("id", id);
                    review.addProperty("name", request.required("name", "user_input_validation_error"));
                    review.addProperty("created_at", store.now());
                    review.add("creator", store.userJson(user));
                    JsonArray items = new JsonArray();
                    for (com.google.gson.JsonElement key : request.params.getAsJsonArray("item_typed_ids")) {
                        items.add(store.itemJson(visibleItem(store, user, key.getAsString())));
                    }
                    review.add("items", items);
                    JsonArray reviewers = new JsonArray();
                    for (long reviewerId : MessageRoutes.ids(request, "reviewer_ids")) {
                        Store.User reviewer = store.users.get(reviewerId);
                        if (reviewer == null) {
                            throw ApiError.badRequest("user_not_found", "No user " + reviewerId);
                        }
                        reviewers.add(store.userJson(reviewer));
                    }
                    review.add("reviewers", reviewers);
                    store.reviews.put(id, review);
                    store.reviewComments.put(id, new ArrayList<JsonObject>());
                    tellReview(store, review, user, user.name + " sent you " + review.get("name").getAsString() + " for review");
                    JsonObject json = AccountRoutes.success();
                    json.add("review", review);
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/review/info", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    JsonObject json = AccountRoutes.success();
                    json.add("review", review(store, user, request.required("id", "bad_api_query_param")));
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/review/comment_list", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    JsonObject review = review(store, user, request.required("id", "bad_api_query_param"));
                    JsonObject json = AccountRoutes.success();
                    json.add("comments", array(store.reviewComments.get(review.get("id").getAsLong())));
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/review_comment/create", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                synchronized (store) {
                    JsonObject review = review(store, user, request.required("review_id", "bad_api_query_param"));
                    JsonObject comment = newComment(store, user, request);
                    JsonArray mentions = new JsonArray();
                    for (Store.User one : store.users.values()) {
                        if (comment.has("content") && comment.get("content").getAsString().contains("@" + one.name)) {
                            mentions.add(store.userJson(one));
                        }
                    }
                    comment.add("mentioned_users", mentions);
                    store.reviewComments.get(review.get("id").getAsLong()).add(comment);
                    tellReview(store, review, user, user.name + ": " + text(comment));
                    JsonObject json = comment.deepCopy();
                    json.addProperty("success", true);
                    return json;
                }
            }
        });
        server.route(AccountRoutes.API + "/review_comment/delete", new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                Store.User user = request.user();
                long id = Long.parseLong(request.required("id", "bad_api_query_param"));
                synchronized (store) {
                    for (List<JsonObject> list : store.reviewComments.values()) {
                        Iterator<JsonObject> it = list.iterator();
                        while (it.hasNext()) {
                            JsonObject comment = it.next();
                            if (comment.get("id").getAsLong() == id) {
                                if (comment.getAsJsonObject("user").get("id").getAsLong() != user.id) {
                                    throw ApiError.forbidden("action_permission_denied", "Only its author deletes a comment");
                                }
                                it.remove();
                                return AccountRoutes.success();
                            }
                        }
                    }
                }
                throw ApiError.notFound("bad_resource_id", "No review comment " + id);
            }
        });
    }

    /** A comment by the user from the request's content, or voice_data (Base64) and voice_length. */
    private static JsonObject newComment(Store store, Store.User user, Request request) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", store.newId());
        String content = request.param("content");
        String voice = request.param("voice_data");
        if (content != null && !content.trim().isEmpty()) {
            comment.addProperty("content", content);
        } else if (voice != null) {
            try {
                if (Base64.getDecoder().decode(voice).length == 0) {
                    throw new IllegalArgumentException("empty");
                }
            } catch (IllegalArgumentException e) {
                throw ApiError.badRequest("commend_invalid_voice_data", "The voice data is not a recording");
            }
            comment.addProperty("voice_data", voice);
            comment.addProperty("voice_length", Long.parseLong(request.required("voice_length", "commend_invalid_voice_data")));
        } else {
            throw ApiError.badRequest("user_input_validation_error", "A comment needs a text or a recording");
        }
        comment.addProperty("created_at", store.now());
        comment.add("user", store.userJson(user));
        return comment;
    }

    private static String text(JsonObject comment) {
        return comment.has("content") ? comment.get("content").getAsString() : "[voice " + comment.get("voice_length").getAsLong() + "\"]";
    }

    /** Tells the creator and the reviewers, but the one who acted, of news on the review. */
    private static void tellReview(Store store, JsonObject review, Store.User actor, String text) {
        Set<Long> told = new LinkedHashSet<>();
        told.add(review.getAsJsonObject("creator").get("id").getAsLong());
        for (com.google.gson.JsonElement reviewer : review.getAsJsonArray("reviewers")) {
            told.add(reviewer.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject bundle = new JsonObject();
        bundle.addProperty("review_id", review.get("id").getAsLong());
        bundle.addProperty("item_name", review.get("name").getAsString());
        bundle.addProperty("actor_name", actor.name);
        for (long id : told) {
            if (id != actor.id) {
                MessageRoutes.notify(store, id, "review", "review_" + review.get("id").getAsLong(), bundle, text);
            }
        }
    }

    /** A review the user created or reviews. */
    private static JsonObject review(Store store, Store.User user, String id) {
        JsonObject review = store.reviews.get(Long.parseLong(id));
        if (review == null) {
            throw ApiError.notFound("bad_resource_id", "No review " + id);
        }
        boolean concerned = review.getAsJsonObject("creator").get("id").getAsLong() == user.id;
        for (com.google.gson.JsonElement reviewer : review.getAsJsonArray("reviewers")) {
            concerned |= reviewer.getAsJsonObject().get("id").getAsLong() == user.id;
        }
        if (!concerned) {
            throw ApiError.forbidden("resource_access_denied", "The review is not yours");
        }
        return review;
    }

    private static Store.Item visibleItem(Store store, Store.User user, String key) {
        Store.Item item = store.items.get(key);
        if (item == null) {
            throw ApiError.notFound("item_not_found", "No item " + key);
        }
        if (!MessageRoutes.canSee(store, user.id, item)) {
            throw ApiError.forbidden("action_permission_denied", "The item is not shared with the user");
        }
        return item;
    }

    private static List<JsonObject> comments(Store store, String key) {
        List<JsonObject> list = store.comments.get(key);
        if (list == null) {
            list = new ArrayList<>();
            store.comments.put(key, list);
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        if (rows != null) {
            for (JsonObject row : rows) {
                array.add(row);
            }
        }
        return array;
    }
}
