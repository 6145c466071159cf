/*
 * Reports one progress point: updates the logger's progress tracker with the session's content
 * info and stats, then passes the media id and position captured at construction to
 * onProgressUpdate and, with null as the third argument, to notifyProgress.
 */
package player.session.task;

import app.logging.Logger2;

public final class ProgressUpdateTask implements Runnable {
    public final MediaPlayer session;
    public final String mediaId;
    public final long position;

    public ProgressUpdateTask(MediaPlayer session, String mediaId, long position) {
        this.session = session;
        this.mediaId = mediaId;
        this.position = position;
    }

    @Override
    public final void run() {
        MediaPlayer session = this.session;
        String mediaId = this.mediaId;
        long position = this.position;
        Logger2.getInstance().progressTracker.update(session.contentInfo, session.playbackStats);
        session.onProgressUpdate(mediaId, position);
        session.notifyProgress(mediaId, position, null);
    }
}
