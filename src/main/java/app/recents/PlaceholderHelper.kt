package app.recents

/** Chooses the placeholder artwork of tiles whose images are not loaded. */
class PlaceholderHelper
