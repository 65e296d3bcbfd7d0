package com.synero.module.personal.bean;

/**
 * A message as the message list request returns it.
 */
public class MessageItemBean extends MessageNoticeBean {
}
