package app.di

import app.client.shared.base.core.di.AppServices

/** The rest (per-host) part of the app's dependency graph, as the startup sequence uses it. */
interface RestComponentApi : AppServices.Component
