package at.cysaro.mobil.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The content web view, which can also run a script in the page it has loaded.
 */
public class ExtendedWebView extends WebView
{
	public ExtendedWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void callJavaScript(String script)
	{
		loadUrl("javascript:" + script);
	}
}
