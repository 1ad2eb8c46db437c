/*
 * Routes WebView browser events either to the default WebChromeClient handling or to a host
 * object, depending on an integer mode fixed at construction. Page-load progress drives the host's
 * progress bar. In mode 2, a console message containing "goback is not defined" finishes the host
 * activity. The host is cast on every use, so its runtime type must match the mode.
 */
package app.web;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;
import com.melsabex.android.app.framework.base.ui.activities.WebActivity;

public final class ConfigurableWebChromeClient extends WebChromeClient {

	public ConfigurableWebChromeClient(final int mode, final Object target) {
		super();
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
		// Every mode takes the default branch here, so the message always reaches the superclass.
		switch (mode) {
		default:
			super.onConsoleMessage(message, lineNumber, sourceId);
			break;
		}
	}

	@Override
	public final boolean onJsAlert(final WebView view, final String url, String message, final JsResult result) {
		switch (mode) {
		default:
			return super.onJsAlert(view, url, message, result);
		}
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		switch (mode) {
		default:
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		switch (mode) {
		// Mode 1 only sets the fragment's bar; it neither hides the bar at 100 nor calls the
		// superclass.
		case 1:
			((WebExplorerFragment) this.target).progressBar.setProgress(progress);
			break;
		default:
			// At 100 the bar is hidden (8 is View.GONE) before the final value is set, so a
			// finished load leaves it invisible.
			if (progress == 100) {
				((WebActivity) this.target).progressBar.setVisibility(8);
			}

			((WebActivity) this.target).progressBar.setProgress(progress);
			super.onProgressChanged(view, progress);
			break;
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// Both branches make the same call, so the mode has no effect here.
		switch (mode) {
		case 1:
			super.onReceivedTitle(view, title);
			break;
		default:
			super.onReceivedTitle(view, title);
			break;
		}
	}

	@Override
	public final void onHideCustomView() {
		switch (mode) {
		case 1:
			super.onHideCustomView();
			break;
		default:
			super.onHideCustomView();
			break;
		}

	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		switch (mode) {
		case 1:
			super.onShowCustomView(view, callback);
			break;
		default:
			super.onShowCustomView(view, callback);
			break;
		}

	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		switch (mode) {
		// Mode 2 expects target to be a WebActivity, because the matching message closes it.
		case 2:
			if (consoleMessage != null) {
				consoleMessage.message();
			}

			boolean handled = false;

			// Returning true marks the message as consumed and skips the superclass; any other
			// message returns false without default handling.
			if (consoleMessage.message() != null && consoleMessage.message().contains("goback is not defined")) {
				((WebActivity) this.target).finish();
				handled = true;
			}

			return handled;
		default:
			return super.onConsoleMessage(consoleMessage);
		}
	}

	// 1: target is a WebExplorerFragment, otherwise a WebActivity
	public final int mode;

	public final Object target;

}
