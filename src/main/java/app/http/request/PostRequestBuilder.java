/*
 * Overrides RequestHelper's chain methods only to narrow their return type to PostRequestBuilder,
 * so a chain like url(...).addParam(...).sign(...) keeps this type. Each override delegates to the
 * superclass and returns this.
 */
package app.http.request;

import java.util.Map;

/**
 * The form-post builder callers hold in a variable: the chain methods return this type, and
 * sign() adds the caller's signature as the "secret" form field.
 */
public class PostRequestBuilder extends RequestHelper {

    @Override
    public PostRequestBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostRequestBuilder params(Map<String, String> params) {
        super.params(params);
        return this;
    }

    @Override
    public PostRequestBuilder addParam(String key, String val) {
        super.addParam(key, val);
        return this;
    }

    @Override
    public PostRequestBuilder tag(Object tag) {
        super.tag(tag);
        return this;
    }

    /** The signature goes into the params map as "secret", like the other signed requests send it. */
    public PostRequestBuilder sign(String secret) {
        // It goes through addParam, so sign can sit anywhere in the chain and still returns this
        // builder.
        return addParam("secret", secret);
    }
}
