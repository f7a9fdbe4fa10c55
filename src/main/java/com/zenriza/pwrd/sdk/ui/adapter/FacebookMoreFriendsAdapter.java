/*
 * Shows a list of Facebook friends and tracks which of them the user ticks, then invites the
 * ticked ones and reports the result to a server. setData, refresh and addData fill the list, and
 * getView binds each row through a ViewHolder whose tick button changes the selection count.
 * invatable collects the ticked users and opens the SDK game request dialog. When that dialog
 * succeeds, finishInvite posts the recipients to the server and, on a zero response code, stamps
 * each invited user's invite time and clears every tick.
 */
package com.zenriza.pwrd.sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.AccountManager;
import com.zenriza.pwrd.sdk.ui.event.FacebookSendGiftEvent;
import com.zenriza.pwrd.sdk.ui.fragment.ZenrizaPwrdFacebookInvatableFragment;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.FacebookBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists Facebook friends with a tick button each, lets the user select up to
 * ZenrizaPwrdFacebookInvatableFragment.maxCount of them and sends them a game request. The
 * constructor's context must be an Activity, because invitableTofriend casts it to one.
 */
public class FacebookMoreFriendsAdapter extends BaseAdapter{
    /**
     * The adapter renders this list directly, and setData replaces it with the caller's own list
     * object, so refresh and addData then change that caller's list.
     */
    private List<FacebookBean.FacebookUserInfo> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private DisplayImageOptions avatarOptions;
    private Context context;
    /**
     * Number of rows ticked right now; the tick handler raises and lowers it, and a successful
     * invite sets it back to zero.
     */
    private int count;
    /**
     * Rebuilt on each invatable call, then filled in the game request success callback with one
     * entry per recipient.
     */
    private List<FacebookBean.InvaterBean> invaters;
    /**
     * Message text handed to the game request dialog; callers set it before invatable.
     */
    public String message;
    LoadingListener listener;

    public FacebookMoreFriendsAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_facebook_defult_avatar"))
                .showImageOnLoading(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_facebook_defult_avatar"))
                .showImageForEmptyUri(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_facebook_defult_avatar"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FacebookBean.FacebookUserInfo model = list.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_item_more_facebook"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled holder is rebound here, so its click listener always acts on the model of the
        // row it currently shows.
        holder.update(model, position);
        return convertView;
    }

    // Hours left of the 24-hour gift cooldown for this user
    private int getTime(FacebookBean.FacebookUserInfo data) {
        // Elapsed milliseconds since the saved gift time, turned into whole hours by dividing by
        // 3,600,000 and truncating.
        int hours = (int) ((System.currentTimeMillis() - ZenrizaPwrdSharePreferencUtil.getGiftTime(context, data.getFbid()))
                / 60 / 60 / 1000);
        // Zero or negative elapsed hours count as one, so the result never exceeds 23: for a gift
        // saved 5 hours ago this returns 24 - 5 = 19, and for one saved 20 minutes ago it returns
        // 24 - 1 = 23.
        hours = hours <= 0 ? 1 : hours;
        return 24 - hours;
    }

    public void refresh(List<FacebookBean.FacebookUserInfo> users) {
        // Empties and refills the existing list object in place instead of swapping the reference
        // as setData does.
        list.clear();
        list.addAll(users);
        notifyDataSetChanged();
    }

    public void addData(List<FacebookBean.FacebookUserInfo> mapList) {
        list.addAll(mapList);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private TextView name;
        private ImageView imageView;
        private ImageView check;
        public FacebookBean.FacebookUserInfo data;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "name"));
            imageView = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "avatar"));
            check = (ImageView) view.findViewById(ZenriZaPwrdResourceUtil.getId(context, "check"));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero stored invite time for this name means the friend may be ticked; any
                    // other value shows the limit toast and leaves the selection unchanged. The
                    // lookup key is the display name, not the id.
                    if(ZenrizaPwrdSharePreferencUtil.getInvitableTime(context, data.getName())==0){
                        if(data.isCheck()){
                            // Unticking is always allowed and only lowers the count.
                            count--;
                            data.setCheck(data.isCheck() ? false : true);
                            notifyDataSetChanged();
                        }else{
                            // A new tick is refused once count reaches the fragment's maxCount.
                            // For example, with maxCount 5 and 5 rows ticked, a sixth tap shows
                            // the number-limit toast instead.
                            if(count < ZenrizaPwrdFacebookInvatableFragment.maxCount){
                                count++;
                                data.setCheck(data.isCheck() ? false : true);
                                notifyDataSetChanged();
                            }else{
                                Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "facebook_invatable_num_limit"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "facebook_invatable_limit"), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }


        public void update(FacebookBean.FacebookUserInfo model, int position) {
            this.data = model;
            this.name.setText(model.getName());
            ImageLoader.getInstance().displayImage("" + model.getPicture().getData().getUrl(), this.imageView, avatarOptions);
            // Friends with a stored invite time get the unavailable icon, whatever their check
            // flag says; the rest show ticked or unticked.
            if(ZenrizaPwrdSharePreferencUtil.getInvitableTime(context, this.data.getName())!=0){
                this.check.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_facebook_check_btn_un"));
            }else{
                if (data.isCheck()) {
                    this.check.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_facebook_check_btn_yes"));
                } else {
                    this.check.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(context, "solnerex_facebook_check_btn_no"));
                }
            }
        }
    }

    /**
     * Lets the owner bring the counter back in line with rows it marks as checked itself, because
     * the counter is not recomputed from the list.
     */
    public void setCount(int count) {
        this.count = count;
    }


    public void invatable() {
        List<String> fbids = new ArrayList<>();
        List<String> fbnames = new ArrayList<>();
        invaters = new ArrayList<>();
        // Ids and names go in at the same positions, so index i in both lists refers to the same
        // friend.
        for (FacebookBean.FacebookUserInfo model : list) {
            if (model.isCheck()) {
                fbids.add(model.getId());
                fbnames.add(model.getName());
            }
        }
        // With nothing ticked, only the prompt toast appears and no dialog is opened.
        if(fbids.size() == 0){
        	 Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context, "facebook_invatable_select_friends"), Toast.LENGTH_SHORT).show();
        }else{
        	invitableTofriend(fbids, fbnames);
        }
    }

    private void invitableTofriend(final List<String> friendId, final List<String> name) {
        // The context is cast to Activity because the game request dialog is launched from it.
        AccountManager.getInstance().invitableFriend((Activity) this.context, message, friendId, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {

                LogUtil.debugLog("result = " + result.getRequestRecipients().size());
                LogUtil.debugLog("getRequestId = " + result.getRequestId());

                // Each recipient id returned by the dialog is paired with the name at the same
                // index of the selection list.
                for (int i = 0; i < result.getRequestRecipients().size(); i++) {
                    FacebookBean.InvaterBean invater = new FacebookBean.InvaterBean();
                    invater.setFb_id(result.getRequestRecipients().get(i));
                    invater.setFb_name(name.get(i));
                    invaters.add(invater);
                }
                // The server is told only when the dialog returned a request id. Only the JSON of
                // the recipients is used later; the other two arguments are not read.
                if (result.getRequestId() != null) {
                    finishInvite(new Gson().toJson(invaters), name.toString(), "");
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    private void finishInvite(String json, String query, String facebookId) {
    	if(listener != null){
    		// Loading is shown before the request and hidden in both the result and the failure
    		// callback.
    		listener.showLoading();
    	}
        ZenriZaPwrdNetWorkRoute.getInstance().inviteFbFriends(context, json, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {

            @Override
            public void result(Response response) {
            	if(listener != null)
            	listener.hideLoading();
                // The response code is parsed from a string, and only 0 counts as success; a null
                // response or a nonzero code just hides loading and keeps the selection.
                if (response != null && Integer.parseInt(response.getCode()) == 0) {
                	if(listener != null)
                	listener.success(response);
                	count = 0;
                	for (FacebookBean.FacebookUserInfo data : list) {
            			if(data.isCheck()){
            				// Stamps the invite time under the friend's name, which is the same
            				// key the tick handler and update check. After this the row shows the
            				// unavailable icon and can't be ticked.
            				ZenrizaPwrdSharePreferencUtil.savaInvitableTime(context, data.getName(), System.currentTimeMillis());
            				data.setCheck(false);
            			}
            		}
                	// Posts the event after the local state is reset, so subscribers see the
                	// cleared selection.
                	EventBus.getDefault().post(new FacebookSendGiftEvent());
                	notifyDataSetChanged();
                    // A non-empty server message is shown in an alert whose buttons do nothing;
                    // otherwise the default success toast appears.
                    if(response.getMessage() != null && !response.getMessage().equals("")){
                    
                    	AlertDialogUtil.showSingleAlert(context, response.getMessage(),
            					new AlertDialogUtil.AlertListener() {
            						@Override
            						public void onClickOKButton() {
            						}
            						@Override
            						public void onClickCancleButton() {
            						}
            					});
                    }else{
                    	Toast.makeText(context, ZenriZaPwrdResourceUtil.getString(context,"fb_user_success_invite"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
			@Override
			public void failByDialog(Response response) {
				if(listener != null)
		            listener.hideLoading();
			}
        });
    }

    public void setLoadingListener(LoadingListener listener){
    	this.listener = listener;
    }
    
    /**
     * Optional owner hooks for the server call; each call site checks for null, so leaving the
     * listener unset is allowed.
     */
    public interface  LoadingListener{
    	void success(Response response);
    	void showLoading();
    	void hideLoading();
    }
}
