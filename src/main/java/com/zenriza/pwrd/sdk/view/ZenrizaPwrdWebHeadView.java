package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;

/**
 * Inflates a web-page header and wires its back and close icons to finish the host Activity. The
 * context is stored and cast to Activity only when an icon is clicked, so a view built with
 * another context constructs fine but throws ClassCastException on the first click.
 */
public class ZenrizaPwrdWebHeadView extends LinearLayout {
    private Context mContext;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView centerText;
    public ZenrizaPwrdWebHeadView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ZenrizaPwrdWebHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The view lookups below depend on this inflation attaching the children to this layout
        // first.
        LayoutInflater.from(mContext).inflate(ZenriZaPwrdResourceUtil.getLayoutId(mContext,"zenriza_pwrd_web_head_view"),this,true);
        rightIcon= (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext,"img_close"));
        leftIcon= (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext,"img_back"));
        centerText= (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(mContext,"title"));
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
        // Close does the same as back here: both simply finish the host Activity.
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
    }

    /**
     * Only sets the text; the title's visibility is left as the layout defines it.
     */
    public void setTitleText(String title) {
        centerText.setText(title);
    }
}
