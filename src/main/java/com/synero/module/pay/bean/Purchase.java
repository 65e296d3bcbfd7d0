package com.synero.module.pay.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Answer to a purchase: open_type "sdk" hands created_data (Alipay order string) or wx_data
 * (WeChat pay request) to the SDK chosen by pay_source.
 */
public class Purchase implements Serializable {

    public String open_type;
    public String pay_source;
    public String created_data;
    /**
     * The WeChat PayReq fields (appid, partnerid, prepayid, package, noncestr, timestamp, sign),
     * all kept as text.
     */
    public HashMap<String, String> wx_data;
}
