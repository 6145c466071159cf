package com.symerex.client.connect.core.extensions

import com.symerex.client.connect.core.AppManager

/**
 * A plug-in that the manifest names under a "com.symerex.client.connect.appextension.<name>"
 * meta-data key. It needs a public no-argument constructor; the startup chain calls [init] and
 * then [start].
 */
interface AppExtension {
    /** Called once the app's dependency graph exists. */
    fun init(app: AppManager)

    /** Called at the end of the app's startup chain. */
    fun start(app: AppManager)
}
