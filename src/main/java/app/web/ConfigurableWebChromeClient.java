package app.web;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.oauth.sdk.auth.OauthWebView;
import com.melsabex.android.app.aifm.ui.fragments.web.WebExplorerFragment;
import com.melsabex.android.app.framework.base.ui.activities.WebActivity;
import tasks.PromptDialogRunnable;

public final class ConfigurableWebChromeClient extends WebChromeClient {

	public ConfigurableWebChromeClient(final int mode, final Object target) {
		super();
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
		switch (mode) {
		case 0:
			break;
		default:
			super.onConsoleMessage(message, lineNumber, sourceId);
			break;
		}
	}

	@Override
	public final boolean onJsAlert(final WebView view, final String url, String message, final JsResult result) {
		switch (mode) {
		case 0:
			// Mode 0 shows a native dialog because the WebView would otherwise not display alerts;
			// it is not cancelable, so the page stays blocked until "ok" confirms the result.
			AlertDialog.Builder builder = (new AlertDialog.Builder(((OauthWebView) this.target).getContext())).setTitle("JavaScript Message").setMessage(message)
					.setPositiveButton("ok", new JsConfirmClickListener(result));
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		default:
			return super.onJsAlert(view, url, message, result);
		}
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		switch (mode) {
		case 0:
			// A single-element array lets the prompt runnable hand the typed text back by
			// mutation; it starts empty.
			String[] input = new String[] { "" };
			((OauthWebView) this.target).post(new PromptDialogRunnable(this, message, result, input, 2));
			return true;
		default:
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		switch (mode) {
		case 0:
			OauthWebView oauthWebView = (OauthWebView) this.target;
			// The progress bar may be absent, so mode 0 checks it before use; at 100 it is hidden
			// (8 is View.GONE), otherwise it is made visible again (0 is View.VISIBLE).
			if (oauthWebView.h != null) {
				if (progress == 100) {
					oauthWebView.h.setVisibility(8);
				} else {
					if (oauthWebView.h.getVisibility() == 8) {
						oauthWebView.h.setVisibility(0);
					}

					oauthWebView.h.setProgress(progress);
				}
			}

			super.onProgressChanged(view, progress);
			break;
		case 1:
			((WebExplorerFragment) this.target).progressBar.setProgress(progress);
			break;
		default:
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
		switch (mode) {
		case 0:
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
		case 0:
			super.onHideCustomView();
			break;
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
		case 0:
			super.onShowCustomView(view, callback);
			break;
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
		case 2:
			if (consoleMessage != null) {
				consoleMessage.message();
			}

			boolean handled = false;

			// A page calling an undefined goback function is taken as a request to leave, so the
			// activity is finished and the message counts as handled.
			if (consoleMessage.message() != null && consoleMessage.message().contains("goback is not defined")) {
				((WebActivity) this.target).finish();
				handled = true;
			}

			return handled;
		default:
			return super.onConsoleMessage(consoleMessage);
		}
	}

	// 0: target is an OauthWebView, 1: a WebExplorerFragment, otherwise a WebActivity
	public final int mode;

	public final Object target;

}
