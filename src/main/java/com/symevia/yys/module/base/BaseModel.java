package com.symevia.yys.module.base;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.symevia.yys.contant.HttpConstant;
import com.symevia.yys.net.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base of every model contract. mApiService is the one Retrofit client of the app: every call is a
 * POST to HttpConstant.baseUrl with a "service" query, answered as BaseResp (parsed by fastjson).
 */
public interface BaseModel {

    /**
     * Fields of an interface are static final. The client is built once, on the first use of
     * BaseModel, with the baseUrl of that moment, so a later HttpConstant.init does not reach it.
     */
    ApiService mApiService = new Retrofit.Builder()
            .baseUrl(HttpConstant.baseUrl)
            .addConverterFactory(Retrofit2ConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService.class);
}
