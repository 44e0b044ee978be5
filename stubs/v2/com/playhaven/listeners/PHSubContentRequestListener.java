// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
package v2.com.playhaven.listeners;

import org.json.JSONObject;

import v2.com.playhaven.model.PHError;
import v2.com.playhaven.requests.content.PHSubContentRequest;

public interface PHSubContentRequestListener
	{
	void onSubContentRequestFailed(PHSubContentRequest subRequest, PHError error);

	void onSubContentRequestSucceeded(PHSubContentRequest subRequest, JSONObject response);
	}
