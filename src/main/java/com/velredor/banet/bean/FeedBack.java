package com.velredor.banet.bean;

/**
 * Plain holder for a feedback entry: the user's id, a feedback type and the message text.
 */
public class FeedBack {
    public String userId;
    public String feedbackType;
    public String feedbackMsg;
}
