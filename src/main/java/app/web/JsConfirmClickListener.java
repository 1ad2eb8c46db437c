/*
 * Dialog click handler that confirms a pending JavaScript dialog result, letting the page's
 * blocked alert, confirm or prompt call resume.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmClickListener implements DialogInterface.OnClickListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so any button, including a negative one, reports
		// confirmation.
		this.result.confirm();
	}

	public JsConfirmClickListener(JsResult result) {
		super();
		this.result = result;
	}

	public final JsResult result;

}
