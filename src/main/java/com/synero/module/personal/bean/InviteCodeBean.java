package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * The invite binding recorded for this device: origin is the allotment code, code the invite
 * code bound.
 */
public class InviteCodeBean implements Serializable {

    public String origin;
    public String code;
}
