/*
 * Provides the SDK's one shared network client, created lazily, which hands out ApiService
 * implementations through the inherited createService, using ApiConfig.baseUrl and the OkHttp
 * builder set up here. Each request passes through ProxyInterceptor, then CommonParamsInterceptor,
 * and reports its lifecycle to a per-call NetworkEventListener.
 */
package com.tortatix.easdk_lib.api;

import com.tortatix.easdk_base.app.AppContextHolder;
import com.tortatix.easdk_base.net.BaseNetworkClient;
import com.tortatix.easdk_lib.api.interceptor.CommonParamsInterceptor;
import com.tortatix.easdk_lib.api.interceptor.ProxyInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK网络框架类
 *
 */
public class NetworkClient extends BaseNetworkClient {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed client
     * to other threads.
     */
    private static volatile NetworkClient instance = null;
    private NetworkClient(){}
    public static NetworkClient getInstance(){
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if(instance == null){
            synchronized (NetworkClient.class){
                if(instance == null){
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * 创建接口实例
     * @return ApiService
     */
    public ApiService apiService(){
        return createService(ApiService.class);
    }

    /**
     * 接口请求的基础地址
     */
    @Override
    protected String getBaseUrl() {
        return ApiConfig.baseUrl;
    }

    /**
     * 添加自定义的网络请求拦截器
     * @return OkHttpClient.Builder
     */
    @Override
    protected OkHttpClient.Builder createClientBuilder() {
        // Application interceptors run in the order they are added, so ProxyInterceptor sees each
        // request before the common parameters are added; the default timeouts are 10 seconds
        // each.
        return new OkHttpClient.Builder()
                .addInterceptor(new ProxyInterceptor())
                .addInterceptor(new CommonParamsInterceptor(AppContextHolder.getContext()))
                .eventListenerFactory(new NetworkEventListener.Factory()) //通过EventListener获取网络相关信息
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS) //连接超时
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS);  //读取超时
    }
}
