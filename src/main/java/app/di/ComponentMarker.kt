package app.di

/** Marks the component constructors that only the component builders call. */
class ComponentMarker private constructor()
