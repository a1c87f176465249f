/*
 * Callbacks the group detail presenter drives: bind metadata, close, report a key failure.
 */
package dan.smurphy.com.freezly.groupdetail

import dan.smurphy.com.freezly.BaseView
import dan.smurphy.com.freezly.valueobjects.GroupMetaData

interface GroupDetailView : BaseView {
    fun bindGroupDetails(data: GroupMetaData)

    fun close()

    fun onError()
}
