// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
// The ad server is the map SERVED: placement -> content JSON. Clicks, closes, dismissals and display
// failures come from the ad's own screen, which the stand-in has not: callers play them on the listener.
package v2.com.playhaven.requests.content;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import org.json.JSONObject;

import v2.com.playhaven.listeners.PHContentRequestListener;
import v2.com.playhaven.model.PHContent;

public class PHContentRequest
	{
	public enum PHDismissType
		{
		CloseButton, AdSelfDismiss, ApplicationBackgrounded
		}

	public static final Map<String, JSONObject> SERVED = new HashMap<String, JSONObject>();
	public String placement;
	private PHContentRequestListener listener;
	private PHContent content;

	public PHContentRequest(PHContentRequestListener listener, String placement)
		{
		this.listener = listener;
		this.placement = placement;
		}

	public void preload()
		{
		listener.onSentContentRequest(this);
		JSONObject served = SERVED.get(placement);
		if(served == null)
			{
			listener.onNoContent(this);
			return;
			}
		content = new PHContent();
		content.context = served;
		listener.onReceivedContent(this, content);
		}

	public void send(Context context)
		{
		listener.onWillDisplayContent(this, content);
		listener.onDisplayedContent(this, content);
		}
	}
