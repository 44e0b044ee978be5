// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
package v2.com.playhaven.requests.content;

public class PHSubContentRequest
	{
	}
