/*
 * A serializable channel record from the channel list, with an optional nested list of child
 * channels and equality decided by id.
 */
package com.synero.module.livenews.model;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {

    public String id;
    public String title;
    public String is_subscribe;
    public String is_district;
    public String open_type;
    public String ad_pos;
    public String ad_pos2;
    public String ad_pos3;
    public String ad_pos4;
    public String ad_pos5;
    public String ad_pos6;
    public String ad_pos7;
    public String ad_pos8;
    public String px;
    public String pid;
    public String tj;
    public String can_newTop;
    public String can_reply;
    public String pass;
    public String third_url;

    /**
     * Children are of the same type, so channels can nest to any depth.
     */
    public List<Channel> district_child;

    public boolean isnewadd = false;//是否是新添加的频道

    @Override
    public boolean equals(Object o) {
        if (o instanceof Channel) {
            if (o == this) {
                return true;
            } else {
                // Channels with the same id are equal whatever their other fields hold; a channel
                // whose id is null equals only itself.
                if (id != null && id.equals(((Channel) o).id)) {
                    return true;
                }
            }
        }
        return false;
    }


}
