/*
 * Binds Facebook friend entries to list rows that show a name, an avatar loaded through Universal
 * Image Loader, and an invite button whose state comes from a per-name timestamp kept in shared
 * preferences. A button press first asks the server through inviteFbFriendsNum whether an invite
 * is allowed. On code 0 it opens a single-friend game request dialog through AccountManager, and
 * once the dialog returns a request id it reports the recipients with inviteFbFriends. Server
 * success stores the current time under the friend's name, which starts the cooldown defined by
 * ZenrizaPwrdFacebookInvatableFragment.cooling_time, and rebinds the rows. The optional
 * LoadingListener drives the spinner, the invite-limit check and the refresh and success
 * callbacks. The context must be an Activity because the invite path casts it.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.GameSdkManager;
import com.zenriza.pwrd.sdk.SignManager;
import com.zenriza.pwrd.sdk.ui.event.FacebookSendGiftEvent;
import com.zenriza.pwrd.sdk.ui.fragment.ZenrizaPwrdFacebookInvatableFragment;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InvitableAdapter extends BaseAdapter {

    private DisplayImageOptions avatarOptions;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Starts empty so getCount works before any data arrives. After setData this field is the
     * caller's own list, so refresh and addData later clear and append to that same object, and it
     * must be mutable.
     */
    private List<FacebookBean.FacebookUserInfo> list = new ArrayList<FacebookBean.FacebookUserInfo>();
    /**
     * Optional host callbacks, set through setLoadingListener; null until then.
     */
    LoadingListener listener;
    /**
     * Rebuilt on every invitableTofriend call and filled in onSuccess; its JSON form is what
     * finishInvite sends to the server.
     */
    private List<FacebookBean.InvaterBean> invaters;
    private int maxNum = 50;//可邀請上限
    /**
     * Text handed to the game request dialog; the host sets it before a button press, otherwise
     * null is passed.
     */
    public String message;

    public InvitableAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // One default drawable covers loading, failure and an empty URI, so a row never shows a
        // previous friend's avatar while its own loads. RGB_565 halves the per-pixel memory for
        // the list's bitmaps.
        this.avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_invitable_item_defut"))
                .build();
    }

    public void setData(List<FacebookBean.FacebookUserInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FacebookBean.FacebookUserInfo model = this.list.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            view = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_invitable_list_item"), null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.update(model, position);

        return view;
    }

    /**
     * Opens the request dialog for one friend id. Only success with a non-null request id
     * continues to the server report; cancel and error just log an analytics event.
     */
    private void invitableTofriend(final String fbid, final String name) {
        invaters = new ArrayList<>();
        AccountManager.getInstance().invitableSingleFriend(
                (Activity) context,
                message,
                fbid,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        LogUtil.debugLog("result = " + result.getRequestId());
                        // Each recipient id becomes one InvaterBean, and every bean gets the
                        // single name passed in. For example, one recipient id yields one bean
                        // with fb_id set to that id and fb_name set to name.
                        for (int i = 0; i < result.getRequestRecipients().size(); i++) {
                            FacebookBean.InvaterBean invater = new FacebookBean.InvaterBean();
                            invater.setFb_id(result.getRequestRecipients().get(i));
                            invater.setFb_name(name);
                            invaters.add(invater);
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SignManager.getInstance().afEvent(context, "sdkinviteSuccess", null);
                            }
                        });
                        //當requestId不為空時，則表示邀請成功
                        if (result.getRequestId() != null)
                            finishInvite(new Gson().toJson(invaters), name.toString(), "");
                    }

                    @Override
                    public void onCancel() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SignManager.getInstance().afEvent(context, "sdkinviteError", null);
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SignManager.getInstance().afEvent(context, "sdkinviteError", null);
                            }
                        });
                    }
                }
        );
    }

    /**
     * Shows the spinner, sends the JSON recipient list, and hides the spinner on either outcome.
     * Only a response whose code parses to 0 counts as success; a code that is not an integer
     * string makes Integer.parseInt throw.
     */
    private void finishInvite(String data, final String name, String id) {
        if (listener != null) {
            listener.showLoading();
        }
        ZenriZaPwrdNetWorkRoute.getInstance().inviteFbFriends(
                context,
                data,
                new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                    @Override
                    public void result(Response response) {
                        if (listener != null) {
                            listener.hideLoading();
                        }
                        if (response != null && Integer.parseInt(response.getCode()) == 0) {
                            listener.success(response);
                            //记录邀请时间
                            ZenrizaPwrdSharePreferencUtil.savaInvitableTime(context, name, System.currentTimeMillis());
                            EventBus.getDefault().post(new FacebookSendGiftEvent());
                            // Rebinding makes update read the new timestamp and switch this
                            // friend's button to the disabled countdown state.
                            notifyDataSetChanged();
                            Toast.makeText(context,
                                    ZenriZaPwrdResourceUtil.getString(context,
                                            "fb_user_success_invite"), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void failByDialog(Response response) {
                        if (listener != null) {
                            listener.hideLoading();
                        }
                    }
                }
        );
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row's views. The click listener is attached once per inflated view and reads the
     * data field when it fires, so a recycled row invites whichever friend it currently shows.
     */
    public class ViewHolder {
        private TextView title;
        private TextView date;
        private ImageView imageView;
        private ImageView image_line;
        private Button btn;
        public FacebookBean.FacebookUserInfo data;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "text"));
            imageView = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "image"));
            btn = (Button) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "btn"));
            btn.setText(ZenriZaPwrdResourceUtil.getString(context,
                    "au_inviteview_friendslist_invite_btn"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener the limit check is skipped and the invite flow proceeds.
                    if (listener != null && listener.isMaxNum()) {
                        Toast.makeText(context,
                                ZenriZaPwrdResourceUtil.getString(context,
                                        "facebook_invatable_num_limit"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null) {
                            listener.showLoading();
                        }
                        // Server-side pre-check before any dialog opens; the spinner shown here is
                        // hidden in both callbacks.
                        ZenriZaPwrdNetWorkRoute.getInstance().inviteFbFriendsNum(
                                context,
                                new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
                                    @Override
                                    public void result(Response response) {
                                        if (listener != null) {
                                            listener.hideLoading();
                                        }
                                        // On code 0 the dialog is opened and the Google Play
                                        // invite report is sent with the server's count, both
                                        // started without waiting for the dialog result.
                                        if (response != null && Integer.parseInt(response.getCode()) == 0) {
                                            invitableTofriend(data.getId(), data.getName());
                                            GameSdkManager
                                                    .getInstance()
                                                    .invitableGooglePlay(
                                                            context,
                                                            response.getCount()
                                                    );
                                        }
                                    }

                                    @Override
                                    public void failByDialog(Response response) {
                                        if (listener != null) {
                                            listener.hideLoading();
                                        }
                                    }
                                }
                        );
                    }
                }
            });
        }

        /**
         * Applies the cooldown rule: once at least cooling_time has passed since the saved time,
         * the record is reset to 0, and a stored value of 0 means the friend can be invited again.
         * For example, with a one-hour cooldown and an invite 30 minutes ago, the record stays and
         * the button shows the remaining time.
         */
        public void update(final FacebookBean.FacebookUserInfo model, final int position) {
            data = model;
            title.setText(model.getName());
            // Appending "" turns a null URL into the text "null" rather than null. The picture and
            // its data object must be non-null, or this line throws.
            ImageLoader.getInstance().displayImage(model.getPicture().getData().getUrl() + "", imageView, avatarOptions);
            if (System.currentTimeMillis()
                    - ZenrizaPwrdSharePreferencUtil.getInvitableTime(context, data.getName())
                    >= ZenrizaPwrdFacebookInvatableFragment.cooling_time) {
                //冷却时间已过，清理掉该对象邀请时间记录
                ZenrizaPwrdSharePreferencUtil.savaInvitableTime(context, data.getName(), 0);
            }
            // Both branches set the background, text, colour and clickability, because a recycled
            // button still carries the previous row's state.
            if (ZenrizaPwrdSharePreferencUtil.getInvitableTime(context, data.getName()) == 0) {
                btn.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(context,
                        "zenriza_pwrd_facebook_send_btn_selector"));
                btn.setText(ZenriZaPwrdResourceUtil.getString(context,
                        "au_inviteview_friendslist_invite_btn"));
                btn.setClickable(true);
                btn.setTextColor(context.getResources().getColor(
                        ZenriZaPwrdResourceUtil.getColorId(context, "white")));
            } else {
                btn.setBackgroundResource(ZenriZaPwrdResourceUtil.getDrawableId(context,
                        "zenriza_pwrd_facebook_btn_p"));
                btn.setText(getTime(data));
                btn.setTextColor(context.getResources().getColor(
                        ZenriZaPwrdResourceUtil.getColorId(context, "white")));
                btn.setClickable(false);
            }
        }
    }


    /**
     * Replaces the contents in place, rebinds, then tells the host the refresh is done.
     */
    public void refresh(List<FacebookBean.FacebookUserInfo> mapList) {
        list.clear();
        list.addAll(mapList);
        notifyDataSetChanged();
        if (listener != null) {
            listener.refreshComplete();
        }
    }

    /**
     * Remaining milliseconds equal cooling_time minus the time elapsed since the saved invite;
     * dividing by 60 and then by 1000 truncates this to whole minutes. Below 60 minutes the minute
     * string is used; otherwise whole hours are shown. For example, 90 minutes left gives time 90,
     * which shows 1 hour, and 59.9 minutes left shows 59. replace substitutes every "%" in the
     * resource text.
     */
    private String getTime(FacebookBean.FacebookUserInfo facebookUserInfo) {
        int time =
                (int) ((ZenrizaPwrdFacebookInvatableFragment.cooling_time
                        - System.currentTimeMillis()
                        + ZenrizaPwrdSharePreferencUtil.getInvitableTime(context,
                        facebookUserInfo.getName())) / 60 / 1000);
        if (time < 60) {
            return ZenriZaPwrdResourceUtil.getString(context, "facebook_tab_send_gift_time_m").replace("%", "" + time);
        } else {
            return ZenriZaPwrdResourceUtil.getString(context, "facebook_tab_send_gift_time").replace("%", "" + time / 60);
        }

    }

    /**
     * Appends a further page without calling refreshComplete.
     */
    public void addData(List<FacebookBean.FacebookUserInfo> mapList) {
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    /**
     * 重新整理監聽
     */
    public interface LoadingListener {
        void refreshComplete();

        /**
         * Called only after the server accepts the invite report with code 0.
         */
        void success(Response response);

        void showLoading();

        void hideLoading();

        /**
         * Returning true blocks the invite and shows the limit toast instead.
         */
        boolean isMaxNum();
    }

    public void setMaxNum(final int num) {
        maxNum = num;
    }

}
