// Stand-in for GSYVideoPlayer's control layer (com.shuyu.gsyvideoplayer, not served): the cover
// ("thumb" in the player's layout) and the touch flags; no on-screen controls.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class GSYVideoControlView extends GSYVideoView {
    protected ViewGroup mThumbImageViewLayout;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected int mDismissControlTime = 2500;
    protected boolean mNeedShowWifiTip = true;

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        int id = context.getResources().getIdentifier("thumb", "id", context.getPackageName());
        View thumb = id == 0 ? null : findViewById(id);
        if (thumb instanceof ViewGroup) mThumbImageViewLayout = (ViewGroup) thumb;
    }

    /**
     * Empty in this stub, so a double tap does nothing; in the library it toggles between play and
     * pause.
     */
    protected void touchDoubleUp() {
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }
}
