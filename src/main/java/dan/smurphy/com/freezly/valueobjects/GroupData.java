/*
 * Carries one group's push id, group id, name and key, all fixed at construction, with a theme
 * that setTheme can change later; toString joins name and group id, e.g. "Home, g1".
 */
package dan.smurphy.com.freezly.valueobjects;

public class GroupData {

    private String pushId;
    private String groupId;
    private String name;
    private String key;
    /**
     * Starts at 0 until setTheme assigns it.
     */
    private int theme;

    public GroupData(String pushId, String groupId, String name, String key) {
        this.pushId = pushId;
        this.groupId = groupId;
        this.name = name;
        this.key = key;
    }

    public String getPushId() {
        return pushId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    @Override
    public String toString() {
        return name + ", " + groupId;
    }
}
