/*
 * A header whose label appends the item count to the base label inside a fixed-format suffix.
 */
package app.resource;

import com.melsabex.assistant.dadapter.common.HeaderInfo;

import java.util.HashMap;

public final class GroupItem extends HeaderInfo {

	public static final int DEFAULT_VALUE;

	public int count;

	static {
		DEFAULT_VALUE = 0;
		new HashMap();
	}

	@Override
	public final String getLabel() {
		return this.label + "(共" + this.count + "项)";
	}

}
