package dan.smurphy.com.freezly.valueobjects

data class GroupMetaData(val name: String = "",
                     val key: String = "defaultKey",
                     val theme: Int = 1) {

    /**
     * A default instance is not empty, because key defaults to "defaultKey".
     */
    fun isEmpty(): Boolean {
        return name.isEmpty() && key.isEmpty()
    }
}
