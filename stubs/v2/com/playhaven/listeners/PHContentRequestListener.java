// Stand-in for the PlayHaven SDK, which no registry serves: only what this library calls.
package v2.com.playhaven.listeners;

import v2.com.playhaven.model.PHContent;
import v2.com.playhaven.model.PHError;
import v2.com.playhaven.requests.content.PHContentRequest;

/**
 * Receives a content request's events: preload reports it sent, then content or none; send reports
 * will-display, then displayed.
 */
public interface PHContentRequestListener
	{
	void onSentContentRequest(PHContentRequest request);

	void onReceivedContent(PHContentRequest request, PHContent content);

	void onNoContent(PHContentRequest request);

	void onWillDisplayContent(PHContentRequest request, PHContent content);

	void onDisplayedContent(PHContentRequest request, PHContent content);

	void onFailedToDisplayContent(PHContentRequest request, PHError error);

	void onDismissedContent(PHContentRequest request, PHContentRequest.PHDismissType dismissType);

	void onAdClicked();

	void onAdClosed();
	}
