/*
 * Shows the signed-in player's question records in a list that pages through
 * WalletManager.questionList and opens a detail screen when a row is tapped. onRefresh resets the
 * page index num to zero and empties the shared list, and onLoadMore advances num; both then call
 * getQuestionList, whose request skips num pages of WalletManager's limit. A successful answer
 * appends its rows to list and hands the whole list to the adapter again. A rejected or failed
 * load-more takes num back, so the same page is asked for next time. Event 15 is posted when a
 * request starts and event 14 when it ends.
 */
package com.zenriza.pwrd.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenriza.pwrd.sdk.AssistManager;
import com.zenriza.pwrd.sdk.WalletManager;
import com.zenriza.pwrd.sdk.ui.adapter.QuestionRecordListAdapter;
import com.zenriza.pwrd.sdk.ui.event.MessageReceiverEvent;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.QA;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.SdkHeadTitleView;
import com.zenriza.pwrd.sdk.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZenriZaPwrdQuestionRecordView extends RelativeLayout implements XListView.IXListViewListener{
	SdkHeadTitleView head;
	public Activity context;
	QuestionRecordListAdapter adapter ;
    public DisplayImageOptions avatarOptions;
    XListView lv;
    TextView noRecord;
    
    /**
     * Holds the rows from every page loaded since the last refresh; the adapter is refreshed with
     * this same list, so appending here and calling adapter.refresh shows all pages together.
     */
    List<QA.Problem> list = new ArrayList<QA.Problem>();
    public ZenriZaPwrdQuestionRecordView(Context context) {
        super(context);
        this.context = (Activity) context;
        initView();
    }

    public ZenriZaPwrdQuestionRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        initView();
    }

    private void initView() {
        avatarOptions = AssistManager.getInstance().getOptions(context);
        adapter = new QuestionRecordListAdapter(context);
        LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_sdk_store_question_record"), this,true);
        head = (SdkHeadTitleView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "view_head_manager"));
        head.setLeftVisibility(View.VISIBLE);
        head.setTitleText(ZenriZaPwrdResourceUtil.getString(context, "wallet_customindex_questionlistbtn"));
        lv = (XListView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "lv"));
        noRecord = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "no_record"));
        noRecord.setVisibility(View.GONE);
        lv.setAdapter(adapter);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.debugLog(position+"");
				// list positions are shifted by the header row
				if(position>0){
					// Position 0 is left at 0, so it also opens the first row; for example, a tap
					// at position 3 reads adapter row 2.
					position = position-1;
				}
				// The detail screen is chosen by the intent's type string, and the row's id is
				// sent as a String built by concatenation, along with its create time.
				Intent intent = new Intent(context, ZenriZaPwrdBigRActivity.class);
				intent.setType("zenriza_pwrd_sdk_store_question_detail");
				intent.putExtra("id", ""+adapter.list.get(position).get_id());
				intent.putExtra("time", adapter.list.get(position).getCreateTime());
                context.startActivity(intent);
			}
		});
        adapter.refresh(list);
    }
    @Override
	public void onRefresh() {
        // Clearing the list before the request makes the first page replace what was shown instead
        // of adding to it.
        num = 0;
        list.clear();
    	getQuestionList();
    }

    /**
     * Zero-based page index. It is reset by onRefresh and goes back when a page fails.
     */
    int num=0;
    @Override
    public void onLoadMore() {
        // num is raised before the request so that skip points at the next page; result or
        // failByDialog lowers it again if that page does not arrive.
        num++;
        getQuestionList();
    }
    
    public void getQuestionList(){
    	EventBus.getDefault().post(new MessageReceiverEvent(15));
    	Map<String, String> map = new HashMap<>();
        map.put("userId", ""+ZenrizaPwrdSharePreferencUtil.getAuUserId(context));
        map.put("playerId", "" + ZenriZaPwrdUserInfo.getIntantce().playid);
        map.put("serverId", "" + ZenriZaPwrdUserInfo.getIntantce().serverId);
        map.put("roleId", "" + ZenriZaPwrdUserInfo.getIntantce().roleId);
        // skip is the page index times the page size; with a limit of 10, num 2 gives skip 20 and
        // limit 10, which is the third page.
        map.put("skip", "" + num * WalletManager.getInstance().limit);
        map.put("limit", ""+WalletManager.getInstance().limit);
        WalletManager.getInstance().questionList(context, map, new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
            @Override
            public void result(Response response) {
            	// parseInt throws NumberFormatException if the code is not numeric. Only code 200
            	// changes the rows; any other answer takes back the page a load-more asked for.
            	if(response!=null && Integer.parseInt(response.getCode()) == 200){
            		if(response.getProblemList()!=null){
            			list.addAll(response.getProblemList());
            		}
            		// After a 200 answer with no rows at all, the list view is hidden and the
            		// no-record text is shown instead.
            		if (list!=null && list.size() > 0) {
            			adapter.refresh(list);
            		}else{
            			lv.setVisibility(View.GONE);
            			noRecord.setVisibility(View.VISIBLE);
            		}
            	}else if(num > 0){
            		num--;
            	}
            	// Both spinners are stopped whatever the answer, because getQuestionList does not
            	// track whether a refresh or a load-more started it.
            	lv.stopLoadMore();
            	lv.stopRefresh();
    			EventBus.getDefault().post(new MessageReceiverEvent(14));
            }
            @Override
        	public void failByDialog(Response response) {
        		// This runs on the request's thread; the list is touched on the main thread.
        		context.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				if(num > 0){
        					num--;
        				}
        				lv.stopLoadMore();
        				lv.stopRefresh();
        			}
        		});
        		EventBus.getDefault().post(new MessageReceiverEvent(14));
        	}
        });
    }
    
    /**
     * Formats epoch milliseconds as year/month/day/hour:minute using the default locale and time
     * zone, so the same instant can show differently on devices set to different zones.
     */
    public String getTime(long time){
		Date d = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH:mm");
		LogUtil.debugLog(" date 计算年月日 = " + sdf.format(d));
		return "" + sdf.format(d);
	}
}
