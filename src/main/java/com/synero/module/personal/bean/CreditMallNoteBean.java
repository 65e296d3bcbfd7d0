/*
 * Holds jieshao_note, the body that PersonalApi.getCreditMallSettingNote returns.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class CreditMallNoteBean implements Serializable {

    private String jieshao_note;

    public String getJieshao_note() {
        return jieshao_note;
    }
}
