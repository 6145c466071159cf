package app.di

/** The application-wide dependency graph that rest graphs are derived from. */
interface AppComponentApi
