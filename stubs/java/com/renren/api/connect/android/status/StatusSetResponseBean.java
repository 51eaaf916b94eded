package com.renren.api.connect.android.status;

/** Stand-in for the Renren SDK: the answer to a status set. */
public class StatusSetResponseBean {
}
