package com.synero.module.information.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class InformationHostConstant {

    /**
     * Host of the news server, the "Node" entry of the host config map (the same host the
     * "Domain-Name: Node" requests go to). Read once, when the class is first used.
     */
    public static String Node_Host = ((Map) AppCenter.INSTANCE.hostConfig().get("map")).get("Node").toString();
}
