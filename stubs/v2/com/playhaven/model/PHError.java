// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
package v2.com.playhaven.model;

public class PHError
	{
	private String message;

	public PHError(String message)
		{
		this.message = message;
		}

	public String getMessage()
		{
		return message;
		}
	}
