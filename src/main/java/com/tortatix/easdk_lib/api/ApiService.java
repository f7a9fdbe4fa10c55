package com.tortatix.easdk_lib.api;

import com.tortatix.easdk_base.net.response.ApiResponse;
import com.tortatix.easdk_lib.bean.CommonLoginBean;
import com.tortatix.easdk_lib.bean.CreateOrderBean;
import com.tortatix.easdk_lib.bean.DebugKgBean;
import com.tortatix.easdk_lib.bean.DeviceStateBean;
import com.tortatix.easdk_lib.bean.GoogleConfirmOrderBean;
import com.tortatix.easdk_lib.bean.LocationListBean;
import com.tortatix.easdk_lib.bean.PlayerLoginResultBean;
import com.tortatix.easdk_lib.bean.PrivacyStateBean;
import com.tortatix.easdk_lib.bean.ResetRecoverBean;
import com.tortatix.easdk_lib.bean.SMSBean;
import com.tortatix.easdk_lib.bean.SdkConfigBean;
import com.tortatix.easdk_lib.bean.UserEventGetBean;
import com.tortatix.easdk_lib.bean.VerificationCodeBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求接口类
 *
 */
public interface ApiService {

    /**************************************POST请求***************************************/
    /**指定地址的请求**/
    @FormUrlEncoded
    @POST
    Observable<ApiResponse<Object>> postUrl(@Url String url,
                                  @FieldMap Map<String, String> params);

    /**配置请求**/
    @FormUrlEncoded
    @POST("/api/v6.0/getConfig")
    Observable<ApiResponse<SdkConfigBean>> getConfig(@FieldMap Map<String, String> params);

    /**调试请求**/
    @FormUrlEncoded
    @POST("/api/v6.0/debug/kg")
    Observable<ApiResponse<DebugKgBean>> debugKg(@FieldMap Map<String, String> params);

    /**获取token**/
    @FormUrlEncoded
    @Headers({"connect_timeout:2000", "read_timeout:2000"})
    @POST("/api/v6.0/login/getToken")
    Observable<ApiResponse<CommonLoginBean>> getToken(@FieldMap Map<String, String> params);

    /**快速登录**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/quick")
    Observable<ApiResponse<DeviceStateBean>> quickLogin(@FieldMap Map<String, String> params);

    /**用户隐私状态检查**/
    @FormUrlEncoded
    @Headers({"connect_timeout:2000", "read_timeout:2000"})
    @POST("/api/v6.0/device/privacy/status")
    Observable<ApiResponse<PrivacyStateBean>> privacyStatus(@FieldMap Map<String, String> params);

    /**用户隐私阅读状态记录**/
    @FormUrlEncoded
    @POST("/api/v6.0/device/privacy/read")
    Observable<ApiResponse<Object>> privacyRead(@FieldMap Map<String, String> params);

    /**游客登录**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/guest")
    Observable<ApiResponse<CommonLoginBean>> guestLogin(@FieldMap Map<String, String> params);

    /**第三方登录**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/third")
    Observable<ApiResponse<CommonLoginBean>> thirdLogin(@FieldMap Map<String, String> params);

    /**地区列表**/
    @FormUrlEncoded
    @POST("/api/v6.0/locationsList")
    Observable<ApiResponse<LocationListBean>> getLocations(@FieldMap Map<String, String> params);

    /**获取短信模板**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/getSmsTmp")
    Observable<ApiResponse<SMSBean>> getSmsTemplate(@FieldMap Map<String, String> params);

    /**手机登录**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/phone")
    Observable<ApiResponse<CommonLoginBean>> phoneLogin(@FieldMap Map<String, String> params);

    /**更新密码**/
    @FormUrlEncoded
    @POST("/api/v6.0/user/updatePassword")
    Observable<ApiResponse<Object>> updatePassword(@FieldMap Map<String, String> params);

    /**玩家登录上报**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/playerLogin")
    Observable<ApiResponse<PlayerLoginResultBean>> playerLogin(@FieldMap Map<String, String> params);

    /**恢复游客账号**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/recoverGuest")
    Observable<ApiResponse<CommonLoginBean>> recoverGuest(@FieldMap Map<String, String> params);

    /**获取用户信息**/
    @FormUrlEncoded
    @POST("/api/v6.0/user/getInfo")
    Observable<ApiResponse<CommonLoginBean>> getUserInfo(@FieldMap Map<String, String> params);

    /**设置登录信息**/
    @FormUrlEncoded
    @POST("/api/v6.0/login/setInfo")
    Observable<ApiResponse<Object>> setLoginInfo(@FieldMap Map<String, String> params);

    /**google内购创建订单**/
    @FormUrlEncoded
    @Headers({"tag_group:node"})
    @POST("/api/v6.0/order/googleplay/init")
    Observable<ApiResponse<CreateOrderBean>> initGoogleOrder(@FieldMap Map<String, String> params);

    /**google内购确认订单**/
    @FormUrlEncoded
    @Headers({"tag_group:node"})
    @POST("/api/v6.0/order/googleplay/confirm")
    Observable<ApiResponse<GoogleConfirmOrderBean>> confirmGoogleOrder(@FieldMap Map<String, String> params);

    /**绑定账号**/
    @FormUrlEncoded
    @POST("/api/v6.0/user/bind")
    Observable<ApiResponse<CommonLoginBean>> bindUser(@FieldMap Map<String, String> params);

    /**更新恢复码**/
    @FormUrlEncoded
    @POST("/api/v6.0/user/updateRecoverCode")
    Observable<ApiResponse<ResetRecoverBean>> updateRecoverCode(@FieldMap Map<String, String> params);

    /**
     * 获取验证码
     **/
    @FormUrlEncoded
    @POST("/api/v6.0/user/getVerificationCode")
    Observable<ApiResponse<VerificationCodeBean>> getVerificationCode(@FieldMap Map<String, String> params);

    /**
     * 更新手机号
     **/
    @FormUrlEncoded
    @POST("/api/v6.0/user/updateMobile")
    Observable<ApiResponse<Object>> updateMobile(@FieldMap Map<String, String> params);

    /**获取事件日志**/
    @FormUrlEncoded
    @POST("/api/v6.0/user/getEventLogs")
    Observable<ApiResponse<UserEventGetBean>> getEventLogs(@FieldMap Map<String, String> params);

    /**
     * 创建游客账号
     **/
    @FormUrlEncoded
    @POST("/api/v6.0/login/createGuest")
    Observable<ApiResponse<CommonLoginBean>> createGuest(@FieldMap Map<String, String> params);
    /**************************************POST请求***************************************/
}
