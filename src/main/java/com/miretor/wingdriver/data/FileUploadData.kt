/*
 * Holds an uploaded file's id and URL read from JSON; a missing id becomes 0 and a missing url an
 * empty string.
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import org.json.JSONObject

class FileUploadData : Serializable
{
    var id :Long? = null
    var fileUrl: String? = null

    constructor(){}

    constructor(j:JSONObject)
    {
        id = j.optLong("id",0)
        fileUrl = j.optString("url")
    }
}
