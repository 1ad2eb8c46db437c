/*
 * One requested permission with its group, description and required flag; grantState is the only
 * field that can change after construction.
 */
package app.permission;

public final class PermissionItem {
    public final String permission;
    public int grantState;
    public final boolean required;
    public final String description;

    public final String group;

    public PermissionItem(String permission, String group, String description, boolean required) {
        this.permission = permission;
        this.group = group;
        this.required = required;
        this.description = description;
    }
}
