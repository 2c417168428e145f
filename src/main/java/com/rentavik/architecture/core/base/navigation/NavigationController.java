/*
 * Keeps an in-memory stack of NavigationFragment instances and mirrors each add and remove with a
 * FragmentTransaction on the activity's FragmentManager. showFragment puts a fragment on top, then
 * disables and pauses the one below; finishFragment and finishFragments remove fragments and
 * resume the new top. Back key codes go to the most recently added BackHandler through
 * dispatchKeyDown. Two throttles share state: canOpenPanel blocks another show until the shown
 * fragment reports it resumed, and lastTransactionTime, written only by finishFragment, rejects
 * animated transitions within minIntervalMs of it.
 */
package com.rentavik.architecture.core.base.navigation;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentavik.architecture.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * stack manager
 */
public class NavigationController  {

    /**
     * Set once from the activity's support FragmentManager; the show and finish methods return
     * early if it is null.
     */
    private FragmentManager fragmentManager;
    // stack
    private List<NavigationFragment> fragmentStack = new ArrayList<NavigationFragment>();
    // key event handlers, the last added one receives the events
    private LinkedList<BackHandler> keyListeners;
    /**
     * Minimum gap in milliseconds after lastTransactionTime for an animated show or finish, e.g. a
     * call 60 ms after a finish is refused, one at 150 ms goes through.
     */
    private int minIntervalMs = 100;

    /**
     * Used by the five-argument showFragment and so by pushFragment; while null, those add
     * fragments without custom animations.
     */
    private FragmentAnimations defaultAnimations = null;

    public void setDefaultAnimations(FragmentAnimations animations) {
        defaultAnimations = animations;
    }

    /**
     * Returns null rather than throwing for a bad index; index 0 is the bottom of the stack and
     * getStackSize() - 1 the top.
     */
    public Fragment getFragment(int index) {
        if (fragmentStack == null || index < 0 || index >= fragmentStack.size()) {
            return null;
        }
        return fragmentStack.get(index);
    }

    /**
     * When positive, every fragment shown afterwards gets it through setContentLayoutId; the
     * default -1 and zero skip that call.
     */
    private int overrideId = -1;

    public void setOverrideId(int overrideId) {
        this.overrideId = overrideId;
    }

    /**
     * The view that pushFragment adds fragments to.
     */
    private final int containerId;

    /**
     * Uses android.R.id.content, the activity's root content view, as the container for
     * pushFragment.
     */
    public NavigationController(FragmentActivity activity) {
        this(activity, android.R.id.content);
    }

    public NavigationController(FragmentActivity activity, int containerId) {
        fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    /**
     * show sub-fragment in this controller's container
     */
    public void pushFragment(NavigationFragment newfragment, boolean animated, boolean showpanel) {
        // Goes through the overload chain to the six-argument showFragment with defaultAnimations
        // and secondReachable true.
        showFragment(containerId, newfragment, animated, showpanel);
    }

    /**
     * show sub-fragment (use default animations.)
     */
    public synchronized void showFragment(int container_id, NavigationFragment newfragment, boolean animated,
                                          boolean showpanel, boolean secondReachable) {
        showFragment(container_id, newfragment, animated, defaultAnimations, showpanel, secondReachable);
    }

    public Fragment getTopFragment() {
        Fragment topFragment = null;
        // Null when the stack is empty; otherwise the last fragment added.
        if (null != fragmentStack && fragmentStack.size() > 0) {
            topFragment = fragmentStack.get(fragmentStack.size() - 1);
        }
        return topFragment;
    }

    /**
     * Used in debug logs, e.g. two fragments give "\nLayer 0: <class>     \nLayer 1: <class>     "
     * with full class names.
     */
    public String describeStack() {
        if (fragmentStack == null) {
            return " ";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < fragmentStack.size(); i++) {
            buffer.append("\nLayer " + i + ": ");
            buffer.append(fragmentStack.get(i).getClass().getName());
            buffer.append("     ");
        }
        return buffer.toString();
    }

    /**
     * show sub-fragment
     */
    public synchronized void showFragment(int container_id, NavigationFragment newfragment, boolean animated,
                                          boolean showpanel) {
        showFragment(container_id, newfragment, animated, showpanel, true);
    }

    /**
     * Cleared when a show is accepted and set again only by that fragment's resume callback, so a
     * second show before the first fragment resumes is dropped.
     */
    private boolean canOpenPanel = true;
    /**
     * Time of the last accepted finishFragment; it starts at 0, so the first interval is huge and
     * passes the throttle.
     */
    private long lastTransactionTime = 0;

    /**
     * show sub-fragment with animations; refused while another one is still opening,
     * or when animated within minIntervalMs of the last finish
     */
    public synchronized void showFragment(int container_id, NavigationFragment newfragment, boolean animated,
                                          FragmentAnimations newAnimations, boolean showpanel, boolean secondReachable) {
        // A null manager or fragment makes the call a no-op without touching canOpenPanel.
        if (fragmentManager == null || newfragment == null) {
            return;
        }
        LogUtils.debug("NavigationController", " showSubFragment, newfragment: " + newfragment.getClass().getSimpleName() + describeStack() + "   ---");

        // Read as !canOpenPanel || (animated && 0 < interval < minIntervalMs): a show without
        // animation is blocked only by canOpenPanel, and an interval of 0 or less passes.
        long interval = System.currentTimeMillis() - lastTransactionTime;
        if (!canOpenPanel || animated && interval > 0 && interval < minIntervalMs) {
            LogUtils.error("NavigationController",
                    "showSubFragment error , " + minIntervalMs + "ms " + ", name:" + newfragment.getClass().getName()
                            + "  hasAnim:" + animated + " diff: " + interval + "  !mCanOpenPanel : " + !canOpenPanel);
            return;
        } else {
            // The gate closes before the transaction so a show arriving before this fragment
            // resumes is refused.
            canOpenPanel = false;
        }
        newfragment.setResumeCallback(new NavigationFragment.ResumeCallback() {
            @Override
            public void onResumed() {
                canOpenPanel = true;
            }
        });
        newfragment.setSlidingEnabled(showpanel);
        if (overrideId > 0) {
            newfragment.setContentLayoutId(overrideId);
        }
        // The new fragment becomes the last key listener, so dispatchKeyDown sends key codes to it
        // first.
        this.addKeyListener(newfragment);
        // Gives the fragment this controller; finishFragment and finishFragments set it back to
        // null.
        newfragment.setPanelCloseListener(this);
         FragmentTransaction trans = fragmentManager.beginTransaction();
        // Custom animations apply only when animated and a set is given; onMapReady receives the
        // same set.
        if (animated && newAnimations != null) {
            trans.setCustomAnimations(newAnimations.enterAnim, newAnimations.exitAnim, newAnimations.popEnterAnim,
                    newAnimations.popExitAnim);
            newfragment.onMapReady(newAnimations);
        }
        trans.add(container_id, newfragment);
        // The commit is scheduled rather than run at once, and still goes through after the
        // activity saved its state.
        trans.commitAllowingStateLoss();


        // The stack list changes right after commit, so getTopFragment already returns the new
        // fragment even before the transaction runs.
        fragmentStack.add(newfragment);
        try {
            // The fragment now second from top gets its view disabled and its own onPause and its
            // children's onPause called directly as plain callbacks.
            if (fragmentStack.size() > 1) {
                Fragment topFragment = fragmentStack.get(fragmentStack.size() - 2);
                View view = topFragment.getView();
                if (view != null) {
                    view.setEnabled(false);
                }
                topFragment.onPause();
                List<Fragment> fragments = topFragment.getChildFragmentManager().getFragments();
                if (fragments != null && fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null) {
                            try {
                                fragment.onPause();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures while pausing are only printed; the new fragment stays on the stack.
            e.printStackTrace();
        }
    }

    /**
     * A no-op before the first addKeyListener; LinkedList.remove drops only the first matching
     * entry.
     */
    public void removeKeyListener(BackHandler listener) {
        if (keyListeners == null) {
            return;
        }
        keyListeners.remove(listener);
    }

    /**
     * remove close panel
     *
     * @param hiddenFragment oldpanel
     */
    public synchronized void finishFragment(NavigationFragment hiddenFragment) {
        // The value from hiddenFragment.getNavigationController() is passed as the
        // FragmentAnimations argument; null means removal without animation.
        if (hiddenFragment.getNavigationController() == null) {
            this.finishFragment(hiddenFragment, (FragmentAnimations) null);
        } else {
            this.finishFragment(hiddenFragment,
                    hiddenFragment.getNavigationController());
        }
    }

    /**
     * remove close anim
     *
     * @param hiddenFragment oldpanel
     */
    public synchronized void finishFragment(NavigationFragment hiddenFragment, FragmentAnimations newAnimations) {
        if (fragmentManager == null || fragmentStack == null || hiddenFragment == null){
            return;
        }
        // A fragment not in the stack is ignored, so finishing the same fragment twice does
        // nothing the second time.
        if(!fragmentStack.contains(hiddenFragment)){
            return;
        }
        long curTime = System.currentTimeMillis();
        long interval = curTime - lastTransactionTime;
        // Only animated removals are throttled; a null animation set always proceeds.
        if (newAnimations != null && interval > 0 && interval < minIntervalMs) {
            LogUtils.error("NavigationController",
                    "finishFragment error , " + minIntervalMs + "ms " + "name:" + hiddenFragment.getClass().getName());
            return;
        }
        // Recorded before removal; later animated shows and finishes measure their interval from
        // this time.
        lastTransactionTime = curTime;
        fragmentStack.remove(hiddenFragment);

        FragmentTransaction ft2 = fragmentManager.beginTransaction();
        if (newAnimations != null) {
            // The two-argument form sets only enter and exit, taking them from the pop pair of the
            // set.
            ft2.setCustomAnimations(newAnimations.popEnterAnim, newAnimations.popExitAnim);
        }
        ft2.remove(hiddenFragment);
        ft2.commitAllowingStateLoss();

        // Detaching the listeners stops key events reaching the removed fragment and keeps its
        // resume callback from reopening canOpenPanel.
        removeKeyListener(hiddenFragment);
        hiddenFragment.setPanelCloseListener(null);
        hiddenFragment.setResumeCallback(null);
        try{
            // The new top mirrors the pause in showFragment: its view is re-enabled and onResume
            // called directly on it and its children.
            if (fragmentStack.size() > 0) {
                Fragment topFragment = fragmentStack.get(fragmentStack.size() - 1);
                View topFragmentView = topFragment.getView();
                if(topFragmentView!=null){
                    topFragmentView.setEnabled(true);
                }else {
                    LogUtils.error("NavigationController","topFragment.getView() is null");
                    // With no view on the new top, neither it nor its children get onResume.
                    return;
                }
                topFragment.onResume();

                List<Fragment> fragments = topFragment.getChildFragmentManager().getFragments();
                if (fragments.size() > 0) {
                    for (Fragment fragment : fragments) {
                        // The removed fragment is skipped in case it is also a child of the new
                        // top.
                        if (fragment != null && !fragment.equals(hiddenFragment)) {
                            try {
                                fragment.onResume();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * remove some fragment, don't have animation
     */
    public synchronized void finishFragments(List<Fragment> fragments) {
        if (fragmentManager == null || fragmentStack == null || fragmentStack.size() == 0 || fragments == null || fragments.size() == 0) {
            return;
        }
        // The top before removal decides whether to resume: with stack [A, B, C], removing B keeps
        // C on top and nothing is resumed; removing C makes B top and B is resumed.
        Fragment topF1 = getTopFragment();
        for (int i = 0; i < fragments.size(); i++) {
            // Each entry must be a NavigationFragment or the cast throws ClassCastException.
            NavigationFragment fragment = (NavigationFragment) fragments.get(i);
            if (!fragmentStack.contains(fragment)) {
                continue;
            }
            LogUtils.debug("NavigationController", "finishFragments: " + fragment.getClass().getName());
            fragmentStack.remove(fragment);
            // Each removal gets its own transaction without animation; neither the interval
            // throttle nor lastTransactionTime is involved.
            FragmentTransaction ft2 = fragmentManager.beginTransaction();
            ft2.remove(fragment);
            ft2.commitAllowingStateLoss();
            removeKeyListener(fragment);
            fragment.setPanelCloseListener(null);
            fragment.setResumeCallback(null);
        }
        Fragment topFragment = getTopFragment();

        if(null == topFragment || topFragment.equals(topF1)){
            return;
        }
        try{
            View topFragmentView = topFragment.getView();
            if(topFragmentView!=null){
                topFragmentView.setEnabled(true);
            }
            topFragment.onResume();
            List<Fragment> fs = topFragment.getChildFragmentManager().getFragments();
            if (fs != null && fs.size() > 0) {
                for (Fragment f : fs) {
                    // Children that were themselves in the removed list are not resumed.
                    if (f != null && !fragments.contains(f)) {
                        try {
                            f.onResume();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * stack size
     */
    public int getStackSize() {
        return fragmentStack == null ? 0 : fragmentStack.size();
    }

    /**
     * get fragment (range:[startIndex, endIndex]
     *
     * @param startIndex first index, clamped to the stack
     * @param endIndex last index, clamped to the stack
     */
    public List<Fragment> getFragments2(int startIndex, int endIndex) {
        // Both indices are clamped to [0, size - 1] and the range is inclusive; with a stack of 3,
        // (5, 0) clamps to (2, 0) and gives entries 2, 1, 0, while (1, 1) gives only entry 1. An
        // empty stack gives an empty list.
        List<Fragment> list = new ArrayList<Fragment>();
        if (fragmentStack == null) {
            return list;
        }
        if (fragmentStack.size() > 0) {
            int size = fragmentStack.size();
            if (startIndex < 0) {
                startIndex = 0;
            } else if (startIndex >= size) {
                startIndex = size - 1;
            }
            if (endIndex < 0) {
                endIndex = 0;
            } else if (endIndex >= size) {
                endIndex = size - 1;
            }
            // An ascending range is listed bottom to top; a descending or single-index range is
            // listed top to bottom.
            if (startIndex < endIndex) {
                for (int i = startIndex; i <= endIndex; i++) {
                    list.add(fragmentStack.get(i));
                }
            } else {
                for (int i = startIndex; i >= endIndex; i--) {
                    list.add(fragmentStack.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Matches simple class names ignoring case; with no names given nothing is removed.
     */
    public void removeFragmentsByName(String... classNames) {
        if (classNames.length == 0) {
            return;
        }
        int size = getStackSize();
        List<Fragment> list = new ArrayList<Fragment>();
        // Scans from top to bottom, so the list handed to finishFragments is ordered top first.
        for (int i = size - 1; i >= 0; i--) {
            Fragment fragment = getFragment(i);
            if (fragment == null) {
                continue;
            }
            String className = fragment.getClass().getSimpleName();
            for (int j = 0; j < classNames.length; j++) {
                // A fragment matching two given names is added twice; finishFragments skips the
                // second copy since it is already off the stack.
                if (className.equalsIgnoreCase(classNames[j])) {
                    LogUtils.debug("NavigationController", "removeFragmentFromStack classname: " + className + i);
                    list.add(fragment);
                }
            }

        }
        finishFragments(list);
    }

    /**
     * Creates the list on first use; the same listener may be added more than once.
     */
    public void addKeyListener(BackHandler listener) {
        if (keyListeners == null) {
            keyListeners = new LinkedList<BackHandler>();
        }
        keyListeners.add(listener);
    }

    public boolean dispatchKeyDown(int keyCode) {
        if (keyListeners == null || keyListeners.size() <= 0) {
            return false;
        }

        // Only the most recently added listener is asked, and its result is returned; false when
        // there are no listeners.
        return keyListeners.getLast().onKeyDown(keyCode);
    }
}
