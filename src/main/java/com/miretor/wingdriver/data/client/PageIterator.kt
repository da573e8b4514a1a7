/*
 * Holds a mutable list of items with a total count and a nullable next marker.
 */
package com.miretor.wingdriver.data.client

class PageIterator<V> {
    var next: Int? = null
    var total = 0
    var items = emptyList<V>()
}
