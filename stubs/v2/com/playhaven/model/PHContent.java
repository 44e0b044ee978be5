// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
package v2.com.playhaven.model;

import org.json.JSONObject;

public class PHContent
	{
	public JSONObject context;
	}
