// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
// The session always opens.
package v2.com.playhaven.requests.open;

import v2.com.playhaven.listeners.PHOpenRequestListener;
import v2.com.playhaven.listeners.PHPrefetchListener;

public class PHOpenRequest
	{
	private PHOpenRequestListener listener;

	public PHOpenRequest(PHOpenRequestListener listener)
		{
		this.listener = listener;
		}

	public void send()
		{
		listener.onOpenSuccessful(this);
		if(listener instanceof PHPrefetchListener)
			{
			((PHPrefetchListener) listener).onPrefetchFinished(this);
			}
		}
	}
