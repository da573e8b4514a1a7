/*
 * Maps a language string to its constant by an exact, case-sensitive match against value. An empty
 * or unmatched string, such as "English", falls back to ENGLISH.
 */
package com.miretor.wingdriver.data

import android.text.TextUtils

enum class Language(val value: String) {

    ENGLISH("english"),
    ARABIC("arabic");

    companion object {
        fun get(value: String): Language {
            if (TextUtils.isEmpty(value)) {
                return ENGLISH
            }
            for (language in values()) {
                if (value == language.value) {
                    return language
                }
            }
            return ENGLISH
        }
    }

}
