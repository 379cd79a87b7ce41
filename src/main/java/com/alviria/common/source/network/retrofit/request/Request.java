/*
 * Defines the two concrete request kinds, GET and POST, each plugging its HTTP method into the
 * shared builder chain from the base classes. GET builds its query string from the URL parameters
 * and sends no body. POST inherits body generation and the Content-Length header from BodyRequest
 * and attaches that body.
 */
package com.alviria.common.source.network.retrofit.request;

import com.alviria.common.source.network.retrofit.model.HttpMethod;
import com.alviria.common.source.network.retrofit.request.base.BaseRequest;
import com.alviria.common.source.network.retrofit.request.base.BodyRequest;
import com.alviria.common.source.network.retrofit.utils.HttpUtils;

import okhttp3.RequestBody;

public class Request<T> {

  
  public static class Get<T> extends BaseRequest<T, Get<T>> {

    public Get(String url) {
      super(url);
    }

    public Get(String url, String baseUrl) {
      super(url, baseUrl);
    }

    @Override
    public HttpMethod getMethod() {
      return HttpMethod.GET;
    }

    @Override
    protected RequestBody generateRequestBody() {
      return null;
    }

    protected okhttp3.Request.Builder generateRequestBuilder(RequestBody requestBody) {
      // The URL is rebuilt from baseUrl rather than url, so repeated generateRequest calls start
      // from the same base and don't stack query parameters.
      url = HttpUtils.createUrlFromParams(baseUrl, params.urlParamsMap);
      return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), headers);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
      // The receiver call runs before the url argument is read, so url here already holds the
      // rewritten value.
      return generateRequestBuilder(requestBody).get().url(url).tag(tag).build();
    }
  }

  
  public static class Post<T> extends BodyRequest<T, Post<T>> {

    public Post(String url) {
      super(url);
    }

    public Post(String url, String baseUrl) {
      super(url, baseUrl);
    }

    @Override
    public HttpMethod getMethod() {
      return HttpMethod.POST;
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
      return generateRequestBuilder(requestBody).post(requestBody).url(url).tag(tag).build();
    }
  }
}
