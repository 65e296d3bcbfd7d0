/* Stand-in for UMeng push's IUmengRegisterCallback (an outside push service). */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
