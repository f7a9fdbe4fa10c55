/*
 * Keeps the logged-in account's wallet state and forwards store requests to
 * ZenriZaPwrdNetWorkRoute. Most requests carry the token that getWalletState stores. Until that
 * call succeeds with code 0, token is null and every token-carrying request sends null. Fields
 * such as bean, order and the purchase and reply flags are shared state that screens read and
 * write through the single instance. A registry of open store activities lets exit finish them all
 * together.
 */
package com.zenriza.pwrd.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.bean.ActivityConfigBean;
import com.zenriza.pwrd.sdk.util.bean.Order;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class WalletManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    static WalletManager manager;
    public boolean walletState = false;//当前账号钱包状态
    public boolean canUploadOrder = false;//是否需要拍照上传凭证
    public boolean isBuyOk = false;//是否已经购买金币完毕
    public boolean haveAnsewr = false;//是否有回复按钮

    public ActivityConfigBean.ActivityItemBean bean;//    选中的充值金币本体

    public static WalletManager getInstance() {
        synchronized (String.class) {
            if (manager != null) {
                return manager;
            }
            manager = new WalletManager();
        }
        return manager;
    }

    /**
     * Does nothing when the account type is "fb" or the store is hidden. A successful reply stores
     * the wallet flag and token, then tells the login broadcast receiver which state applies.
     */
    public void getWalletState(final Context context) {
        if (AccountManager.getInstance().level3Type.equals("fb") || !AccountManager.getInstance().auShow) {
            return;
        }
        ZenriZaPwrdNetWorkRoute.getInstance().getWalletState(context, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response backBean) {
                if (backBean == null) {
                    return;
                }
                // A code that is not numeric makes parseInt throw inside the callback.
                int code = Integer.parseInt(backBean.getCode());
                // Only code 0 changes state; any other code leaves walletState and token as they
                // were.
                switch (code) {
                    case 0:
                        LogUtil.debugLog("后台钱包状态   =  " + backBean.isWallet() + "  token = " + backBean.getToken());
                        walletState = backBean.isWallet();
                        token = backBean.getToken();
                        // The broadcast carries type 199 when the wallet is enabled and 201 when
                        // it is not.
                        if (walletState) {
                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            intent.putExtra("type", 199);
                            context.sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
                            intent.putExtra("type", 201);
                            context.sendBroadcast(intent);
                        }
                        break;
                }
            }

            @Override
            public void failByDialog(Response backBean) {

            }
        });
    }

    /**
     * Stored by getWalletState and passed to most of the request methods below.
     */
    public String token;//钱包状态接口返回的token

    //    获取个人信息
    public void getUserInfo(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getUserInfo(context, token, callBack);
    }

    //    获取所有优惠充值信息
    public void getDisscountDeatils(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getDisscountDeatils(context, token, callBack);
    }

    //    获取取所有汇款账户照片
    public void getRemittancePhoto(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getRemittancePhoto(context, token, callBack);
    }

    //    上传充值信息
    public void uploadRechargeInfo(Context context, Map<String, String> map, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        // Sends no token, so the map must hold everything the request needs.
        ZenriZaPwrdNetWorkRoute.getInstance().uploadRechargeInfo(context, map, callBack);
    }

    //    获取充值列表
    public void getAllRechargeList(Context context, int skip, int limit, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        // skip and limit select the page: skip 0 with limit 2 asks for the first two records.
        ZenriZaPwrdNetWorkRoute.getInstance().getAllRechargeList(context, token, skip, limit, callBack);
    }

    //    获取充值详情
    public void getOrderInfo(Context context, String orderid, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getOrderInfo(context, token, orderid, callBack);
    }

    //    上传图片
    public void uploadPhoto(Context context, String type, String file, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        // Like uploadRechargeInfo, this sends no token; type and file are passed unchanged.
        ZenriZaPwrdNetWorkRoute.getInstance().uploadPhoto(context, type, file, callBack);
    }

    //获取收款账户
    public void getReceiveAccountInfo(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getReceiveAccountInfo(context, token, callBack);
    }

    public void getChargeList(Context context, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getChargeList(context, token, callBack);
    }

    /**
     * Sends no token; the purchase is identified only by these arguments.
     */
    public void buy(Context context, String activityid, String prizeid, String money, String time, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().buy(context, activityid, prizeid, money, time, callBack);
    }

    public void submitQuestion(Context context, Map<String, String> params, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().submitQuestion(context, params, callBack);
    }

    public Order order;

    //获取问题列表
    public void questionList(Context context, Map<String, String> params, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().questionList(context, params, callBack);
    }

    //获取问题详情
    public void questionDetail(Context context, Map<String, String> params, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().questionDetail(context, params, callBack);
    }

    //重新回复
    public void answer(Context context, Map<String, String> params, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().answer(context, params, callBack);
    }

    public void getNewAnswerState(Context context, Map<String, String> params, ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callBack) {
        ZenriZaPwrdNetWorkRoute.getInstance().getNewAnswerState(context, params, callBack);
    }

    /**
     * Starts at 2 and is public, so screens can change the page size used for later requests.
     */
    public int limit = 2;//    取这次请求了几条记录

    /**
     * Formats epoch milliseconds with the given pattern in the default time zone. A null style
     * turns into the text "null", which is then used as the pattern.
     */
    public String getTime(long time, String style) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("" + style);
        return "" + sdf.format(date);
    }

    /**
     * Store activities register here through add and leave through remove.
     */
    private List<Activity> list = new ArrayList<>();

    /**
     * Finishes the store's open activities; each leaves the list when it is destroyed.
     */
    public void exit() {
        // finish only schedules destruction, so no activity leaves the list while this loop runs;
        // exit itself never empties the list.
        if (list != null && list.size() > 0) {
            LogUtil.debugLog("  所有页面数量  " + list.size());
            for (Activity activity : list) {
                activity.finish();
            }
        }
    }

    Context context;

    /**
     * Duplicates are kept; remove takes out one occurrence at a time.
     */
    public void add(Activity activity) {
        this.list.add(activity);
    }

    public void remove(Activity activity) {
        this.list.remove(activity);
    }
}
