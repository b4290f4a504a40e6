package com.baijiahulian.common.networkv2;

/**
 * Stand-in for the maker's networkv2 callback of an asynchronous call. BJNetCall calls it on an
 * OkHttp thread: onResponse for a 2xx answer (its body already read), onFailure otherwise.
 */
public interface BJNetCallback {

    void onResponse(BJResponse response);

    void onFailure(HttpException e);
}
