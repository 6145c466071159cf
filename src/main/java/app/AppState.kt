package app

/** State of the running app that the graph shares. */
class AppState
