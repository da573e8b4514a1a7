/*
 * Carries no data; its type alone signals a refresh.
 */
package com.miretor.wingdriver.data;

public class RefreshEvent {

}
