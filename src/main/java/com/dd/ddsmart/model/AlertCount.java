package com.dd.ddsmart.model;

/**
 * Unread alert count reply (get_all_alert_count); nothing reads its content.
 */
public class AlertCount {


}
