/*
 * Turns HTTP GET and POST calls into Observables. Every convenience overload funnels into
 * getModelWithHeadersAndOption or postModelWithHeaders. Those pass the path through
 * CommonUtils.getTransFormUrl, build a call with the base request manager and wrap it in a
 * NetCallSubscriber. Nothing is sent until subscription. The subscriber then runs the call
 * synchronously and emits the raw BJResponse, the body string, or a model parsed by the optional
 * JsonAdapter.
 */
package com.baijiayun.livecore;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.alilog.AliYunLogHelper;
import com.baijiayun.livecore.utils.CommonUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.exceptions.Exceptions;

public class LiveHttpRequestManager extends BJNetRequestManager {

    /**
     * May be null; then only BJResponse and String results can be produced.
     */
    private JsonAdapter jsonAdapter;

    public LiveHttpRequestManager(BJNetworkClient netWorkClient) {
        this(netWorkClient, null);
    }

    /**
     * Plain GET with no headers and option 0.
     */
    public <T> Observable<T> getModel(String path, Class<T> clazz) {
        return getModelWithHeadersAndOption(path, null, 0, clazz);
    }

    public LiveHttpRequestManager(BJNetworkClient netWorkClient, JsonAdapter jsonAdapter) {
        super(netWorkClient);
        this.jsonAdapter = jsonAdapter;
    }

    public <T> Observable<T> getModelWithOption(String path, int option, Class<T> clazz) {
        return getModelWithHeadersAndOption(path, null, option, clazz);
    }

    public <T> Observable<T> getModelWithHeaders(String path, Map<String, String> headers, Class<T> clazz) {
        return getModelWithHeadersAndOption(path, headers, 0, clazz);
    }

    /**
     * Emits the whole BJResponse, so no parsing is needed.
     */
    public Observable<BJResponse> getResponseWithHeaders(String path, Map<String, String> headers, int option) {
        return getModelWithHeadersAndOption(path, headers, option, BJResponse.class);
    }

    public <T> Observable<T> getModelWithHeadersAndOption(
            String path, Map<String, String> headers, int option, Class<T> clazz) {
        // The path is rewritten by CommonUtils.getTransFormUrl before the call is built.
        path = CommonUtils.getTransFormUrl(path);
        BJNetCall call = super.newGetCall(path, headers, option);
        // Each subscription runs subscribe on this same NetCallSubscriber, and so on the same call
        // object.
        return Observable.create(new NetCallSubscriber<T>(call, clazz, jsonAdapter));
    }


    public <T> Observable<T> postModel(String path, BJRequestBody body, Class<T> clazz) {
        return postModelWithHeaders(path, body, null, clazz);
    }

    public Observable<BJResponse> postResponse(String path, BJRequestBody body, Map<String, String> headers) {
        return postModelWithHeaders(path, body, headers, BJResponse.class);
    }

    public <T> Observable<T> postModelWithHeaders(
            String path, BJRequestBody body, Map<String, String> headers, Class<T> clazz) {
        path = CommonUtils.getTransFormUrl(path);
        BJNetCall call = super.newPostCall(path, body, headers);
        return Observable.create(new NetCallSubscriber<T>(call, clazz, jsonAdapter));
    }

    /**
     * Holds one prepared call plus the target class and adapter; the call is executed only inside
     * subscribe.
     */
    static final class NetCallSubscriber<T> implements ObservableOnSubscribe<T> {

        private final BJNetCall call;
        private Class<T> modelClass;
        private JsonAdapter jsonAdapter;

        NetCallSubscriber(BJNetCall call, Class<T> modelClass, JsonAdapter jsonAdapter) {
            this.call = call;
            this.modelClass = modelClass;
            this.jsonAdapter = jsonAdapter;
        }

        /**
         * Emits exactly one item: the raw BJResponse, the body string, or a model parsed by
         * jsonAdapter, chosen by modelClass. Exceptions are wrapped in HttpException. A Throwable
         * that is not an Exception is rethrown if fatal, else dropped; the subscriber never sees it.
         */
        @Override
        public void subscribe(ObservableEmitter<T> observableEmitter) {
            try {
                // Blocks the subscribing thread until the call finishes, so the caller's choice of
                // subscribeOn decides where the network work runs.
                BJResponse response = call.executeSync(null);

                // If the subscriber went away during the call, nothing is emitted.
                if (observableEmitter.isDisposed()) {
                    return;
                }

                // A null response becomes HttpException 504 with the message network unreachable.
                if (response == null) {
                    observableEmitter.onError(new HttpException(504, "network unreachable"));
                    return;
                }

                if (response == null || !response.isSuccessful()) {
                    // An unsuccessful response is wrapped whole in an HttpException.
                    observableEmitter.onError(new HttpException(response));
                    return;
                }


                // Targets are checked in order: BJResponse, then String, then adapter parsing.
                // Example: with no adapter and any other model class, the NullPointerException
                // thrown below is caught and delivered as an HttpException.
                if (jsonAdapter != null || modelClass != null) {
                    if (modelClass.equals(BJResponse.class)) {
                        observableEmitter.onNext((T) response);
                    } else if (modelClass.equals(String.class)) {
                        observableEmitter.onNext((T) response.getResponseString());
                    } else if (jsonAdapter != null) {
                        observableEmitter.onNext(
                                jsonAdapter.jsonStringToModel(modelClass, response.getResponseString()));
                    } else {
                        throw new NullPointerException("JsonAdapter is null");
                    }
                } else {
                    throw new NullPointerException("Class<T> is null.");
                }

                // Reached only after an item was emitted.
                response.getResponse().close();
            } catch (Throwable e) {
                String msg = e.getMessage();
                // Every caught throwable is logged before being routed.
                AliYunLogHelper.getInstance().addErrorLog("network error,msg:"+msg);
                if(e instanceof HttpException){
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(e);
                    }
                }else if (e instanceof Exception) {
                    // Other exceptions are wrapped, so the errors this catch delivers to
                    // subscribers are HttpException.
                    HttpException httpException = new HttpException((Exception) e);
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(httpException);
                    }
                } else {
                    Exceptions.throwIfFatal(e);
                }
            }

            // After onError the emitter reports disposed, so this skips onComplete; a successful
            // emission is completed here.
            if (observableEmitter.isDisposed()) {
                return;
            }
            observableEmitter.onComplete();
        }
    }
}
