/*
 * The contract for a navigable list entry: its type, path, title and name.
 */
package app.resource;

public abstract class NavItem extends ResourceItem {

	public abstract int getType();

	public abstract String getPath();

	public abstract String getTitle();

	public abstract String getName();

}
