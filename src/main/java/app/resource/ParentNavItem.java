/*
 * A fixed entry of type 3 for the parent level, with an empty path, a fixed title and the name
 * "..".
 */
package app.resource;

public final class ParentNavItem extends NavItem {

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final String getPath() {
		return "";
	}

	@Override
	public final String getTitle() {
		return "返回上一级";
	}

	@Override
	public final String getName() {
		return "..";
	}

}
