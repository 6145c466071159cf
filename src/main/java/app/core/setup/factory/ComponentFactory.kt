package app.core.setup.factory

import com.symerex.client.connect.core.AppManagerTasks

/**
 * The application's own part of the startup chain: runs the task that the Application builds in
 * [com.symerex.client.connect.core.AppManager.createTask].
 */
class ComponentFactory : AppManagerTasks.Task() {
    override fun execute() {
        appManager.createTask().run()
    }
}
