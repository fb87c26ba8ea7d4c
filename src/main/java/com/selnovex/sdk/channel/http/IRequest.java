/*
 * Describes a request by URL, method and parameters; HttpConnect runs it and returns the parsed
 * answer.
 */
package com.selnovex.sdk.channel.http;

import java.util.Map;

public interface IRequest {
    enum Method {
        GET, POST
    }

    String getUrl();

    Method getMethod();

    Map<String, Object> getParams();

    interface HttpConnect {
        HttpResult getResult() throws Exception;
    }
}
