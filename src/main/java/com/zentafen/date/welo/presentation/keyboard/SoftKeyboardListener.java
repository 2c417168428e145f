/*
 * Detects the soft keyboard opening and closing by watching the height of the window's visible
 * display frame. The constructor registers a global layout listener on the activity's decor view.
 * On each layout pass the listener compares the current height with lastHeight. A drop of more
 * than 200 pixels is reported as shown and a rise of more than 200 as hidden, with the difference
 * passed to the callback. Call removeLayoutListener to stop the callbacks.
 */
package com.zentafen.date.welo.presentation.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardListener
{
    private String tag = "SoftKeyBoardListener";

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View decorView;

    int lastHeight;
    private HeightListener heightListener;

    public interface HeightListener
    {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    public SoftKeyboardListener(Activity activity)
    {
        decorView = activity.getWindow().getDecorView();
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()  //只是计算改变键盘
            {
                @Override
                public void onGlobalLayout()
                {
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    int h = r.height();
                    System.out.println(h + "");
                    // The first pass only records the baseline; zero doubles as the
                    // not-yet-measured marker.
                    if (lastHeight == 0)
                    {
                        lastHeight = h;
                        return;
                    }
                    if(lastHeight == h)
                    {
                        return;
                    }
                        // lastHeight moves only when a callback fires, so small changes add up
                        // against the old baseline. From 1800, a drop to 1700 reports nothing, but
                        // a later 1590 reports shown(210). A change from 1800 to 1000 reports
                        // shown(800), and a return to 1800 reports hidden(800).
                        if (lastHeight - h > 200)
                        {
                            // Changes are still measured when no listener is set, so lastHeight
                            // stays current.
                            if (heightListener != null)
                            {
                                heightListener.onKeyboardShown(lastHeight - h);
                            }
                            lastHeight = h;
                        } else if (h - lastHeight > 200) {

                            if (heightListener != null)
                            {
                                heightListener.onKeyboardHidden(h - lastHeight);
                            }
                            lastHeight = h;
                        }
                    }

                };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener()
    {
        if (layoutListener != null)
        {
            Log.d(tag, "removeLisener: ");
            // API 16 added removeOnGlobalLayoutListener; earlier versions only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= 16)
            {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

            } else {
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    public void setHeightListener(HeightListener heightListener)
    {
        this.heightListener = heightListener;
    }
}
