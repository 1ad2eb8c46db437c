/*
 * Subtypes LocalFileItemViewHolder with no members of its own, so it behaves exactly like it.
 */
package com.melsabex.android.app.aifm.ui.viewholders;

public class SearchResultFileItemViewHolder extends LocalFileItemViewHolder {
}
