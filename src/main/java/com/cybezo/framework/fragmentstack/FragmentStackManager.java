/*
 * Manages a stack of fragments shown in a sliding container; createView must run first, because it
 * builds the FragSlideContainerView that every stack operation uses. startFragment resolves an
 * intent to a fragment class, either directly or by an action registered with registerAction, then
 * pushes a new instance or brings an existing one forward; handleBack and closeFragment pop the
 * top. The manager receives its container's slide events, relays them to one optional listener,
 * and flushes runnables queued while a slide was in progress. Static helpers find the owning stack
 * of any fragment by walking up its parents.
 */
package com.cybezo.framework.fragmentstack;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.cybezo.widget.fragslide.OnFragSlideListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 碎片栈服务
 */
public class FragmentStackManager implements FragmentStackContext, OnFragSlideListener {
    /**
     * Created in createView and null until then, which the save and restore methods check for.
     */
    private FragSlideContainerView slideContainer;
    /**
     * Optional receiver of the slide events this manager gets from its container; set by
     * setOnFragSlideListener.
     */
    private OnFragSlideListener slideListener;
    /**
     * Action strings mapped to fragment classes by registerAction; startFragment consults it only
     * when the intent names no class.
     */
    private final Map<String, Class<?>> targetClassMap = new HashMap<>();
    private FragmentManager fragmentManager;
    private Context context;
    private boolean enabled = true;
    /**
     * Tasks queued by postAfterSlide while the container is mid-slide, wrapped in a synchronized
     * list so individual adds, copies and clears don't interleave; drained when a slide ends or a
     * fragment closes.
     */
    private final List<FragmentStackManager$FragmentRunnableInfo> pendingRunnables = Collections.synchronizedList(new ArrayList<FragmentStackManager$FragmentRunnableInfo>());

    /**
     * 创建碎片栈
     *
     * @param context         上下文
     * @param fragmentManager 碎片管理者
     */
    public FragmentStackManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the index of a stacked fragment equal to the one the intent would create, or -1. A
     * throwaway instance is built from the intent's bundle only so its unique key can be compared;
     * it is never added. Scanning from index 0, the lowest match wins.
     */
    private int findFragmentPosition(Class<?> tClass, FragmentIntent intent) {
        Fragment newFragment = Fragment.instantiate(context, tClass.getName(), intent.getBundle());
        int count = slideContainer.getSize();
        for (int i = 0; i < count; i++) {
            if (isSameFragment(newFragment, slideContainer.getFragment(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 同一类且标识相同的碎片视为同一碎片
     */
    private boolean isSameFragment(Fragment fragment, Fragment other) {
        // The classes must be exactly equal, not merely related. Fragments that don't implement
        // FragmentStackContext never match, not even with themselves.
        return fragment instanceof FragmentStackContext && other instanceof FragmentStackContext
                && fragment.getClass() == other.getClass()
                ? ((FragmentStackContext) fragment).getUniqueKey().equals(((FragmentStackContext) other).getUniqueKey()) : false;
    }

    /**
     * 根据目标碎片和intent 打开一个新碎片
     *
     * @param sourceFragment 源碎片
     * @param intent         FragmentIntent
     * @return 返回新碎片 如果源碎片不在碎片栈中 则返回null
     */
    public static BaseFragment startFragment(Fragment sourceFragment, FragmentIntent intent) {
        BaseFragment fragment = null;
        // The nearest stack owner above the source fragment opens the new one; the owner's
        // instance method may itself return null.
        FragmentStackManageInterface manageInterface = findStackOwner(sourceFragment);
        if (manageInterface != null) {
            FragmentStackManager service = manageInterface.getStackManager();
            fragment = service.startFragment(intent);
        } else {
            AppDebug.warn("FragmentStack", "Your fragment not in a FragmentStack");
        }
        return fragment;
    }

    /**
     * 源碎片向上关闭一个碎片
     *
     * @param sourceFragment 源碎片
     * @param destShowFragment 目标碎片
     */
    public static void closeFragment(Fragment sourceFragment, BaseFragment destShowFragment) {
        FragmentStackManageInterface manageInterface = findStackOwner(sourceFragment);
        if (manageInterface != null) {
            manageInterface.getStackManager().closeFragment(destShowFragment);
        } else {
            AppDebug.warn("FragmentStack", "Your fragment not in a FragmentStack");
        }
    }

    /**
     * 源碎片是否在FragmentStack中
     *
     * @param sourceFragment 源碎片
     * @return 默认:false
     */
    public static boolean isInFragmentStack(Fragment sourceFragment) {
        // Only the direct parent is checked, and the activity only when there is no parent. A
        // fragment whose parent is not a stack owner reports false even if a higher ancestor is
        // one, whereas findStackOwner keeps climbing.
        Fragment parentFragment = sourceFragment.getParentFragment();
        if (parentFragment != null) {
            return parentFragment instanceof FragmentStackManageInterface;
        }
        FragmentActivity activity = sourceFragment.getActivity();
        return activity != null && activity instanceof FragmentStackManageInterface;
    }

    /**
     * 获得源碎片所在的FragmentStack
     *
     * @param sourceFragment 源碎片
     * @return 默认:null
     */
    public static FragmentStackManageInterface findStackOwner(Fragment sourceFragment) {
        FragmentStackManageInterface manageInterface = null;
        // Climbs recursively through parent fragments, and the first ancestor that is a stack
        // owner wins; the activity is consulted only for a fragment with no parent. Example:
        // fragment A inside plain fragment B inside stack fragment C resolves to C.
        Fragment parentFragment = sourceFragment.getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof FragmentStackManageInterface) {
                manageInterface = (FragmentStackManageInterface) parentFragment;
            } else {
                manageInterface = findStackOwner(parentFragment);
            }
        } else {
            FragmentActivity activity = sourceFragment.getActivity();
            if (activity != null && activity instanceof FragmentStackManageInterface) {
                manageInterface = (FragmentStackManageInterface) activity;
            }
        }
        return manageInterface;
    }

    /**
     * 源碎片是否在顶部
     *
     * @param sourceFragment 源碎片
     * @return 默认:false
     */
    public static boolean isTopFragment(Fragment sourceFragment) {
        FragmentStackManageInterface manageInterface = findStackOwner(sourceFragment);
        if (manageInterface != null) {
            BaseFragment topFragment = manageInterface.getStackManager().getTopFragment();
            // Identity comparison: the source must be the very instance on top.
            return topFragment != null && topFragment == sourceFragment;
        } else {
            return false;
        }
    }

    /**
     * 在页面滑动结束之后, 再运行任务
     * 此方法仅适合于页面滑动时才需要挂起的任务
     *
     * @param fragment 源碎片
     * @param runnable 任务
     * @return 是否成功设置
     */
    public static boolean postAfterSlide(BaseFragment fragment, Runnable runnable) {
        FragmentStackManageInterface manageInterface = findStackOwner(fragment);
        // Returns false when no owner is found or the container is idle; the task is then not
        // queued, and running it is left to the caller.
        return manageInterface != null && manageInterface.getStackManager().addPendingRunnable(fragment, runnable);
    }

    /**
     * 在页面滑动结束之后, 再延迟, 运行任务
     * 此方法仅适合于页面滑动时才需要挂起的任务
     *
     * @param fragment    源碎片
     * @param runnable    任务
     * @param delayMillis 延迟
     * @return 是否成功设置
     */
    public static boolean postAfterSlide(BaseFragment fragment, Runnable runnable, long delayMillis) {
        FragmentStackManageInterface manageInterface = findStackOwner(fragment);
        return manageInterface != null && manageInterface.getStackManager().addPendingRunnable(fragment, runnable, delayMillis);
    }


    private boolean addPendingRunnable(BaseFragment fragment, Runnable runnable) {
        // Queues only while a slide is in progress; an idle container returns false, so the task
        // isn't held until some later slide.
        if (!slideContainer.isIdle()) {
            pendingRunnables.add(new FragmentStackManager$FragmentRunnableInfo(fragment, runnable, 0L, false));
            return true;
        }
        return false;
    }

    private boolean addPendingRunnable(BaseFragment fragment, Runnable runnable, long delayMillis) {
        if (slideContainer.isIdle()) {
            return false;
        } else {
            // Example: during a slide, a delay of 300 queues an entry that is posted with that
            // delay once the slide ends or the top fragment closes.
            pendingRunnables.add(new FragmentStackManager$FragmentRunnableInfo(fragment, runnable, delayMillis, true));
            return true;
        }
    }

    /**
     * Configures the container's look and behaviour, then binds it to the fragment manager under
     * the tag. The manager registers itself as the container's listener, which is why it relays
     * every event on to slideListener.
     */
    private void initSlideContainer(FragSlideContainerView slideContainerView, String tag) {
        slideContainerView.setScrollBehindScale(0.5f);
        slideContainerView.setFadePercent(0.2f);

        Drawable shadow = ContextCompat.getDrawable(context, R.drawable.shadow_left);
        int shadowWidth = SystemHelper.dpToPx(context, 10F);
        slideContainerView.setShadow(shadow, shadowWidth);
        slideContainerView.init(fragmentManager, tag);
        slideContainerView.setNeedDetachThirdFragment(false);
        slideContainerView.setOnFragSlideListener(this);
    }

    private void runPendingRunnables() {
        if (pendingRunnables.isEmpty()) {
            return;
        }

        // Works on a copy and empties the shared list first, so each entry is handed off once and
        // the list is ready for the next slide.
        List<FragmentStackManager$FragmentRunnableInfo> listDelays = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();

        for (FragmentStackManager$FragmentRunnableInfo info : listDelays) {
            // Entries queued with a delay go through postDelayed; the others go through
            // runOnUiThread.
            if (info.needRegister) {
                info.fragment.postDelayed(info.runnable, info.delayMillis);
            } else {
                info.fragment.runOnUiThread(info.runnable);
            }
        }
        listDelays.clear();
    }

    @Override
    public void onSliding(Fragment selectedFragment, Fragment unSelectedFragment, int position) {
        if (slideListener != null) {
            slideListener.onSliding(selectedFragment, unSelectedFragment, position);
        }
    }

    @Override
    public void onSlideEnd(boolean isOpen) {
        // Queued tasks are posted before the listener hears of the slide end.
        runPendingRunnables();
        if (slideListener != null) {
            slideListener.onSlideEnd(isOpen);
        }
    }

    @Override
    public void onFragmentClosed() {
        runPendingRunnables();
        if (slideListener != null) {
            slideListener.onFragmentClosed();
        }
        // Unlike the other slide callbacks, a close also notifies the fragment now on top, passing
        // no previous fragment.
        BaseFragment currentFragment = getTopFragment();
        if (currentFragment != null) {
            currentFragment.onTopFragmentChanged(null, false);
        }
    }

    @Override
    public void onSlideStart() {
        if (slideListener != null) {
            slideListener.onSlideStart();
        }
    }

    @Override
    public void onSlideCancel() {
        if (slideListener != null) {
            slideListener.onSlideCancel();
        }
    }

    @Override
    public String getUniqueKey() {
        return "";
    }

    @Override
    public void onNewIntent(FragmentIntent intent) {
        // The manager itself never takes repeat intents; startFragment hands them to the matching
        // stacked fragment instead.
        throw new IllegalStateException("this method can not be invoked here");
    }


    /**
     * 创建欲显示的碎片
     *
     * @param intent FragmentIntent
     * @return 新碎片
     */
    @Override
    public BaseFragment startFragment(FragmentIntent intent) {
        // A null intent throws, whereas a missing class is only reported and yields null.
        if (intent == null) {
            throw new IllegalArgumentException("FragmentIntent can not be null");
        }
        Fragment fragment = null;
        Class<?> tClass = intent.getTargetClass();
        // An explicit target class takes precedence; the action is looked up only when no class is
        // given, and an unregistered action leaves tClass null.
        if (tClass == null && intent.getAction() != null) {
            tClass = targetClassMap.get(intent.getAction());
        }

        if (tClass != null) {
            int position = -1;
            // Mode 1 reuses a matching stacked fragment, while mode 0 and any other value always
            // create a new one, because position stays -1.
            switch (intent.getMode()) {
                case 0:
                    break;
                case 1:
                    position = findFragmentPosition(tClass, intent);
                    break;
            }

            if (position < 0) {
                fragment = Fragment.instantiate(context, tClass.getName(), intent.getBundle());
                if (fragment == null) {
                    throw new IllegalStateException("can not create fragment");
                } else if (!(fragment instanceof BaseFragment)) {
                    // Classes that aren't BaseFragment are rejected before anything is added,
                    // since the result is returned cast to BaseFragment.
                    throw new IllegalStateException("Your Fragment class must extends from BaseFragment");
                }
                // Zero enter and exit animations pick the call with false; any non-zero animation
                // uses the plain add.
                if (intent.getEnterAnim() == 0 && intent.getExitAnim() == 0) {
                    slideContainer.addFragment(fragment, false);
                } else {
                    slideContainer.addFragment(fragment);
                }
            } else {
                // An existing match is brought into view rather than duplicated, and then receives
                // the intent via onNewIntent if it is a FragmentStackContext.
                fragment = slideContainer.getFragment(position);
                if (intent.getEnterAnim() == 0 && intent.getExitAnim() == 0) {
                    slideContainer.showFragment(position, false);
                } else {
                    slideContainer.showFragment(position);
                }

                if (fragment instanceof FragmentStackContext) {
                    ((FragmentStackContext) fragment).onNewIntent(intent);
                }
            }

        } else {
            // With neither a class nor a resolvable action, the error is reported and null is
            // returned, without throwing.
            AnalysisManager.reportError(new IllegalArgumentException("FragmentIntent must supply a Fragment Clazz by targetClazz or Action"));
        }
        return (BaseFragment) fragment;
    }

    /**
     * A page shown over the stack through the fragment manager's back stack was popped, so the
     * stack's top fragment is the page again; it and the listener are told as after a close.
     */
    public void notifyBackStackPopped() {
        onFragmentClosed();
    }

    /**
     * 设置紧随滑动的监听器
     *
     * @param slideListener 监听器
     */
    public void setOnFragSlideListener(OnFragSlideListener slideListener) {
        // Only one listener is kept; a second call replaces the first.
        this.slideListener = slideListener;
    }

    /**
     * 关闭顶端碎片
     */
    public void closeFragment(BaseFragment fragment) {
        this.slideContainer.closeTopFragment(true);
    }

    /**
     * 页面的处理
     */
    public boolean handleBack() {
        // The top fragment may consume back first. Otherwise the top is closed only while at least
        // two remain, so the root fragment stays and false lets the host handle back. Example:
        // with size 1 and the back press not consumed, the result is false.
        BaseFragment currentFragment = getTopFragment();
        if (currentFragment != null) {
            if (currentFragment.onBackPressed()) {
                return true;
            }
            if (slideContainer.getSize() > 1) {
                closeFragment(currentFragment);
                return true;
            }
        }
        return false;
    }

    /**
     * 创建返回的view
     *
     * @param tag 当前栈的标签 区分不同子级碎片
     * @return 新的View 需要再onCreateView方法返回
     */
    public View createView(String tag) {
        slideContainer = new FragSlideContainerView(context);
        // On API 17 and later a generated id is used; older versions add the tag's hash to a fixed
        // base, so stacks with different tags normally get different ids.
        int idCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : 0x7F0B3000 + tag.hashCode();
        slideContainer.setId(idCode);
        initSlideContainer(slideContainer, tag);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slideContainer.setLayoutParams(layoutParams);
        return slideContainer;
    }

    /**
     * 保存碎片栈状态
     *
     * @param outState 保存
     */
    public void saveState(Bundle outState) {
        // Does nothing before createView has built the container.
        if (slideContainer != null)
            slideContainer.saveState(outState);
    }

    /**
     * 恢复碎片栈状态
     */
    public void restoreState(Bundle savedInstanceState) {
        // Does nothing before createView has built the container.
        if (slideContainer != null)
            slideContainer.restoreState(savedInstanceState);

    }

    /**
     * 是否可用
     * 默认:true
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 添加标签map
     */
    public void registerAction(String key, Class<?> targetClass) {
        // A later registration under the same key replaces the earlier class.
        targetClassMap.put(key, targetClass);
    }


    /**
     * 获得顶端碎片
     *
     * @return 碎片
     */
    public BaseFragment getTopFragment() {
        // The last container index is the top; requires createView to have run.
        return (BaseFragment) slideContainer.getFragment(slideContainer.getSize() - 1);
    }
}
