/*
 * Holds one process-wide set of extension components loaded by ExtensionFactory and presents them
 * as a single IExtensionComponent and IExtensionMenuView. The static init builds it once; the
 * constructor sorts the components by descending getOrder, hands each the context and merges their
 * menu-open listeners. Most methods then fan each call out to the components in that order,
 * skipping null entries and missing float-menu views, and merge the results per method, such as
 * first true, last non-null Bundle or highest-order non-empty value. If loading fails, extensions
 * stays null and most methods return at once with a default. onLoginFinished and beforePay fire
 * their callback only after every component has reported.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展组件集
 */
final class ExtensionComponentQueue implements IExtensionComponent, IExtensionMenuView {

    /**
     * Components keyed as ExtensionFactory returns them, iterated in descending getOrder after
     * construction; null when loading failed, which each forwarding method checks first.
     */
    private Map<String, IExtensionComponent> extensions;

    /**
     * Singleton set by the static init; get returns null until then.
     */
    private static ExtensionComponentQueue extensionSet;

    private ExtensionComponentQueue(Context context) {
        try {
            // A loading exception is printed and leaves extensions null, so construction still
            // completes with an inert queue.
            extensions = ExtensionFactory.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing loaded, no combined menu-open listener is built and
        // getFloatViewMenuOpenListener returns null.
        if (extensions == null)
            return;
        sortExtComponent();

        setContext(context);

        Log.d("current extension size:" + extensions.size());

        //构建FloatWinMenu的OnMenuOpenListener
        final List<IMenu.OnMenuOpenListener> menuOpenListeners = new ArrayList<>();
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null && extension.getFloatWinMenuView().getFloatViewMenuOpenListener() != null) {
                menuOpenListeners.add(extension.getFloatWinMenuView().getFloatViewMenuOpenListener());
            }
        }
        menuOpenListener = new IMenu.OnMenuOpenListener() {
            @Override
            public void onMenuOpen(IMenu menu) {
                for (IMenu.OnMenuOpenListener listener : menuOpenListeners) {
                    listener.onMenuOpen(menu);
                }
            }
        };
    }

    /**
     * Locks on the class on every call; the first context builds the queue and later contexts are
     * ignored.
     */
    static ExtensionComponentQueue init(Context context) {
        synchronized (ExtensionComponentQueue.class) {
            if (extensionSet == null) {
                extensionSet = new ExtensionComponentQueue(context);
            }
        }
        return extensionSet;
    }

    static IExtensionComponent get() {
        // Does not create the queue, so callers get null before init has run.
        return extensionSet;
    }

    /**
     * Rebuilds extensions as a LinkedHashMap so iteration follows descending getOrder; for example
     * orders 1, 5 and 3 iterate as 5, 3, 1. Collections.sort is stable, so equal orders keep the
     * factory's order.
     */
    private Map<String, IExtensionComponent> sortExtComponent() {
        if (extensions == null) return null;
        List<Map.Entry<String, IExtensionComponent>> list = new ArrayList<>(extensions.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, IExtensionComponent>>() {
            @Override
            public int compare(Map.Entry<String, IExtensionComponent> o1, Map.Entry<String, IExtensionComponent> o2) {
                return o2.getValue().getOrder() - o1.getValue().getOrder();
            }
        });

        extensions = new LinkedHashMap<>();
        for (Map.Entry<String, IExtensionComponent> entry : list) {
            extensions.put(entry.getKey(), entry.getValue());
        }
        return extensions;
    }

    /**
     * Also called by the constructor right after sorting, so every component gets the context
     * before any other call.
     */
    @Override
    public void setContext(Context context) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) extension.setContext(context);
        }
    }

    /**
     * Passes presenter and SDK module to each component; this differs from the static init that
     * builds the queue.
     */
    @Override
    public void init(IPresenter presenter, ISDK sdkModule) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) extension.init(presenter, sdkModule);
        }
    }

    @Override
    public void setSDKUI(IUI floatWinReceiver) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) extension.setSDKUI(floatWinReceiver);
        }
    }

    @Override
    public void setActionListener(IActionListener listener) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) extension.setActionListener(listener);
        }
    }

    @Override
    public void handleExtensionAction(int code, IActionContainer call, Bundle data) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.handleExtensionAction(code, call, data);
        }
    }

    /**
     * Components without a menu view are skipped here and in the other menu-view forwarders below.
     */
    @Override
    public void onLoadedFloatView(Activity activity, View icon) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().onLoadedFloatView(activity, icon);
        }
    }

    @Override
    public void initMenuVisible(IFloatView FV) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().initMenuVisible(FV);
        }
    }

    /**
     * Stops at the first menu view that returns true, so views sorted after it are not told about
     * the change.
     */
    @Override
    public boolean onFloatViewIconChanged(int visibility, int iconState) {
        if (extensions == null) return false;

        boolean already = false;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                already = extension.getFloatWinMenuView().onFloatViewIconChanged(visibility, iconState);
                if (already) {
                    break;
                }
            }
        }
        return already;
    }

    @Override
    public void onDrawnMenuLayout(int width, int height) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().onDrawnMenuLayout(width, height);
        }
    }

    @Override
    public void putMenuItem(IMenu menu, Map<Integer, View> extendedMenuItems) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().putMenuItem(menu, extendedMenuItems);
        }
    }


    @Override
    public void addNotAutoChangeStatusItems(List<Integer> extItems) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().addNotAutoChangeStatusItems(extItems);
        }
    }

    /**
     * Each view receives the Bundle returned by the one before it; a null return keeps the prior
     * Bundle, and with no views the input comes back unchanged.
     */
    @Override
    public Bundle putFloatViewExtra(Bundle extra) {
        if (extensions == null) return extra;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null) {
                final Bundle bundle = extension.getFloatWinMenuView().putFloatViewExtra(extra);
                if (bundle != null)
                    extra = bundle;
            }
        }
        return extra;
    }

    @Override
    public void setupMenuView(View menuView, View.OnClickListener callBack) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().setupMenuView(menuView, callBack);
        }
    }

    @Override
    public void onMenuViewClick(View v, IActionContainer call) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().onMenuViewClick(v, call);
        }
    }

    @Override
    public void disposeMenuItems(IFloatView FV, IMenu menu) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                extension.getFloatWinMenuView().disposeMenuItems(FV, menu);
        }
    }

    /**
     * Every view is called, and the result is true when isMenuOpening is true or once a view has
     * reported true.
     */
    @Override
    public boolean changeFloatViewTip(IUI iui, boolean isMenuOpening) {
        if (extensions == null) return false;

        boolean temp = false;
        boolean changed = isMenuOpening;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && extension.getFloatWinMenuView() != null)
                temp = extension.getFloatWinMenuView().changeFloatViewTip(iui, isMenuOpening);
            if (!changed)
                changed = temp;
        }
        return changed;
    }

    /**
     * Combined listener set by the constructor; stays null when loading failed.
     */
    private IMenu.OnMenuOpenListener menuOpenListener;

    @Override
    public IMenu.OnMenuOpenListener getFloatViewMenuOpenListener() {
        return menuOpenListener;
    }

    /**
     * Starts one component's asynchronous step; executeParallel counts each invocation of the
     * given callback as one finished component, so each component should report once.
     */
    interface ParallelRunnable {
        void run(IExtensionComponent extension, OnExecuteCallback callback);
    }

    /**
     * Runs every extension and fires callback once all of them have reported through call. Null
     * entries, or a null runnable, count as done at once, so size includes them. For example, with
     * three entries where one is null, callback fires on the third report. When loading failed or
     * no extension was loaded, callback fires immediately.
     */
    private void executeParallel(final OnExecuteCallback callback, ParallelRunnable runnable) {
        if (extensions == null || extensions.isEmpty()) {
            if (callback != null) callback.onCallback();
            return;
        }
        // size includes null entries, which report at once in the loop below.
        final int size = extensions.size();
        // A one-element array lets the anonymous callback change the counter; it is a plain int
        // with no locking.
        final int[] index = {0};
        OnExecuteCallback<Void> call = new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                index[0] += 1;
                // Fires only on the exact count, so reports beyond size do not fire it again.
                if (index[0] == size && callback != null) {
                    callback.onCallback();
                }
                return null;
            }
        };
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null && runnable != null) runnable.run(extension, call);
            else call.onCallback();
        }
    }

    /**
     * The caller's callback runs once every component has finished its login step.
     */
    @Override
    public void onLoginFinished(final boolean loginStatus, OnExecuteCallback callback) {
        executeParallel(callback, new ParallelRunnable() {
            @Override
            public void run(IExtensionComponent extension, OnExecuteCallback callback) {
                extension.onLoginFinished(loginStatus, callback);
            }
        });
    }

    @Override
    public void submitUserData(Activity act, YJUserExtraData data) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.submitUserData(act, data);
        }
    }

    /**
     * The caller's callback runs only after every component's beforePay has reported.
     */
    @Override
    public void beforePay(final Activity act, final SDKOrderParams orderInfo, OnExecuteCallback callback) {
        executeParallel(callback, new ParallelRunnable() {
            @Override
            public void run(IExtensionComponent extension, OnExecuteCallback callback) {
                extension.beforePay(act, orderInfo, callback);
            }
        });
    }

    /**
     * Every component sees the result, even after one has returned true; the return is true if any
     * component returned true.
     */
    @Override
    public boolean onPayResult(IActionContainer call, int resultCode, boolean isSolved, BaseResultBean tip) {
        if (extensions == null) return false;

        boolean temp = false;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                final boolean result = extension.onPayResult(call, resultCode, isSolved, tip);
                if (!temp) temp = result;
            }
        }
        return temp;
    }

    /**
     * Takes the non-zero type from the component with the highest order, starting from order 0, so
     * a component with a negative order never wins. On a tie the later one in iteration wins:
     * orders 5 and 5 with types 2 and 3 return 3.
     */
    @Override
    public int getPaymentType() {
        if (extensions == null) return 0;

        int id = 0;
        int order = 0;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                final int temp = extension.getPaymentType();
                if (temp != 0 && extension.getOrder() >= order) {
                    id = temp;
                    order = extension.getOrder();
                }
            }
        }
        return id;
    }

    /**
     * Same highest-order rule as getPaymentType, with null or empty strings skipped.
     */
    @Override
    public String getPaymentDesc() {
        if (extensions == null) return null;

        String string = null;
        int order = 0;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                final String temp = extension.getPaymentDesc();
                if (!TextUtils.isEmpty(temp) && extension.getOrder() >= order) {
                    string = temp;
                    order = extension.getOrder();
                }
            }
        }
        return string;
    }

    /**
     * Same highest-order rule as getPaymentDesc, with null or empty strings skipped.
     */
    @Override
    public String getPaymentIcon() {
        if (extensions == null) return null;

        String string = null;
        int order = 0;
        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null) {
                final String temp = extension.getPaymentIcon();
                if (!TextUtils.isEmpty(temp) && extension.getOrder() >= order) {
                    string = temp;
                    order = extension.getOrder();
                }
            }
        }
        return string;
    }

    @Override
    public void clear() {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.clear();
        }
    }

    /**
     * Lifecycle callbacks from here on reach the components in sorted order.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (extensions == null) return;

        for (IExtensionComponent extension : extensions.values()) {
            if (extension != null)
                extension.onActivityDestroyed(activity);
        }
    }

    @Override
    public int getOrder() {
        // The queue itself reports a neutral order of 0.
        return 0;
    }

    @Override
    public IExtensionMenuView getFloatWinMenuView() {
        // The queue is its own menu view, so the menu calls above fan out to each component's
        // view.
        return this;
    }
}
