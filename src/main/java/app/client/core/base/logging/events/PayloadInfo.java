package app.client.core.base.logging.events;

import app.recents.logging.EventData;

/**
 * One block of an analytics event's payload (user, app, device, content, buffering ... info).
 */
public class PayloadInfo extends EventData {
}
