package com.cybezo.network.scene;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server call, described but not sent: its URL (base URL + "api/v" + version + path), its
 * parameters in order, how they are sent (a form by default, or JSON), and the class the answer is
 * read into. NetEngine sends it as a POST.
 * <pre>
 * NetParams.builder().baseUrl(ServiceConfig.getApiHost()).version(2).path("/message/get_list")
 *         .param("page_number", 1).responseClass(DataTypes.MessageBundle.class).build();
 * </pre>
 */
public class NetParams<T> {

    /** How the parameters are sent: form-encoded (arrays as repeated "name[]"), or as a JSON object. */
    public enum Type {
        form, json
    }

    private final String url;
    private final Map<String, Object> params;
    private final Type type;
    private final Class<T> responseClass;

    private NetParams(String url, Map<String, Object> params, Type type, Class<T> responseClass) {
        this.url = url;
        this.params = Collections.unmodifiableMap(params);
        this.type = type;
        this.responseClass = responseClass;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    /** The parameters in the order they were added; values are as given (numbers, text, arrays). */
    public Map<String, Object> getParams() {
        return params;
    }

    public Type getType() {
        return type;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    /** The server and API version; path() moves on to the parameters. */
    public static class Builder {
        private String baseUrl = "";
        private int version = 1;

        /** The server's base URL, ending in "/". */
        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /** The API version, 1 unless set. */
        public Builder version(int version) {
            this.version = version;
            return this;
        }

        /** The path under the versioned API, starting with "/". */
        public ResBuilder path(String path) {
            return new ParamsBuilder(baseUrl + "api/v" + version + path);
        }
    }

    /** A call's URL with its parameters so far; param and id add to the same builder. */
    public static class ResBuilder {
        final String url;
        final Map<String, Object> params = new LinkedHashMap<>();
        Type type = Type.form;

        ResBuilder(String url) {
            this.url = url;
        }

        /** Adds a parameter: a number, boolean, text or array; null leaves it out. */
        public ParamsBuilder param(String name, Object value) {
            if (value != null) {
                params.put(name, value);
            }
            return (ParamsBuilder) this;
        }

        /** The id of the resource the path acts on, sent as "id". */
        public ParamsBuilder id(long id) {
            return param("id", id);
        }

        public <T> ResponseBuilder<T> responseClass(Class<T> responseClass) {
            return new ResponseBuilder<>(this, responseClass);
        }
    }

    public static class ParamsBuilder extends ResBuilder {
        ParamsBuilder(String url) {
            super(url);
        }

        public ParamsBuilder type(Type type) {
            this.type = type;
            return this;
        }
    }

    public static class ResponseBuilder<T> {
        private final ResBuilder request;
        private final Class<T> responseClass;

        ResponseBuilder(ResBuilder request, Class<T> responseClass) {
            this.request = request;
            this.responseClass = responseClass;
        }

        public NetParams<T> build() {
            return new NetParams<>(request.url, new LinkedHashMap<>(request.params), request.type, responseClass);
        }
    }
}
