/*
 * Holds one immutable string that FragmentLayout matches by equality.
 */
package app.fragment;

public final class FragmentTag {

	public final String tag;

	public FragmentTag(String tag) {
		this.tag = tag;
	}

}
