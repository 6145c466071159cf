package app.di

/** Module of the guide services: the guide APIs and repositories are built on its connectors. */
open class GuideModule
