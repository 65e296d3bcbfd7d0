/*
 * Mirrors a comment response. data wraps a list of top-level comments and an isend flag, and each
 * comment holds its replies in child, of the same type, so replies can nest to any depth. There
 * are no setters, so values come in only by writing the fields directly.
 */
package com.raltetix.news.shuqianrb.news.model;

import java.util.List;

public class NewsCommentModel {
    private NewsCommentList data;

    public NewsCommentList getData() {
        return data;
    }

    public static class NewsCommentList {
        private int isend;
        private List<CommentFirstItem> list;

        public int getIsend() {
            return isend;
        }

        public List<CommentFirstItem> getList() {
            return list;
        }

        public static class CommentFirstItem {
            private String userName;
            private String createdDate;
            private String comment;
            private String orderid;
            /**
             * Null until filled, so walking the reply tree needs a null check at each level.
             */
            private List<CommentFirstItem> child;

            public String getUserName() {
                return userName;
            }

            public String getCreatedDate() {
                return createdDate;
            }

            public String getComment() {
                return comment;
            }

            public String getOrderid() {
                return orderid;
            }

            public List<CommentFirstItem> getChild() {
                return child;
            }
        }
    }
}
