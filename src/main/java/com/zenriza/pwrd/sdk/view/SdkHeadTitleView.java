/*
 * Builds a title bar by inflating a layout resource looked up by name into this RelativeLayout,
 * then wiring its back, close and activity-record areas. The constructor context is cast to
 * Activity, so the view must be created with an Activity context. Back calls an optional
 * ClickHeadListener and then finishes that Activity. Close posts a finish event on the default
 * EventBus for subscribers elsewhere. The record area only forwards to an optional
 * ClickActivityRecordListener.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.ui.event.ZenriZaPwrdSdkBaseEvent;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

import org.greenrobot.eventbus.EventBus;

public class SdkHeadTitleView extends RelativeLayout{

	ImageView navClose,navBack;
	TextView title;
	ImageView headLabel;
	View activityRecord;
	TextView record;
	/**
	 * Comes from a direct cast of the constructor context, so a non-Activity context throws
	 * ClassCastException during construction.
	 */
	Activity mActivity;
	/**
	 * Both listeners may stay null, and each click handler checks for null before calling.
	 */
	ClickHeadListener clickHeadListener;
	ClickActivityRecordListener clickActivityRecordListener;


	
	public SdkHeadTitleView(Context context) {
		super(context);
		init(context);
	}

	public SdkHeadTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		mActivity=(Activity)context;
		// Inflating with attachToRoot true makes the layout's children part of this view, so the
		// findViewById calls below can find them only after this line.
		LayoutInflater.from(context).inflate(ZenriZaPwrdResourceUtil.getLayoutId(context, "zenriza_pwrd_new_head_title_view"), this, true);
		navBack = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "nav_back"));
		navClose = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "nav_close"));
		title = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "title"));
		headLabel = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(context, "head_label"));
		activityRecord = findViewById(ZenriZaPwrdResourceUtil.getId(context, "layout_activity_record"));
		record = (TextView)findViewById(ZenriZaPwrdResourceUtil.getId(context, "record_text"));
		activityRecord.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickActivityRecordListener!=null){
					clickActivityRecordListener.clickActivityRecord();
				}
			}
		});

		navBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickHeadListener!=null){
					clickHeadListener.clickLeft();
				}
				// Runs whether or not a listener is set, so clickLeft only reports the click and
				// cannot stop the Activity from closing.
				mActivity.finish();
			}
		});
		navClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does not finish this Activity itself; closing depends on whichever subscriber
				// handles TYPE_FINISH.
				EventBus.getDefault().post(new ZenriZaPwrdSdkBaseEvent(ZenriZaPwrdSdkBaseEvent.EventType.TYPE_FINISH));
			}
		});
	}
	
	public void setLeftVisibility(int visibility){
		navBack.setVisibility(visibility);
	}
	/**
	 * 设置关闭看是否可见
	 * @param visibility
     */
	public void setRightVisibility(int visibility){
		navClose.setVisibility(visibility);
	}

	/**
	 * 设置活动记录是否可见
	 * @param visibility
     */
	public void setActivityRecordVisibility(int visibility){
		activityRecord.setVisibility(visibility);
	}

	public int getActivityRecordVisibility(){
		return activityRecord.getVisibility();
	}
	
	/**
	 * 设置是否显示标签图标
	 * TRUE为显示,否则为不显示
	 * @param isShow 是否显示标签图标
	 */
	public void setLabelShow(boolean isShow){
		if(isShow){
			headLabel.setVisibility(VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden icon takes no layout space.
			headLabel.setVisibility(GONE);
		}
	}
	/**
	 * 设置活动记录的内容
	 * 	
	 */
	public void setRecordText(String text){
		// Setting text also forces the view visible, so a caller that wants it hidden must hide it
		// after this call; setTitleText behaves the same way.
		record.setText(text);
		record.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置标题内容
	 * @param text
	 */
	public void setTitleText(String text){
		title.setText(text);
		title.setVisibility(VISIBLE);
	}
	
	/**
	 * 设置头部的监听接口
	 * @param listener
     */
	public void setClickHeadListener(ClickHeadListener listener){
		clickHeadListener = listener;
	}
	
	/**
	 * 设置活动记录的点击监听接口
	 * @param listener
     */
	public void setClickActivityRecordListener(ClickActivityRecordListener listener){
		this.clickActivityRecordListener = listener;
	}

	public interface ClickHeadListener{
		void clickLeft();
	}
	
	public interface ClickActivityRecordListener{
		void clickActivityRecord();
	}

}
