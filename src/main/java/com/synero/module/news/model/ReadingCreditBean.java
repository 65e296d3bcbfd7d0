/*
 * Holds a scores value as a string, read and written through a plain getter and setter.
 */
package com.synero.module.news.model;

import java.io.Serializable;

public class ReadingCreditBean implements Serializable {

    public String scores;

    public ReadingCreditBean() {
    }


    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }
}
