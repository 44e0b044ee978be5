// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
package v2.com.playhaven.listeners;

import v2.com.playhaven.model.PHError;
import v2.com.playhaven.requests.open.PHOpenRequest;

public interface PHOpenRequestListener
	{
	void onOpenSuccessful(PHOpenRequest request);

	void onOpenFailed(PHOpenRequest request, PHError error);
	}
