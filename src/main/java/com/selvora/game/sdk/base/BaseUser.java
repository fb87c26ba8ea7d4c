/*
 * Forwards the account plugin's login, account switch, logout, extra-data submission, exit and
 * reset calls to the SDK module returned by getSDK, and leaves several optional features as empty
 * defaults. When that module is a BaseSDK, it also serves as the activity listener, supplies the
 * UI, receives login results and pays created orders. call lets callers run any method named in
 * the subclass's getSupportMethods on the SDK module by reflection, converting the arguments to
 * the target parameter types first.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 所有账号模块的基类
 */
public abstract class BaseUser extends BasePlugin implements IUser {

    /**
     * The SDK module itself is the listener only when it is a BaseSDK; any other ISDK yields null,
     * so callers must handle null.
     */
    @Override
    public IActivityListener getActivityListener() {
        IActivityListener listener;
        final ISDK sdk = getSDK();
        if (sdk instanceof BaseSDK) {
            listener = (BaseSDK) sdk;
        } else {
            listener = null;
        }
        return listener;
    }

    @Override
    public void reset() {
        getSDK().reset();
    }

    @Override
    public void login(Activity act) {
        getSDK().login(act);
    }

    @Override
    public void switchLogin(Activity act) {
        getSDK().switchAccount(act);
    }

    @Override
    public void logout(Activity act) {
        getSDK().logout(act);
    }

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData data) {
        getSDK().submitExtraData(activity, data);
    }

    @Override
    public void exit(Activity act) {
        getSDK().exit(act);
    }

    /**
     * Does nothing here; a subclass may override it, as with the other empty hooks below.
     */
    @Override
    public void loginCustom(String loginExtra) {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void realNameRegister() {

    }

    /**
     * Returns null unless the SDK module is a BaseSDK.
     */
    @Override
    public IUI getOwnerUI() {
        IUI ui;
        if (getSDK() instanceof BaseSDK)
            ui = ((BaseSDK) getSDK()).getUI();
        else {
            ui = null;
        }
        return ui;
    }

    @Override
    public boolean showAccountCenter() {
        // By default no account center is shown.
        return false;
    }

    @Override
    public String getCustomVersion() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // True only when methodName appears in the subclass's getSupportMethods list.
        return Utils.contain(getSupportMethods(), methodName);
    }

    @Override
    public String getPluginName() {
        return "O";
    }

    public void onPostLogin(boolean succeed) {
        // The login result reaches BaseSDK.onLogged; for any other ISDK it is dropped.
        if (getSDK() instanceof BaseSDK)
            ((BaseSDK) getSDK()).onLogged(succeed);
    }

    /**
     * A created order is paid through the SDK module when it is a BaseSDK.
     */
    public void onPostOrder(Activity activity, SDKOrderParams params) {
        if (getSDK() instanceof BaseSDK)
            ((BaseSDK) getSDK()).doPay(activity, params);
    }

    public Object call(String methodName, Object... params) {
        // Names missing from getSupportMethods are rejected before any reflection.
        if (!Utils.contain(getSupportMethods(), methodName)) {
            Log.e("The " + methodName + " method is not supported!");
            return null;
        }
        final ISDK sdk = getSDK();
        final Class cls = sdk.getClass();
        Object result = null;
        // Lookup, conversion and invocation errors are only printed, so null is returned both on
        // failure and for a method that returns null or void.
        try {
            Class[] types = null;
            Method method = null;
            // With arguments, params is converted in place so getMethod and invoke see matching
            // types; for example an Integer 3 for an int parameter is passed on as the intValue
            // result.
            if (params != null && params.length > 0) {
                types = getMethodParameterTypes(cls, methodName);
                typeCast(params, types);
                method = cls.getMethod(methodName, types);
                result = method.invoke(sdk, params);
            } else {
                // Without arguments only a no-arg method can match; otherwise the
                // NoSuchMethodException is caught and null is returned.
                method = cls.getMethod(methodName);
                result = method.invoke(sdk);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException
                 | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取指定方法的所有参数类型
     */
    private Class[] getMethodParameterTypes(Class<?> clazz, String methodName) {
        // Matches by name only, so with overloads the types come from whichever same-named method
        // getMethods lists first; null when none matches, which typeCast then ignores.
        Method[] methods = clazz.getMethods();
        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    return method.getParameterTypes();
                }
            }
        }
        return null;
    }

    /**
     * 强制类型转换
     */
    private void typeCast(Object[] params, Class[] types) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Nothing is converted when no same-named method was found.
        if (params == null || types == null)
            return;
        // Primitive targets are unboxed through the matching xxxValue method. For example, a Long
        // 5 passed for an int parameter becomes Long.intValue() = 5. Other values are first parsed
        // from their string form by string2Type and then unboxed the same way. A null stays null.
        for (int i = 0; i < types.length; i++) {
            final Object param = params[i];
            // A boxed value for a primitive parameter never matches here, because its class
            // differs from the primitive class, so it is still unboxed below.
            if (param != null && param.getClass() != types[i]) {
                if (types[i].isPrimitive()) {
                    final String methodStr = types[i].getName() + "Value";
                    if (param instanceof Number || param instanceof Boolean) {
                        final Method method = param.getClass().getMethod(methodStr);
                        Object value = method.invoke(param);
                        params[i] = value;
                    } else {
                        Object obj = StringUtils.string2Type(String.valueOf(param), types[i].getName());
                        final Method method = obj.getClass().getMethod(methodStr);
                        Object value = method.invoke(obj);
                        params[i] = value;
                    }
                } else {
                    // Class.cast throws ClassCastException for an incompatible value, and call
                    // catches it and returns null.
                    Object object = types[i].cast(param);
                    params[i] = object;
                }
            }
        }
    }

    /**
     * 登录模块当前支持的方法列表
     */
    protected abstract String[] getSupportMethods();
}
