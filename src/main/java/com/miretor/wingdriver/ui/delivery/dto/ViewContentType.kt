/*
 * Enumerates content kinds; the drawer passes ABOUT to open the about screen.
 */
package com.miretor.wingdriver.ui.delivery.dto

enum class ViewContentType {
    ORDERS, JOBS, ABOUT, SETTINGS, ROSTER
}
