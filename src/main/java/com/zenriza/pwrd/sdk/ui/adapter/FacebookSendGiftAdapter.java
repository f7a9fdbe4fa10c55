/*
 * Binds a list of Facebook friend entries to list rows, each with an avatar, a name, a find button
 * and a send-gift button that shows a cooldown instead when the entry cannot receive a gift.
 * Either button fetches the friend's role list through the network route. With one role it acts
 * directly, with no roles it shows a toast, and with several it opens a role-selector activity. A
 * per-friend gift time kept in shared preferences is shared state: row binding and a successful
 * send write it, and getTime reads it to work out the remaining cooldown.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.ui.ZenrizaPwrdSelectorRoleActiity;
import com.zenriza.pwrd.sdk.ui.event.FacebookFindPlayerEvent;
import com.zenriza.pwrd.sdk.ui.event.FacebookSendGiftEvent;
import com.zenriza.pwrd.sdk.ui.fragment.ZenrizaPwrdFacebookInvatableFragment;
import com.zenriza.pwrd.sdk.util.FacebookUtil;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 列表数据适配类
 */
public class FacebookSendGiftAdapter extends BaseAdapter {

    /**
     * Used for resources, preferences, toasts and starting activities; the find path casts it to
     * Activity, so the adapter must be built with an Activity context.
     */
    private Context context;
    /**
     * setData stores the caller's list object itself, so later refresh and addData calls change
     * that same list in place.
     */
    private List<FacebookBean.FacebookUserInfo> list = new ArrayList<FacebookBean.FacebookUserInfo>();
    private LayoutInflater mInflater;
    private FacebookUtil facebookUtil;


    private DisplayImageOptions avatarOptions;

    public FacebookSendGiftAdapter(Context context) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // One default avatar drawable covers loading, failure and empty URI, and images are cached
        // in memory and on disk, so rows that scroll back into view reuse the decoded avatar.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_facebook_defult_avatar"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_facebook_defult_avatar"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context,"solnerex_facebook_defult_avatar"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    public void setFacebookUtil(FacebookUtil facebookUtil) {
        this.facebookUtil = facebookUtil;
    }

    public void setData(List<FacebookBean.FacebookUserInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids, so the row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated views through the tagged ViewHolder, and update
        // rebinds every view, so nothing from the previous entry is left showing.
        FacebookBean.FacebookUserInfo model = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            //加载Layout布局
            convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_item_facebook_send_item"), null);
            //设置新的holder对象
            holder = new ViewHolder(convertView);
            //记录holder
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(model, position);
        return convertView;
    }


    private String getTime(FacebookBean.FacebookUserInfo data) {
        // Remaining cooldown in whole minutes is the saved gift time plus cooling_time minus the
        // entry's current time, truncated by integer division. For example, with a 24-hour
        // cooldown (86,400,000 ms) and a gift sent one hour before current time, that is
        // 82,800,000 ms, or 1380 minutes.
        int time = (int) ((ZenrizaPwrdFacebookInvatableFragment.cooling_time - data.getCurrent_time()+ ZenrizaPwrdSharePreferencUtil.getGiftTime(context, data.getFbid())) / 60 / 1000);
        LogUtil.debugLog("ZenrizaPwrdFacebookInvatableFragment.cooling_time = " + ZenrizaPwrdFacebookInvatableFragment.cooling_time);
        LogUtil.debugLog("time = " + time);
        LogUtil.debugLog("ZenrizaPwrdSharePreferencUtil.getGiftTime(context, data.getFbid()) = " + ZenrizaPwrdSharePreferencUtil.getGiftTime(context, data.getFbid()));


        // Under an hour shows minutes (30 minutes left gives "30" in the minute string). Otherwise
        // the time is shown in whole hours, so 1380 minutes gives 23 and 119 minutes gives 1. The
        // number replaces each "%" in the chosen string.
        if (time < 60) {
            return ZenriZaPwrdResourceUtil.getString(context, "facebook_tab_send_gift_time_m").replace("%", time + "");
        } else {
            int hours = time / 60;
            return ZenriZaPwrdResourceUtil.getString(context, "facebook_tab_send_gift_time").replace("%", hours + "");

        }
    }

    public void refresh(List<FacebookBean.FacebookUserInfo> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<FacebookBean.FacebookUserInfo> mapList) {
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views. Its public data field points at the entry last bound to that row.
     */
    public class ViewHolder {
        ImageView imageView;
        private Button find;

        /**
         * Updates the stored gift time first, because getTime reads it when the disabled button's
         * text is built below.
         */
        public void update(FacebookBean.FacebookUserInfo model, int position) {
            data = model;
            LogUtil.debugLog("name:" + model.getFbname());
            name.setText(model.getFbname());

            // If cooling_time or more has passed since the locally saved gift time, that time is
            // reset to 0.
            if (model.getCurrent_time() - ZenrizaPwrdSharePreferencUtil.getGiftTime(context, data.getFbid()) >= ZenrizaPwrdFacebookInvatableFragment.cooling_time) {
                ZenrizaPwrdSharePreferencUtil.savaGiftTime(context,data.getFbid(),0L);
            }

            // This runs after the reset, so a nonzero last-send time from the server always
            // overrides both the stored value and a reset to 0.
            if (data.getLast_send_time() != 0){
                ZenrizaPwrdSharePreferencUtil.savaGiftTime(context,data.getFbid(),data.getLast_send_time());
            }




            // Only the entry's can_send flag decides the button state. When sending is blocked the
            // button is made unclickable and its label becomes the countdown.
            if (data.isCan_send()) {
                send.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "zenriza_pwrd_facebook_send_btn_selector"));
                send.setText(ZenriZaPwrdResourceUtil.getString(context, "facebook_tab_send_gift"));
                send.setClickable(true);
                send.setTextColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context, "white")));

            } else {
                send.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "zenriza_pwrd_facebook_btn_p"));
                send.setText(getTime(data));
                send.setTextColor(context.getResources().getColor(ZenriZaPwrdResourceUtil.getColorId(context, "white")));
                send.setClickable(false);

            }

            LogUtil.debugLog("是否显示送礼按钮 =" + showSend);

            // showSend is read only at bind time. setShowSend does not call notifyDataSetChanged,
            // so rows already shown keep their old visibility until they are rebound.
            if (showSend) {
                send.setVisibility(View.VISIBLE);
            } else {
                send.setVisibility(View.GONE);
            }
            LogUtil.debugLog("是否显示拜访按钮 =" + ZenrizaPwrdSharePreferencUtil.getShowBF(context));
            // The find button's visibility comes from a preference flag read again on every bind,
            // unlike showSend, which is held in the adapter.
            if (ZenrizaPwrdSharePreferencUtil.getShowBF(context)) {
                find.setVisibility(View.VISIBLE);
            } else {
                find.setVisibility(View.GONE);
            }


            LogUtil.debugLog("imageurl:" + model.getFbavatar());
            ImageLoader.getInstance().displayImage(model.getFbavatar() + "", imageView, avatarOptions);
        }

        private Button send;
        private TextView name;
        public FacebookBean.FacebookUserInfo data;
        private TextView date;

        public ViewHolder(View view) {

            find = (Button) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "find_btn"));
            send = (Button) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "send_btn"));
            name = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "name"));
            imageView = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "avatar"));
            find.setText(ZenriZaPwrdResourceUtil.getString(context, "facebook_find_friend"));
            send.setText(ZenriZaPwrdResourceUtil.getString(context, "facebook_tab_send_gift"));

            // The listeners are created once per inflated row and read the data field at click
            // time, so a recycled row acts on the entry it was most recently bound to.
            find.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goRoleListActivity("find", data);
                }
            });
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    goRoleListActivity("send", data);

                }
            });


        }

    }

    private void goRoleListActivity(final String type, final FacebookBean.FacebookUserInfo data) {

        // The loading dialog is shown before the request and hidden in both the result and failure
        // callbacks.
        if (listener != null) listener.showLoadingDialog();
        ZenriZaPwrdNetWorkRoute.getInstance().getRoleList(context, data.getPlayerid(), data.getAuid(), new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
            @Override
            public void result(Response response) {
                if (listener != null) listener.hideLoadingDialog();
                // Only a response code of 0 leads to any action. Any other code, or a null
                // response, ends with just the dialog hidden.
                if (response != null && Integer.valueOf(response.getCode()) == 0) {

                    // The number of roles picks the path: exactly one acts at once, none shows a
                    // toast, and more than one lets the user choose.
                    if (response.getRole_list().size() == 1) {
                        PlayerBean.RoleModel.RoleInfoBean model = response.getRole_list().get(0);
                        if (type.equals("find")) {
                            // Find asks the platform for that role's info and posts
                            // FacebookFindPlayerEvent. The success toast is posted through
                            // runOnUiThread on the Activity.
                            RITAIPWRDPlatform.getInstance().findPlayerInfo(model.getServerid(), model.getRoleid());
                            EventBus.getDefault().post(new FacebookFindPlayerEvent());
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "" + ZenriZaPwrdResourceUtil.getString(context, "facebook_find_friend_success"), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // The gift goes from the signed-in user's Facebook id to this friend's
                            // fbid, addressed to the single role's player, server and role ids.
                            ZenriZaPwrdNetWorkRoute.getInstance().sendGift(context, model.getPlayerid(), model.getServerid(), model.getRoleid(), ZenriZaPwrdUserInfo.getIntantce().fbId, data.getFbid(), new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
                                @Override
                                public void result(Response response) {
                                    if (response != null && Integer.valueOf(response.getCode()) == 0) {

                                        // Saving the entry's current time as the gift time makes
                                        // getTime yield the full cooldown (cooling_time − current
                                        // + current), and FacebookSendGiftEvent is posted for
                                        // other code to react to the send.
                                        ZenrizaPwrdSharePreferencUtil.savaGiftTime(context,data.getFbid(),data.getCurrent_time());
                                        EventBus.getDefault().post(new FacebookSendGiftEvent());
                                        Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "facebook_send_gift_success"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void failByDialog(Response response) {

                                }
                            });

                        }
                    } else if (response.getRole_list().size() == 0) {
                        Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "facebook_friend_no_role"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The selector receives the action type, the friend's ids and the fetched
                        // roles wrapped in a RoleModel, so it can finish find or send for the
                        // chosen role.
                        Intent intent = new Intent(context, ZenrizaPwrdSelectorRoleActiity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("auid", data.getAuid());
                        intent.putExtra("fbid", data.getFbid());
                        intent.putExtra("player_id", data.getPlayerid());
                        PlayerBean.RoleModel roleModel = new PlayerBean.RoleModel();
                        roleModel.setRole_list(response.getRole_list());
                        intent.putExtra("model", roleModel);


                        context.startActivity(intent);
                    }
                }

            }

            @Override
            public void failByDialog(Response response) {
                // On failure the dialog is only hidden; no toast or retry is done here.
                if (listener != null) listener.hideLoadingDialog();
            }
        });


    }


    /**
     * 是否显示送礼按钮
     */
    private boolean showSend = false;

    /**
     * Affects rows bound after this call; callers that need visible rows to change must trigger a
     * rebind themselves.
     */
    public void setShowSend(boolean show) {
        LogUtil.debugLog("是否显示送礼按钮 =" + show);
        this.showSend = show;

    }

    /**
     * Optional. Each use is null-checked, so without a listener requests run with no loading
     * dialog.
     */
    LoadingListener listener;

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host show and hide a loading indicator around the role-list request.
     */
    public interface LoadingListener {
        void showLoadingDialog();


        void hideLoadingDialog();
    }


}
