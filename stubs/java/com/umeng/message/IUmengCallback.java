/* Stand-in for UMeng push's IUmengCallback (an outside push service). */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
