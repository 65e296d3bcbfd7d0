/*
 * One question and its answer, as plain public string fields.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

public class FaqBean implements Serializable {

    public String question;
    public String answer;
}
