package com.dd.ddsmart.biz;

import com.dd.ddsmart.model.IflyResult;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The voice-box server: binds and unbinds a box to an account. Each request is signed with a
 * timestamp t, a nonce n and the signature s made from them (see NetManager.bindIFly); the box
 * is described by the JSON body.
 */
public interface IFlyRetrofitRequest {

    @POST("bind")
    Call<IflyResult> bind(@Query("t") int t, @Query("n") int n, @Query("s") String s,
                          @Query("encrypt_id") String encrypt_id, @Body RequestBody body);

    @POST("unbind")
    Call<IflyResult> unbind(@Query("t") int t, @Query("n") int n, @Query("s") String s,
                            @Query("encrypt_id") String encrypt_id, @Body RequestBody body);
}
