package com.rentavik.tecentim.base;

/**
 * Result of an asynchronous IM call: data on success, or the module, code and message of the error.
 */
public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
