/*
 * Names of the click, view and login analytics actions.
 */
package com.miretor.wingdriver.utility;

public interface AnalyticsConstants {
    String ACTION_CLICK = "Click";
    String ACTION_VIEW = "View";
    String ACTION_LOGIN = "Login";
}
