// Stand-in for Glide's com.bumptech.glide.request.RequestOptions: a set of load options built on
// its own and given to a request with apply().
package com.bumptech.glide.request;

/**
 * Has no static factories, unlike Glide's RequestOptions.
 */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    public RequestOptions() {
    }
}
