/*
 * Serializable holder of one vote: question, image source, date, digest, state, an id array and
 * its option items. Fields have accessors with no checks, except the public select.
 */
package com.raltetix.news.shuqianrb.subway.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListVoteidImp implements Serializable {
    /**
     * The getter returns this same array, so a caller's changes to its elements show here.
     */
    private String[] voteidlist;

    public String[] getVoteidlist() {
        return voteidlist;
    }

    public void setVoteidlist(String[] voteidlist) {
        this.voteidlist = voteidlist;
    }
    private int state;
    /**
     * Public and starting at -1, a value no list index takes; it is read and written directly
     * rather than through accessors.
     */
    public int select = -1;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    /**
     * Each item is a voteitemImp with id, name and num strings.
     */
    private List<voteitemImp> voteitem;

    public List<voteitemImp> getVoteitem() {
        return voteitem;
    }

    public void setVoteitem(List<voteitemImp> voteitem) {
        this.voteitem = voteitem;
    }
    private String question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
    private String imgsrc;

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    private String digest;

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
