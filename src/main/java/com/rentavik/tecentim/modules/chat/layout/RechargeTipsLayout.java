/*
 * A RelativeLayout that inflates recharge_tips_layout into itself and keeps references to its coin
 * and svip text buttons, close icon and tips text. Click handling and text are left to whoever
 * holds the layout.
 */
package com.rentavik.tecentim.modules.chat.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rentavik.tecentim.R;

public class RechargeTipsLayout extends RelativeLayout {

    private static String TAG = RechargeTipsLayout.class.getSimpleName();
    private TextView mBtnCoin;
    private TextView mBtnSvip;
    private ImageView mIvClose;
    private TextView mTvTips;

    public RechargeTipsLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this after super, so the child views exist and the four fields are
     * set before any getter is used.
     */
    private void initViews(){
        // Passing this as the root attaches the inflated views directly to this layout, so the
        // findViewById calls below search inside it.
        inflate(getContext(), R.layout.recharge_tips_layout,this);
        mBtnCoin = findViewById(R.id.btn_coin);
        mBtnSvip = findViewById(R.id.btn_svip);
        mIvClose = findViewById(R.id.iv_close);
        mTvTips = findViewById(R.id.tv_tips);
    }

    /**
     * The getters return the references cached at construction; they are null if the layout lacks
     * a matching id.
     */
    public TextView getBtnCoin() {
        return mBtnCoin;
    }

    public TextView getBtnSvip() {
        return mBtnSvip;
    }

    public ImageView getIvClose() {
        return mIvClose;
    }

    public TextView getTvTips() {
        return mTvTips;
    }

    /**
     * This constructor is the one used when the view is declared in XML.
     */
    public RechargeTipsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RechargeTipsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
