/*
 * Pairs a total count with a list of items; the list starts null.
 */
package com.miretor.wingdriver.data

class ListWrapper<T> {
    var total: Int = 0
    var list: ArrayList<T>? = null
}
